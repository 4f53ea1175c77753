/*
 * Runs the product query flow through the real chat activity. open() starts the chat with one
 * template action, sets a running session with id 42, chooses the action from the actions list and
 * checks the page request the dialog sends. Each test then feeds a server reply through the
 * LocalMessageService found on the event bus and idles the main looper so the dialog can draw it.
 * It then inspects the tabs, the list rows and the outbox, whose last entry is taken as the
 * message just sent.
 */
package app.productquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.qiyukf.unicorn.LocalMessageService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.message2.PageRequest;
import app.session.action.BaseAction;
import app.session.action.ShowTemplateDialogAction;
import app.userinfo.SessionInfo;
import core.EventBus;
import model.session.IMMessage;
import service.CloudShopService;
import shopcard.ShopCardAttachment;

/** The product query as a user meets it: chosen in the chat, it asks the server, shows the reply and sends the row tapped. */
@RunWith(RobolectricTestRunner.class)
public class ProductQueryDialogTest {

    private LocalMessageService server;

    @Test
    public void templateActionShowsTheReplyAndSendsTheChosenRow() {
        Dialog dialog = open();
        IMMessage reply = new IMMessage();
        reply.setSessionType(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf);
        // The reply carries one tab, marked current, and one order with the fields that end up on
        // the shop card.
        reply.setContent("{\"cmd\":11083,\"code\":200,\"total\":3,\"currentTabId\":\"t1\","
                + "\"tabList\":[{\"tabId\":\"t1\",\"tabName\":\"Products\"}],"
                + "\"orderList\":[{\"eventType\":2,\"title\":\"Shoes\",\"desc\":\"Red\",\"price\":\"9.90\","
                + "\"picture\":\"http://shop/1.png\",\"url\":\"http://shop/1\",\"orderSku\":\"42 EU\"}]}");
        server.receive(reply);
        // Idling the main looper runs the work the reply queued, so the tab and list views are
        // filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = dialog.findViewById(R.id.ysf_ll_dialog_query_product_tab_parent);
        assertEquals("Products", ((TextView) tabs.getChildAt(0)).getText().toString());
        ListView list = dialog.findViewById(R.id.ysf_query_product_list_body);
        // The adapter builds row 0 directly, without the list laying it out, so its title and
        // click target can be reached.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Shoes", ((TextView) row.findViewById(R.id.ysf_tv_query_product_item_content_tile)).getText().toString());
        row.findViewById(R.id.ysf_ll_query_product_item_parent).performClick();

        ShopCardAttachment card = (ShopCardAttachment) server.outbox.get(server.outbox.size() - 1).getAttachment();
        assertEquals("Shoes", card.getTitle());
        assertEquals("http://shop/1.png", card.getPicture());
        assertEquals("http://shop/1", card.getUrl());
        // Sending the chosen row also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aReplyWithSixTabsOpensOnItsCurrentSixthTab() {
        Dialog dialog = open();
        StringBuilder tabList = new StringBuilder();
        // Builds six comma-separated tab objects, t1 to t6, named Tab 1 to Tab 6.
        for (int i = 1; i <= 6; i++) {
            tabList.append(i > 1 ? "," : "").append("{\"tabId\":\"t").append(i).append("\",\"tabName\":\"Tab ").append(i).append("\"}");
        }
        IMMessage reply = new IMMessage();
        reply.setSessionType(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf);
        reply.setContent("{\"cmd\":11083,\"code\":200,\"total\":3,\"currentTabId\":\"t6\",\"tabList\":[" + tabList
                + "],\"orderList\":[{\"eventType\":2,\"title\":\"Shoes\",\"price\":\"9.90\"}]}");
        server.receive(reply);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = dialog.findViewById(R.id.ysf_ll_dialog_query_product_tab_parent);
        assertEquals(6, tabs.getChildCount());
        // currentTabId t6 is the sixth tab, so the pager opens on zero-based item 5.
        assertEquals(5, ((ViewPager) dialog.findViewById(R.id.ysf_vp_dialog_query_product)).getCurrentItem());
    }

    /** Opens the chat in a running session, chooses the product query and checks the request it sends. */
    private Dialog open() {
        ArrayList<BaseAction> actions = new ArrayList<>();
        // This is the only action added, so item 0 of the action list below chooses it; its JSON
        // gives the page size 3 and the request URL checked at the end.
        actions.add(new ShowTemplateDialogAction("", "orders", "{\"pageSize\":3,\"requestUrl\":\"http://shop/orders\"}", 7));
        ServiceMessageActivity.start(RuntimeEnvironment.getApplication(), "chat", null, actions);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the activity from the intent start() produced, so the actions passed above are
        // the ones it shows.
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class, intent).setup().get();
        SessionInfo running = new SessionInfo();
        running.sessionId = 42;
        // Sets a running session whose id, 42, the request is expected to carry.
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), running);
        server = (LocalMessageService) EventBus.getService(CloudShopService.class);

        screen.findViewById(R.id.ysf_actions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProductQueryDialog);
        // Lets the dialog send its first page request before the outbox is read.
        shadowOf(Looper.getMainLooper()).idle();
        PageRequest request = (PageRequest) server.outbox.get(server.outbox.size() - 1).getAttachment();
        assertEquals(42, request.getSessionId());
        assertEquals(3, request.getPageSize());
        assertEquals("http://shop/orders", request.getRequestUrl());
        return dialog;
    }
}
