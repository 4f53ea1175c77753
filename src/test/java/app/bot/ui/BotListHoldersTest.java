/*
 * Robolectric tests of the robot's card-list, card-detail and order-list rows in the
 * customer-service chat. Each test builds an incoming custom message from template JSON and opens
 * the chat activity over the stored messages. It then finds that message's row, checks its holder
 * and views, and taps items and footers. It checks what the SDK sent through the signed-in link or
 * showed in a popup. In a popup, pullUp sends the load-more request and push delivers the reply to
 * the message service. received must run before chat, because chat saves the stored list when it
 * builds the activity.
 */
package app.bot.ui;

import static message.ui.ChatRows.row;
import static message.ui.ChatRows.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.attachment.RobotActionAttachment;
import app.userinfo.SessionInfo;
import attachment.Attachment;
import bot.BotRequestAttachment;
import bot.OrderListRequest;
import core.EventBus;
import im.message.MessageManager;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import model.session.IMMessage;
import model.session.IMessage;
import request.BotRequestBuilder;
import service.CloudShopService;

/** The robot's card lists, card details and order lists: each shows through its holder, taps act, and popups load more. */
@RunWith(RobolectricTestRunner.class)
public class BotListHoldersTest {

    /**
     * Its four %s fill the name, the price, the action label and the target suffix, so a card
     * built with suffix 2 targets card_2.
     */
    private static final String CARD = "{\"rows\":[[{\"value\":\"%s\"},{\"value\":\"￥%s\"}]],"
            + "\"action\":{\"type\":\"block\",\"label\":\"%s\",\"target\":\"card_%s\",\"params\":\"{}\"}}";

    /**
     * Messages that received builds; chat saves them to the repository before the activity opens,
     * so the list shows them.
     */
    private final List<IMessage> stored = new ArrayList<>();
    /**
     * The message service looked up from the event bus; push hands it the server's replies.
     */
    private LocalMessageService sender;
    /**
     * Records what the SDK sends, and last reads its newest entry; it is closed after each test.
     */
    private link.SignedIn signedIn;

