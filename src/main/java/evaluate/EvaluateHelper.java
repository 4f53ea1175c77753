package evaluate;

import android.app.Activity;

import com.qiyukf.unicorn.SessionManager;
import com.qiyukf.unicorn.CustomerServiceSdk;

import java.util.List;

import app.chat.EventReportRequest;
import app.chat.SessionQuitRequest;
import core.EventBus;
import evaluation.ui.EvaluationDialog;
import message.api.MessageBuilder;
import message.attachment.BaseAttachment;
import service.CloudShopService;
import service.Callback2;

/** What the session actions ask of the session: evaluate it, leave it. */
public final class EvaluateHelper {

    private EvaluateHelper() {
    }

    /**
     * Opens the evaluation dialog of the session; what the user submits is kept as the session's
     * evaluation, the dialog closes and the callback hears 200. Returns the dialog shown.
     */
    public static EvaluationDialog openEvaluation(Activity activity, final String sessionKey, final Callback2 callback) {
        final EvaluationDialog dialog = new EvaluationDialog(activity, sessionKey);
        dialog.setSubmitListener(new EvaluationDialog.EvaluateListener() {
            @Override
            public void onSubmit(int score, List<String> tags, String remark, String scoreName, int solveStatus, long sessionId) {
                CustomerServiceSdk.getSessionManager().getEvaluationManager().getWorkerSession(sessionKey).setEvaluation(score, tags, remark, solveStatus);
                if (CustomerServiceSdk.getSessionManager().getSessionInfo(sessionKey) != null) {
                    CustomerServiceSdk.getSessionManager().getSessionInfo(sessionKey).evaluated = true;
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(200, null, null);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /** Sends the request to leave the session with this message; false when it was already left. */
    public static boolean quitSession(String sessionKey, String message) {
        SessionManager.RecentSession session = CustomerServiceSdk.getSessionManager().openSession(sessionKey);
        if (session.quit) {
            return false;
        }
        SessionQuitRequest request = new SessionQuitRequest();
        request.setSessionId(CustomerServiceSdk.getSessionManager().getRunningSessionId(sessionKey));
        request.setMessage(message);
        request.setQuitType();
        send(sessionKey, request);
        session.quit = true;
        return true;
    }

    /** Reports an event of the session (such as the user closing a form) to the server. */
    public static void sendEvent(String sessionKey, String type) {
        EventReportRequest request = new EventReportRequest();
        request.setSid(CustomerServiceSdk.getSessionManager().getRunningSessionId(sessionKey));
        request.setType(type);
        app.sender.MessageSender.sendRequest(request, sessionKey);
    }

    static void send(String sessionKey, BaseAttachment request) {
        EventBus.getService(CloudShopService.class).sendMessage(MessageBuilder.createCustomMessage(sessionKey,
                com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null, request), false);
    }
}
