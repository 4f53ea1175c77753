/*
 * Reports a tap on one of the robot's suggested questions: it packs source, type, question id and
 * question text into a JSON prop, then sends that prop as an event report for the session.
 */
package report;

import org.json.JSONObject;

import app.chat.EventReportRequest;
import app.sender.MessageSender;
import util.JsonUtils;

/** Tells the server which question of the robot's list the user tapped (an event of the session). */
public final class ReportService {

    private ReportService() {
    }

    public static void report(String sessionId, int source, int type, long questionId, String question) {
        JSONObject prop = new JSONObject();
        JsonUtils.putInt(prop, "source", source);
        JsonUtils.putInt(prop, "type", type);
        JsonUtils.putLong(prop, "questionId", questionId);
        JsonUtils.putString(prop, "question", question);
        EventReportRequest request = new EventReportRequest();
        // The report's sid is the running session id looked up for the given session, while
        // sending goes by the given session id.
        request.setSid(com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getRunningSessionId(sessionId));
        request.setType("QIYU_ROBOT_QUESTION_CLICK");
        request.setProp(prop);
        MessageSender.sendRequest(request, sessionId);
    }
}