    @Before
    public void openSession() throws Exception {
        sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        signedIn = new link.SignedIn();   // the more the popups load comes after the server took their requests
        // Each test runs with session 42 marked allowed for the app key, and closeSession sets it
        // back to null so tests don't share a session.
        SessionInfo session = new SessionInfo();
        session.sessionId = 42;
        session.allowed = true;
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), session);
    }

    @After
    public void closeSession() throws Exception {
        signedIn.close();
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), null);
    }

    @Test
    public void aCardListShowsItsCardsAndItsFooterOpensTheListThatLoadsMore() throws Exception {
        IMessage cards = received("{\"cmd\":\"card_layout\",\"title\":\"热门问题\",\"list\":["
                + String.format(CARD, "保温杯", "59", "保温杯", "1") + "," + String.format(CARD, "水壶", "39", "水壶", "2") + "],"
                + "\"footer\":{\"type\":\"popup\",\"label\":\"查看全部\",\"appKey\":\"k1\",\"groupId\":\"g7\"}}");
        // The activity is built after received, so its list holds the card message.
        ListView list = chat().findViewById(R.id.ysf_message_list);

        View row = row(list, cards);
        // The row's tag is its holder, so the class check shows which holder the card_layout
        // template maps to.
        assertSame(BotListHolder.class, row.getTag().getClass());
        assertEquals("热门问题", text(row, R.id.ysf_tv_bot_list_title));
        ListView inline = row.findViewById(R.id.ysf_lv_bot_list);
        assertEquals(2, inline.getAdapter().getCount());
        // The first card's view holds the card container; that container's first child is the
        // card's first row, and the row's first cell is the name.
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) inline.getAdapter().getView(0, null, inline)
                .findViewById(R.id.ysf_holder_card_container)).getChildAt(0);
        assertEquals("保温杯", ((TextView) firstRow.getChildAt(0)).getText().toString());
        // Tapping the second card sends a robot action whose value is that card's target, card_2.
        inline.performItemClick(null, 1, 1);
        RobotActionAttachment action = (RobotActionAttachment) last().getAttachment();
        assertEquals("card_2", action.getAction().getValue());

        TextView footer = row.findViewById(R.id.ysf_bot_footer_text);
        assertEquals("查看全部", footer.getText().toString());
        // The popup-type footer opens a popup that lists the same two cards.
        footer.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView all = popup.getContentView().findViewById(R.id.ysf_lv_bot_list);
        assertEquals(2, all.getAdapter().getCount());

        // Pulling up at the end asks for more through a bot request carrying the footer's group id
        // and the template id.
        pullUp(popup);
        BotRequestAttachment more = (BotRequestAttachment) last().getAttachment();
        assertEquals("g7", more.getGroupId());
        assertEquals("card_layout", more.getTemplateId());
        // The one-card reply is appended, so the popup list grows from two to three.
        push("{\"cmd\":\"card_layout\",\"list\":[" + String.format(CARD, "茶杯", "19", "茶杯", "3") + "]}");
        assertEquals(3, all.getAdapter().getCount());

        popup.getContentView().findViewById(R.id.ysf_bot_list_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void aCardDetailShowsItsCardAndItsFooterOpensTheDetails() throws Exception {
        // A card_detail with a one-row card whose popup action carries two detail groups: the
        // first has two items, and the second has one item whose second value is the total.
        IMessage detail = received("{\"cmd\":\"card_detail\",\"card\":{\"rows\":[[{\"value\":\"订单 2026\"}]],"
                + "\"action\":{\"type\":\"popup\",\"label\":\"查看详情\",\"details\":[[{\"items\":[{\"value\":\"数量\"},{\"value\":\"2\"}]},"
                + "{\"items\":[{\"value\":\"运费\"},{\"value\":\"0\"}]}],[{\"items\":[{\"value\":\"合计\"},{\"value\":\"￥118\"}]}]]}}}");
        ListView list = chat().findViewById(R.id.ysf_message_list);

        View row = row(list, detail);
        assertSame(CardDetailHolder.class, row.getTag().getClass());
        ViewGroup card = row.findViewById(R.id.ysf_holder_card_container);
        assertEquals("订单 2026", ((TextView) ((ViewGroup) card.getChildAt(0)).getChildAt(0)).getText().toString());
        TextView footer = row.findViewById(R.id.ysf_bot_footer_text);
        assertEquals("查看详情", footer.getText().toString());

        footer.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup groups = popup.getContentView().findViewById(R.id.ysf_card_detail_container);
        // Each detail group is one child of the container, which makes two here.
        assertEquals(2, groups.getChildCount());
        ViewGroup secondGroup = groups.getChildAt(1).findViewById(R.id.ysf_card_detail_group);
        // The second group's only item, whose second text view holds the value.
        ViewGroup total = secondGroup.getChildAt(0).findViewById(R.id.ysf_card_detail_item);
        assertEquals("￥118", ((TextView) total.getChildAt(1)).getText().toString());
        popup.getContentView().findViewById(R.id.ysf_card_detail_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void anOrderListShowsItsOrdersWhoseGoodsOpenOrAskAndItsFooterPages() throws Exception {
        // Three orders with one goods item each: the first opens a url, the second asks the robot
        // with a label, target and params, and the third has neither. The placeholder supplies the
        // footer label and the next page's order id.
        IMessage orders = received("{\"cmd\":\"order_list\",\"title\":\"您的订单\",\"list\":["
                + order("杯子店", "{\"name\":\"保温杯\",\"price\":\"￥59\",\"url\":\"https://shop.test/g/1\"}") + ","
                + order("水壶店", "{\"name\":\"水壶\",\"label\":\"这个水壶\",\"target\":\"order\",\"params\":\"id=2\"}") + ","
                + order("茶具店", "{\"name\":\"茶杯\"}") + "],"
                + "\"placeholder\":{\"label\":\"更多订单\",\"orderId\":\"o3\",\"orderToken\":\"t3\"}}");
        ListView list = chat().findViewById(R.id.ysf_message_list);

        View row = row(list, orders);
        assertSame(BotOrderListViewHolder.class, row.getTag().getClass());
        assertEquals("您的订单", text(row, R.id.ysf_tv_bot_list_title));
        ListView inline = row.findViewById(R.id.ysf_lv_bot_list);
        // The test expects a shop row followed by a goods row for each order, so three orders give
        // six rows.
        assertEquals(6, inline.getAdapter().getCount());
        assertEquals("杯子店", text(inline.getAdapter().getView(0, null, inline), R.id.ysf_tv_order_shop_name));
        assertEquals("保温杯", text(inline.getAdapter().getView(1, null, inline), R.id.ysf_tv_goods_name));
        List<String> opened = new ArrayList<>();
        // The url click listener is swapped in to capture the opened url, and finally removes it
        // so later tests see none.
        CustomerServiceSdk.getSettings().urlClickListener = (context, url) -> opened.add(url);
        try {
            inline.performItemClick(null, 1, 1);
        } finally {
            CustomerServiceSdk.getSettings().urlClickListener = null;
        }
        assertEquals("https://shop.test/g/1", opened.get(0));
        // Position 3 is the second order's goods; tapping it sends a bot request with that goods
        // item's label and target.
        inline.performItemClick(null, 3, 3);
        BotRequestBuilder asked = (BotRequestBuilder) last().getAttachment();
        assertEquals("这个水壶", asked.getLabel());
        assertEquals("order", asked.getAttachment().getTargetId());

        TextView footer = row.findViewById(R.id.ysf_bot_footer_text);
        assertEquals("更多订单", footer.getText().toString());
        footer.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView all = popup.getContentView().findViewById(R.id.ysf_lv_bot_list);
        // The pull-up sends an order-list request carrying the placeholder's order id, o3.
        pullUp(popup);
        assertEquals("o3", ((OrderListRequest) last().getAttachment()).getOrderId());
        push("{\"cmd\":\"order_list\",\"list\":[" + order("书店", "{\"name\":\"笔记本\"}") + "],"
                + "\"placeholder\":{\"label\":\"更多订单\",\"orderId\":\"o4\",\"orderToken\":\"t4\"}}");
        // Each one-order page adds two rows: six become eight, and then ten.
        assertEquals(8, all.getAdapter().getCount());
        // The second page's placeholder gave o4, so the next request uses it.
        pullUp(popup);
        assertEquals("o4", ((OrderListRequest) last().getAttachment()).getOrderId());
        push("{\"cmd\":\"order_list\",\"list\":[" + order("花店", "{\"name\":\"花瓶\"}") + "]}");
        assertEquals(10, all.getAdapter().getCount());
        // Tapping a goods row inside the popup closes it.
        all.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
    }

    /** Scrolls the popup's list to its end and pulls it up past it. */
    private static void pullUp(PopupWindow popup) {
        // Selecting the last item and idling the main looper first lets the list reach its end
        // before the gesture starts.
        ListView list = popup.getContentView().findViewById(R.id.ysf_lv_bot_list);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = popup.getContentView().findViewById(R.id.ysf_ptr_layout_bot_list);
        // A press at y 300 released at y 100 ten ms later makes an upward pull; only down and up
        // are sent, with no move in between.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    private static String order(String shop, String goods) {
        // Wraps one goods JSON as the single item of a shop's order, with a fixed state, for
        // example the shop name plus one goods object.
        return "{\"shopName\":\"" + shop + "\",\"state\":\"已发货\",\"items\":[" + goods + "]}";
    }

    private ServiceMessageActivity chat() {
        // Saving the stored messages first is what lets the activity's list show them; setup runs
        // the activity through its lifecycle up to visible.
        MessageRepository.saveMessages(stored);
        return Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
    }

    private IMessage last() throws InterruptedException {
        // Returns the newest recorded message; an empty list throws, so a test must have sent
        // something first.
        List<IMessage> sent = signedIn.sent();
        return sent.get(sent.size() - 1);
    }

    private void push(String json) {
        IMMessage reply = new IMMessage();
        // The reply is marked as a customer-service session message whose content is the template
        // JSON, then handed to the message service as if the server had sent it.
        reply.setSessionType(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf);
        reply.setContent(json);
        sender.receive(reply);
    }

    private IMessage received(String json) {
        // Parses the JSON with the message store's parser as a custom attachment, then wraps it as
        // an incoming, successful message of the app key's session.
        Attachment attachment = MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), json);
        IMessage message = MessageBuilder.createCustomMessage(CustomerServiceSdk.getAppKey(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null, attachment);
        message.setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        stored.add(message);
        return message;
    }
}
