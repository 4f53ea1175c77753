package worksheet;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.CustomerServiceSdk;

import app.chat.TemplateSessionRequest;
import app.sender.MessageSender;
import core.ResultCallback;

/**
 * The session's custom form: asks the server for a work-sheet template inside the session
 * (TemplateSessionRequest); the form comes back as a message of the session.
 */
public class WorkSheetManager {

    public WorkSheetManager(Fragment fragment) {
    }

    /** Sends the request with the session's server id; nothing hands a callback yet, and none is called. */
    public void queryWorkSheets(long templateId, String sessionId, int requestCode, int requestCode2,
                                ResultCallback<String> callback) {
        TemplateSessionRequest request = new TemplateSessionRequest();
        request.setSessionId(CustomerServiceSdk.getSessionManager().getRunningSessionId(sessionId));
        request.setTemplateId(templateId);
        MessageSender.sendRequest(request, sessionId);
    }

    /** No screen that the form opens is in the tree yet, so no result comes back here. */
    public void onActivityResult(int requestCode, Intent data) {
    }
}
