/*
 * Shows two evaluation invitations (cmd 6) for session 88 while session 88 is running. The one
 * with a message has an enabled "evaluate now" button that opens an EvaluationDialog. The one with
 * a close_reason shows "evaluated" and its button is disabled.
 */
package chat.message.ui;

import static message.ui.ChatRows.row;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.userinfo.SessionInfo;
import evaluation.ui.EvaluationDialog;
import im.message.MessageManager;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import model.session.IMessage;

/** The evaluation invitation (type 6): "evaluate now" in the running session opens the dialog; a closed one is disabled. */
@RunWith(RobolectricTestRunner.class)
public class SessionEvaluationItemTest {

    @Test
    public void invitationOpensTheDialogAndAClosedOneIsDisabled() {
        List<IMessage> stored = new ArrayList<>();
        // An invitation with a message for session 88.
        IMessage open = received(stored, "{\"cmd\":6,\"sessionid\":88,\"message\":\"请评价\"}");
        // The same session, but with a close_reason and no message.
        IMessage closed = received(stored, "{\"cmd\":6,\"sessionid\":88,\"close_reason\":5}");
        SessionInfo session = new SessionInfo();
        // Setting the running session to 88 matches both invitations' sessionid.
        session.sessionId = 88;
        CustomerServiceSdk.getSessionManager().setSessionInfo(CustomerServiceSdk.getAppKey(), session);
        // Saved before the activity is built, so the list loads both invitations.
        MessageRepository.saveMessages(stored);
        ListView list = Robolectric.buildActivity(ServiceMessageActivity.class).setup().get().findViewById(R.id.ysf_message_list);

        View row = row(list, open);
        assertSame(SessionEvaluationItem.class, row.getTag().getClass());
        TextView button = row.findViewById(R.id.ysf_btn_msg_event_base);
        // The button's label means "evaluate now".
        assertEquals("立即评价", button.getText().toString());
        assertTrue(button.isEnabled());
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The click shows an EvaluationDialog, not some other dialog.
        assertTrue(dialog instanceof EvaluationDialog && dialog.isShowing());

        TextView shut = row(list, closed).findViewById(R.id.ysf_btn_msg_event_base);
        // The closed invitation shows "evaluated", and its button cannot be pressed.
        assertEquals("已评价", shut.getText().toString());
        assertFalse(shut.isEnabled());
    }

    /**
     * Parses a custom attachment, marks it incoming and successful, and adds it to the list passed
     * in; the caller saves that list.
     */
    private static IMessage received(List<IMessage> stored, String json) {
        IMessage message = MessageBuilder.createCustomMessage(CustomerServiceSdk.getAppKey(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null,
                MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), json));
        message.setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        stored.add(message);
        return message;
    }
}
