/*
 * Renders goods, card and worksheet messages in the service chat list. It checks which holder each
 * row uses, what each row shows, and what its buttons do: asking the host to reselect, opening
 * links through the URL listener, and submitting a worksheet form to the server. Messages are
 * collected by received() and saved only when open() starts the activity, and the session info set
 * during a test is cleared after it.
 */
package chat.message.ui;

import static message.ui.ChatRows.row;
import static message.ui.ChatRows.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bot.ui.GoodsHolder;
import app.chat.TemplateSubmitRequest;
import app.userinfo.SessionInfo;
import core.EventBus;
import im.message.MessageManager;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import model.session.IMessage;
import request.BotRequestBuilder;
import service.CloudShopService;

/** Goods, worksheet and evaluation cards as they arrive in the chat: each shows through its holder, and its button acts. */
@RunWith(RobolectricTestRunner.class)
public class CardHoldersTest {

    /**
     * Messages built by received(); open() saves them all at once before the list is loaded.
     */
    private final List<IMessage> stored = new ArrayList<>();

    /**
     * Clears the session info set by a test, so the next test does not start inside that session.
     */
    @After
    public void closeSession() {
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), null);
    }

    @Test
    public void goodsShowAndReselectAsksTheHost() {
        IMessage goods = received("{\"cmd\":\"goods\",\"img\":\"https://shop.test/g.png\",\"name\":\"衬衫\",\"sku\":\"白 M\","
                + "\"price\":\"￥99\",\"count\":\"x1\",\"state\":\"已发货\"}");
        List<String> asked = new ArrayList<>();
        ((BotRequestBuilder) goods.getAttachment()).setRobotAction((context, extra) -> asked.add(extra), "order-7");
        // A goods card with only a name; its reselect button is expected to be hidden.
        IMessage plain = received("{\"cmd\":\"goods\",\"name\":\"帽子\"}");
        SessionInfo session = new SessionInfo();
        // The session is marked as allowed before the list opens, and the full goods card shows
        // its reselect button under it.
        session.allowed = true;
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), session);
        ListView list = open();

        View row = row(list, goods);
        assertSame(GoodsHolder.class, row.getTag().getClass());
        assertEquals("衬衫", text(row, R.id.ysf_tv_goods_name));
        assertEquals("白 M", text(row, R.id.ysf_tv_goods_sku));
        assertEquals("已发货", text(row, R.id.ysf_tv_goods_state));
        // The reselect button's label means "choose again".
        assertEquals("重新选择", text(row, R.id.tv_ysf_item_message_goods_reselect));
        row.findViewById(R.id.tv_ysf_item_message_goods_reselect).performClick();
        assertEquals(Arrays.asList("order-7"), asked);
        assertEquals(View.GONE, row(list, plain).findViewById(R.id.tv_ysf_item_message_goods_reselect).getVisibility());
    }

    @Test
    public void cardItemsShowAndTheirLinksOpen() {
        // Written with single quotes for readability, then turned into double quotes. Each entry
        // becomes one item in the card: a title, a button list and a link.
        String cards = ("[{'type':'title','extra':{'title':'退款单','line':1}},"
                + "{'type':'button','extra':{'list':[{'title':'查看进度','url':'https://shop.test/r/1'}]}},"
                + "{'type':'link','extra':{'title':'联系卖家','url':'https://shop.test/chat'}}]").replace('\'', '"');
        // JSONObject.quote makes the cards array a JSON string value, so "cards" is sent as text,
        // not as a nested array.
        IMessage card = received("{\"cmd\":124,\"cards\":" + JSONObject.quote(cards) + "}");
        View row = row(open(), card);
        assertSame(CardMessageHolder.class, row.getTag().getClass());
        ViewGroup items = row.findViewById(R.id.ysf_card_message_parent);
        // One child per entry in the cards array.
        assertEquals(3, items.getChildCount());
        assertEquals("退款单", text(items.getChildAt(0), R.id.ysf_card_title_tv));
        assertEquals(3, ((ViewGroup) items.getChildAt(0)).getChildCount()); // picture, title and the line
        List<String> opened = new ArrayList<>();
        // Replaces the URL handler so the opened links are recorded, and the finally block sets it
        // back to null even when a click throws.
        CustomerServiceSdk.getSettings().urlClickListener = (context, url) -> opened.add(url);
        try {
            ((ViewGroup) items.getChildAt(1).findViewById(R.id.ysf_card_message_button_flow_layout)).getChildAt(0).performClick();
            items.getChildAt(2).performClick();
        } finally {
            CustomerServiceSdk.getSettings().urlClickListener = null;
        }
        assertEquals(Arrays.asList("https://shop.test/r/1", "https://shop.test/chat"), opened);
    }

    @Test
    public void worksheetCardOpensItsFormAndSubmitsTheFields() throws Exception {
        try (link.SignedIn signedIn = new link.SignedIn()) {   // the card shows as filled once the server took the fields
            String forms = "[{'label':'手机号','id':'phone','required':1}]".replace('\'', '"');
            // The card's sessionId "88" matches the running session set below, so the card acts as
            // part of that session.
            IMessage card = received("{\"cmd\":\"auto_worksheet\",\"label\":\"请留下联系方式\",\"sessionId\":\"88\",\"id\":\"W1\",\"forms\":"
                    + JSONObject.quote(forms) + "}");
            SessionInfo session = new SessionInfo();
            session.sessionId = 88;
            CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), session);
            ListView list = open();

            View row = row(list, card);
            assertSame(InputInfoMessageHolder.class, row.getTag().getClass());
            assertEquals("请留下联系方式", text(row, R.id.ysf_tv_msg_event_base_title));
            row.findViewById(R.id.ysf_btn_msg_event_base).performClick();
            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ((ViewGroup) shadowOf(form).getView()).getChildAt(0)).setText("13800000000");
            form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work posted to the main thread, so the submission and the row update happen
            // before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            // The last message sent to the server should carry the submitted form.
            List<IMessage> acked = signedIn.sent();
            String sent = ((TemplateSubmitRequest) acked.get(acked.size() - 1).getAttachment()).toJson(true);
            assertTrue(sent, sent.contains("\"sessionId\":88") && sent.contains("\"key\":\"phone\"") && sent.contains("\"value\":\"13800000000\""));
            View filled = row(list, card);
            // Once the server has taken the fields, the button reads "filled in" and is disabled.
            assertEquals("已填写", text(filled, R.id.ysf_btn_msg_event_base));
            assertFalse(filled.findViewById(R.id.ysf_btn_msg_event_base).isEnabled());
        }
    }

    /**
     * Saves the collected messages first, because the activity reads the store when it is built.
     */
    private ListView open() {
        MessageRepository.saveMessages(stored);
        return Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);
    }

    /**
     * Parses the JSON into a custom attachment and marks it incoming and successful. It only
     * collects the message; open() saves it.
     */
    private IMessage received(String json) {
        IMessage message = MessageBuilder.createCustomMessage(CustomerServiceSdk.getAppKey(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null,
                MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), json));
        message.setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        stored.add(message);
        return message;
    }
}
