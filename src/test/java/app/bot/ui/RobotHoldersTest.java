/*
 * Renders robot reply messages in the chat screen under Robolectric and drives their buttons,
 * links and folds. Each test first builds incoming messages with received(), which parses JSON
 * into a custom attachment, wraps it as a delivered incoming message and appends it to stored. It
 * then saves stored to MessageRepository and builds ServiceMessageActivity, either through
 * openInSession or directly, so the message list loads those messages. Rows are fetched with the
 * ChatRows helpers, checked for the holder class kept as the view tag, and clicked. Outgoing
 * effects are read from the LocalMessageService outbox or from a link.SignedIn's sent list, and
 * closeSession clears the session after every test.
 */
package app.bot.ui;

import static message.ui.ChatRows.row;
import static message.ui.ChatRows.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.qiyukf.unicorn.ui.activity.UrlImagePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.attachment.RobotActionAttachment;
import app.message2.CardAttachment;
import app.userinfo.SessionInfo;
import app.worksheet.RecommendAttachment;
import attachment.Attachment;
import core.EventBus;
import im.message.MessageManager;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import model.session.IMessage;
import request.BotBlockRequest;
import service.CloudShopService;

/** The robot's answers as they arrive in the chat: each shows through its holder, and its controls act. */
@RunWith(RobolectricTestRunner.class)
public class RobotHoldersTest {

    /**
     * Messages that received() has built, in arrival order; they are saved in one batch just
     * before each activity is built, so every message a test checks must be received before that
     * point.
     */
    private final List<IMessage> stored = new ArrayList<>();

