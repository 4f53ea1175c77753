/*
 * Drives the chat screen's actions menu under Robolectric and checks what the chosen action sends
 * to the local message service and what it shows. chatWith opens a ServiceMessageActivity holding
 * the given actions and sets a running session with id 42, choose opens the actions dialog and
 * clicks one item, and lastRequest parses the newest outbox message as JSON. Each test must call
 * chatWith before choose, since the requests are expected to carry session id 42.
 */
package workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.qiyukf.unicorn.ui.activity.UserWorkSheetListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.chat.TemplateListRequest;
import app.chat.TemplateSessionRequest;
import app.session.action.BaseAction;
import app.session.action.SessionFormAction;
import app.session.action.WorkSheetAction;
import app.userinfo.SessionInfo;
import core.EventBus;
import model.AttachmentBase;
import model.session.IMMessage;
import service.CloudShopService;

/** The work-sheet actions as a user chooses them under the chat's actions button. */
@RunWith(RobolectricTestRunner.class)
public class WorkSheetActionsTest {

    /**
     * The cast fails unless the CloudShopService on the bus is a LocalMessageService; its outbox
     * lists what the screen sent and receive feeds a reply in.
     */
    private final LocalMessageService server = (LocalMessageService) EventBus.getService(CloudShopService.class);

    private ServiceMessageActivity chatWith(BaseAction... actions) {
        // start only queues an Intent, so the next started activity is taken from the
        // application's shadow and driven through its lifecycle with setup.
        ServiceMessageActivity.start(RuntimeEnvironment.getApplication(), "chat", null, new ArrayList<>(Arrays.asList(actions)));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ServiceMessageActivity screen = Robolectric.buildActivity(ServiceMessageActivity.class, intent).setup().get();
        // The session is set after the screen is built but before any action is clicked, so
        // requests sent on a click find session 42.
        SessionInfo running = new SessionInfo();
        running.sessionId = 42;
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), running);
        return screen;
    }

    private static void choose(ServiceMessageActivity screen, int action) {
        // The actions button opens an alert dialog listing the actions; action is the index of the
        // item clicked, 0 in both tests as each chat has one action.
        screen.findViewById(R.id.ysf_actions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    private JSONObject lastRequest() throws Exception {
        // Reads only the last message sent, so it must run right after the action under test has
        // sent its request; toJson(true) gives the request's JSON text.
        return new JSONObject(((AttachmentBase) server.outbox.get(server.outbox.size() - 1).getAttachment()).toJson(true));
    }

    @Test
    public void workSheetActionAsksForTheListAndShowsTheReply() throws Exception {
        WorkSheetAction sheets = new WorkSheetAction("", "my work sheets");
        // Template ids 3 and 4 are expected back in the request as the JSON array [3,4].
        sheets.setTmpIds(Arrays.asList(3L, 4L));
        ServiceMessageActivity screen = chatWith(sheets);
        choose(screen, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The list screen is built from the intent the chat screen started, so the reply below has
        // a screen to fill.
        UserWorkSheetListActivity list = Robolectric.buildActivity(UserWorkSheetListActivity.class, intent).setup().get();
        assertTrue(server.outbox.get(server.outbox.size() - 1).getAttachment() instanceof TemplateListRequest);
        JSONObject request = lastRequest();
        assertEquals(42, request.getLong("sessionid"));
        assertEquals("[3,4]", request.getJSONArray("templateIds").toString());

        IMMessage reply = new IMMessage();
        // A reply with cmd 11051 and a single sheet, id 77, named Refund, status 10, with
        // reminderStatus 1 and appendFieldFlag 0.
        reply.setContent("{\"cmd\":11051,\"code\":200,\"list\":[{\"id\":77,\"templateName\":\"Refund\",\"status\":10,"
                + "\"createTime\":1700000000000,\"reminderStatus\":1,\"appendFieldFlag\":0}]}");
        server.receive(reply);
        // The reply reaches the views through the main looper, so it is idled before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list is taken as the first child of the content view, so the list screen's layout
        // must keep its ListView there.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Refund", ((TextView) row.findViewById(R.id.ysf_tv_work_sheet_title)).getText().toString());
        // The creator field shows the sheet's id, 77, rather than a name.
        assertEquals("77", ((TextView) row.findViewById(R.id.ysf_tv_work_sheet_creator)).getText().toString());
        // Status 10 is expected to show the in-progress text.
        assertEquals(list.getString(R.string.ysf_work_sheet_status_ing),
                ((TextView) row.findViewById(R.id.ysf_tv_work_sheet_state)).getText().toString());
        // reminderStatus 1 shows the urge icon, while appendFieldFlag 0 hides the supplement icon.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ysf_iv_item_work_sheet_list_urge).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ysf_iv_item_work_sheet_list_supplement).getVisibility());
    }

    @Test
    public void sessionFormActionAsksForItsTemplateInTheSessionOnceAnOrderIdIsSet() throws Exception {
        SessionFormAction form = new SessionFormAction("", "form");
        ServiceMessageActivity screen = chatWith(form);
        // The outbox size is taken before the click so a request sent by it would show as growth.
        int count = server.outbox.size();
        choose(screen, 0);
        // With no order id set, choosing the form action sends nothing.
        assertEquals(count, server.outbox.size());

        // Once the order id is 1234, the same choice sends a TemplateSessionRequest whose
        // templateId is that 1234.
        form.setOrderId(1234);
        choose(screen, 0);
        assertTrue(server.outbox.get(server.outbox.size() - 1).getAttachment() instanceof TemplateSessionRequest);
        JSONObject request = lastRequest();
        assertEquals(42, request.getLong("sessionid"));
        assertEquals(1234, request.getLong("templateId"));
    }
}