    @After
    public void closeSession() {
        // Resets the app key's session to null so a later test that builds the activity without
        // openInSession does not run under the allowed session left by an earlier one.
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), null);
    }

    @Test
    public void robotAnswersShowAndTheirButtonsAct() {
        // All four answers are received before the screen opens, because openInSession saves the
        // stored list only once, right before it builds the activity.
        IMessage actions = received("{\"cmd\":\"action_list\",\"label\":\"请选择\",\"list\":["
                + "{\"label\":\"查物流\",\"type\":\"action\",\"target\":\"logistic\",\"params\":\"{}\"}]}");
        IMessage activity = received("{\"cmd\":\"activity\",\"label\":\"双十二满减\",\"action\":"
                + "{\"label\":\"去看看\",\"type\":\"url\",\"target\":\"https://shop.test/sale\"}}");
        // Four transport steps are given so the folding can be seen: the row shows three of them
        // until its "more" area is clicked, and then it shows all four.
        IMessage logistic = received("{\"cmd\":\"order_logistic\",\"label\":\"您的包裹\",\"title\":{\"label\":\"运输中\"},\"list\":["
                + "{\"message\":\"到达杭州\",\"time\":\"12-16 10:00\"},{\"message\":\"离开上海\",\"time\":\"12-15 20:00\"},"
                + "{\"message\":\"已揽收\",\"time\":\"12-15 09:00\"},{\"message\":\"已下单\",\"time\":\"12-14 09:00\"}]}");
        IMessage order = received("{\"cmd\":\"order_detail\",\"label\":\"订单详情\",\"status\":\"已发货\",\"userName\":\"张三\","
                + "\"address\":\"杭州市\",\"orderNo\":\"NO.2026\",\"params\":[\"衬衫 x1\"],\"url\":\"https://shop.test/o/2026\"}");
        // One activity holds all four rows, so each check below looks up its own message's row in
        // the same list.
        ListView list = openInSession().findViewById(R.id.ysf_message_list);

        View actionRow = row(list, actions);
        // The holder kept as the row's tag names the view type the adapter picked for an
        // action_list command.
        assertSame(ActionListHolder.class, actionRow.getTag().getClass());
        assertEquals("请选择", text(actionRow, R.id.ysf_tv_action_list_label));
        ViewGroup buttons = actionRow.findViewById(R.id.ysf_ll_action_list_action_container);
        assertEquals("查物流", ((TextView) buttons.getChildAt(0)).getText().toString());
        // Tapping the first generated button sends that action. The service registered for
        // CloudShopService is cast to LocalMessageService, and the last entry in its outbox is the
        // message this click produced.
        buttons.getChildAt(0).performClick();
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        RobotActionAttachment sent = (RobotActionAttachment) sender.outbox.get(sender.outbox.size() - 1).getAttachment();
        assertEquals("查物流", sent.getLabel());
        // The button's target, "logistic", becomes the value of the sent attachment's action, and
        // its label is carried over unchanged.
        assertEquals("logistic", sent.getAction().getValue());

        View activityRow = row(list, activity);
        assertSame(ActivityHolder.class, activityRow.getTag().getClass());
        assertEquals("双十二满减", text(activityRow, R.id.ysf_tv_activity_label));
        assertEquals("去看看", text(activityRow, R.id.ysf_btn_activity_action));
        // A url-type action does not open the link directly; the click shows an alert dialog, and
        // the test only checks that it is showing and lists three entries.
        activityRow.findViewById(R.id.ysf_btn_activity_action).performClick();
        AlertDialog links = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(links.isShowing());
        assertEquals(3, links.getListView().getAdapter().getCount());

        View logisticRow = row(list, logistic);
        assertSame(LogisticHolder.class, logisticRow.getTag().getClass());
        assertEquals("运输中", text(logisticRow, R.id.ysf_tv_logistic_title));
        ViewGroup steps = logisticRow.findViewById(R.id.ysf_logistic_transport_info);
        // Only three of the four steps are inflated at first. The first child shows the newest
        // step, which was first in the JSON list.
        assertEquals(3, steps.getChildCount());
        assertEquals("到达杭州", text(steps.getChildAt(0), R.id.ysf_tv_logistic_transport_message));
        logisticRow.findViewById(R.id.ysf_logistic_more_layout).performClick();
        // Clicking the more layout adds the fourth step to the same container instead of replacing
        // it, so the count goes from 3 to 4.
        assertEquals(4, steps.getChildCount());

        View orderRow = row(list, order);
        assertSame(OrderDetailViewHolder.class, orderRow.getTag().getClass());
        assertEquals("张三", text(orderRow, R.id.ysf_tv_order_detail_person));
        assertEquals("NO.2026", text(orderRow, R.id.ysf_tv_order_detail_order));
        List<String> opened = new ArrayList<>();
        // The settings listener captures the url instead of opening it; the finally block puts it
        // back to null so a failing click cannot leave the listener set for other tests.
        CustomerServiceSdk.getSettings().urlClickListener = (context, url) -> opened.add(url);
        try {
            orderRow.findViewById(R.id.ll_message_item_detail_parent).performClick();
        } finally {
            CustomerServiceSdk.getSettings().urlClickListener = null;
        }
        // Clicking the order detail area hands the order's own url field to the listener as the
        // first and only entry.
        assertEquals("https://shop.test/o/2026", opened.get(0));
    }

    @Test
    public void aNodeTreeFoldsPastThreeNodesAndMoreUnfoldsIt() {
        IMessage nodes = received("{\"cmd\":\"bubble_node\",\"title\":\"退款进度\",\"list\":["
                + "{\"title\":\"申请\",\"status\":\"1\"},{\"title\":\"审核\",\"status\":\"1\"},"
                + "{\"title\":\"退货\"},{\"title\":\"退款\"}]}");
        // This test saves and opens without openInSession, so it runs with no session info set.
        MessageRepository.saveMessages(stored);
        ListView list = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);

        View row = row(list, nodes);
        assertSame(BubbleNodeHolder.class, row.getTag().getClass());
        assertEquals("退款进度", text(row, R.id.ysf_tv_holder_bubble_node_title));
        ViewGroup steps = row.findViewById(R.id.ysf_ll_holder_bubble_node_parent);
        // Four nodes are folded to three rows, and the second row's icon is selected; the first
        // two nodes carry status "1" in the JSON.
        assertEquals(3, steps.getChildCount());
        assertTrue(steps.getChildAt(1).findViewById(R.id.ysf_tv_item_node_icon).isSelected());
        row.findViewById(R.id.ysf_tv_holder_bubble_node_more).performClick();
        assertEquals(4, steps.getChildCount());
        // After the more control is clicked, the fourth row exists and shows the last node's
        // title.
        assertEquals("退款", text(steps.getChildAt(3), R.id.ysf_tv_item_node_title));
    }

    @Test
    public void aLabelBringsItsRecommendationWhoseProductsAct() throws Exception {
        try (link.SignedIn signedIn = new link.SignedIn()) {   // stored once sent, the recommendation shows when the chat opens again
            // The label carries five products and a changeAction; the first product is of the
            // block actionType, and the fourth and fifth have only an id.
            IMessage label = received("{\"cmd\":\"custom_action\",\"label\":\"猜你想要\",\"data\":{\"list\":["
                    + "{\"id\":\"b1\",\"title\":\"保温杯\",\"attr1\":\"￥59\",\"actionType\":\"block\"},"
                    + "{\"id\":\"b2\",\"title\":\"水壶\"},{\"id\":\"b3\"},{\"id\":\"b4\"},{\"id\":\"b5\"}],"
                    + "\"changeAction\":{\"action\":\"next_batch\",\"param\":\"2\"}}}");
            ListView list = openInSession().findViewById(R.id.ysf_message_list);

            View labelRow = row(list, label);
            assertSame(CustomActionHolder.class, labelRow.getTag().getClass());
            assertEquals("猜你想要", text(labelRow, R.id.ysf_tv_holder_drawer_list));
            // Idling the main looper for 500 ms runs what the label holder posted to it. After
            // that, the newest message the signed-in server took is a recommendation that holds
            // all five products.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            IMessage recommendation = last(signedIn);
            assertEquals(5, ((RecommendAttachment) recommendation.getAttachment()).getProducts().size());
            // Binding the label row a second time must not send a second recommendation, so the
            // newest message the server took is still the same object.
            row(list, label);
            assertSame(recommendation, last(signedIn));

            // A fresh activity is built without re-saving the local list; the recommendation row
            // is found only because the message the server took is stored.
            list = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);
            View strip = row(list, recommendation);
            assertSame(RecommendProductHolder.class, strip.getTag().getClass());
            ViewGroup cards = strip.findViewById(R.id.ysf_ll_recommend_parent);
            // Six children for five products: the first five are product cards and the sixth sends
            // the change action, as the clicks below show.
            assertEquals(6, cards.getChildCount());
            assertEquals("保温杯", text(cards.getChildAt(0), R.id.ysf_tv_item_recommend_title));
            cards.getChildAt(0).performClick();
            // The first product is of the block type, so tapping it sends a BotBlockRequest that
            // carries the product's id, b1.
            assertEquals("b1", ((BotBlockRequest) last(signedIn).getAttachment()).getBlockId());
            cards.getChildAt(5).performClick();
            // The sixth child sends a RobotActionAttachment whose action value is the
            // changeAction's "next_batch".
            RobotActionAttachment change = (RobotActionAttachment) last(signedIn).getAttachment();
            assertEquals("next_batch", change.getAction().getValue());
        }
    }

    @Test
    public void aFilledFormShowsItsRowsAndOpensItsPicture() {
        // The image entry's value is itself a JSON string holding a name, a size and a url, so it
        // is escaped twice inside the outer literal.
        IMessage form = received("{\"cmd\":\"form_request\",\"list\":[{\"label\":\"手机号\",\"value\":\"13800000000\"},"
                + "{\"label\":\"凭证\",\"type\":\"image\",\"value\":\"{\\\"name\\\":\\\"a.png\\\",\\\"size\\\":2048,"
                + "\\\"url\\\":\\\"https://img.test/a.png\\\"}\"}]}");
        ServiceMessageActivity screen = openInSession();

        View row = row(screen.findViewById(R.id.ysf_message_list), form);
        assertSame(FormRequestHolder.class, row.getTag().getClass());
        ViewGroup rows = row.findViewById(R.id.ysf_message_form_request_container);
        assertEquals("13800000000", text(rows.getChildAt(0), R.id.ysf_message_form_item_text_value));
        // The image entry's name sits at child index 2, not 1, so the container holds a view
        // between the two form entries.
        assertEquals("a.png", text(rows.getChildAt(2), R.id.ysf_message_form_item_image_name));
        rows.getChildAt(2).findViewById(R.id.ysf_message_form_item_image_layout).performClick();
        // Clicking the image starts UrlImagePreviewActivity, and the picture's url is the first
        // element of the EXTRA_URLS string list in that intent.
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(UrlImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://img.test/a.png", preview.getStringArrayListExtra(UrlImagePreviewActivity.EXTRA_URLS).get(0));
    }

    @Test
    public void aMixedAnswerStacksItsItemsAndItsCallbackButtonActs() {
        // Three items of different types are stacked in list order: text at index 0, image at 1
        // and the callback button at 2.
        IMessage mix = received("{\"cmd\":\"mix\",\"list\":[{\"type\":\"text\",\"text\":\"为您找到以下方式\"},"
                + "{\"type\":\"image\",\"imageUrl\":\"https://img.test/map.png\"},"
                + "{\"type\":\"callback\",\"text\":\"转人工\",\"action\":\"transfer\",\"param\":\"1\"}]}");
        ServiceMessageActivity screen = openInSession();

        View row = row(screen.findViewById(R.id.ysf_message_list), mix);
        assertSame(MixMessageHolder.class, row.getTag().getClass());
        ViewGroup items = row.findViewById(R.id.ysf_message_mix_container);
        assertEquals("为您找到以下方式", text(items.getChildAt(0), R.id.ysf_tv_message_item_bot));
        items.getChildAt(1).performClick();
        // Tapping the image item starts the preview activity, as it does for a form picture.
        assertEquals(UrlImagePreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("转人工", ((TextView) items.getChildAt(2)).getText().toString());
        items.getChildAt(2).performClick();
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        RobotActionAttachment sent = (RobotActionAttachment) sender.outbox.get(sender.outbox.size() - 1).getAttachment();
        assertEquals("transfer", sent.getAction().getValue());
        // The callback's action becomes the sent action value, and its param becomes the action's
        // extra.
        assertEquals("1", sent.getAction().getExtra());
    }

    @Test
    public void aCardShowsItsActionButtonWhichSendsTheCard() {
        // The command is numeric here rather than a string. Params and cardJson are JSON strings
        // embedded in the outer JSON.
        IMessage card = received("{\"cmd\":89762,\"actionText\":\"立即购买\",\"actionTextColor\":\"#337EFF\","
                + "\"params\":\"{\\\"sku\\\":7}\",\"intent\":\"buy\",\"cardJson\":\"{\\\"title\\\":\\\"保温杯\\\"}\"}");
        // No session is opened; the card's row and its send button appear without one.
        MessageRepository.saveMessages(stored);
        ListView list = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);

        View row = row(list, card);
        // The expected holder comes from another package, so its name is written out in full.
        assertSame(chat.message.ui.CustomActionMessageHolder.class, row.getTag().getClass());
        TextView button = row.findViewById(R.id.ysf_card_float_send_button_tv);
        assertEquals("立即购买", button.getText().toString());
        button.performClick();
        LocalMessageService sender = (LocalMessageService) EventBus.getService(CloudShopService.class);
        CardAttachment sent = (CardAttachment) sender.outbox.get(sender.outbox.size() - 1).getAttachment();
        assertEquals("{\"sku\":7}", sent.getParams());
        assertEquals("buy", sent.getIntent());
        // The three string fields go into the sent CardAttachment exactly as they were received,
        // with no re-encoding.
        assertEquals("{\"title\":\"保温杯\"}", sent.getCardJson());
    }

    /** The chat opened on the stored messages while a session that allows the robot's actions runs. */
    private ServiceMessageActivity openInSession() {
        // Saves whatever has been received so far; messages received after this call are not part
        // of this save.
        MessageRepository.saveMessages(stored);
        SessionInfo session = new SessionInfo();
        // Sets allowed on the session before it is registered for the app key, so the activity
        // starts with it in place.
        session.allowed = true;
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), session);
        return Robolectric.buildActivity(ServiceMessageActivity.class).setup().get();
    }

    /**
     * Turns an attachment JSON into a stored incoming message. The store parses it by the custom
     * message type, and the command field in the JSON picks the attachment class.
     */
    private IMessage received(String json) {
        Attachment attachment = MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), json);
        IMessage message = MessageBuilder.createCustomMessage(CustomerServiceSdk.getAppKey(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null, attachment);
        // The message is marked incoming and successfully delivered, the state of a robot reply
        // that has already arrived in the chat.
        message.setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        stored.add(message);
        return message;
    }

    /**
     * Returns the newest message the signed-in server took. An empty list makes get(-1) throw, and
     * InterruptedException is declared because sent() declares it.
     */
    private static IMessage last(link.SignedIn signedIn) throws InterruptedException {
        List<IMessage> sent = signedIn.sent();
        return sent.get(sent.size() - 1);
    }
}
