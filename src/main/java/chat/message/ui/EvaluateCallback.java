/*
 * Handles the server reply to a useful/useless vote sent from RobotEvaluationItem. On code 200 it
 * stores the vote in the answer and asks CloudShopService to redraw the message. For a vote other
 * than 2 it then either opens the tag and comment area or sends an empty detail request. Any other
 * code shows a network error toast.
 */
package chat.message.ui;

import com.qiyukf.unicorn.R;

import app.chat.EvaluationDetailRequest;
import app.message2.RobotAnswer;
import app.util.ToastUtils;
import core.EventBus;
import service.Callback2;
import service.CloudShopService;
import app.sender.MessageSender;

final class EvaluateCallback implements Callback2 {
    final RobotEvaluationItem item;
    final RobotAnswer answer;
    final int evaluation;

    EvaluateCallback(RobotEvaluationItem item, RobotAnswer answer, int evaluation) {
        this.item = item;
        this.answer = answer;
        this.evaluation = evaluation;
    }

    @Override
    public void onResult(int code, Object result, Throwable exception) {
        if (code == 200) {
            answer.setEvaluation(evaluation);
            EventBus.getService(CloudShopService.class).notifyMessage(item.message, false);
            // Vote 2, the useful button, needs no follow-up. canEvaluate is checked again here
            // against the session state at reply time.
            if (evaluation != 2 && item.canEvaluate(answer)) {
                if (answer.isEvaluationRequired()) {
                    item.updateTagVisibility(evaluation);
                } else {
                    // Without required details, the detail step is completed at once with an empty
                    // comment.
                    EvaluationDetailRequest request = new EvaluationDetailRequest();
                    request.setMsgIdClient(item.message.getExt());
                    request.setEvaluationContent("");
                    MessageSender.sendRequest(request, item.message.getSessionId());
                }
                item.getAdapterCallback().notifyDataSetChanged();
            }
        } else {
            ToastUtils.showShort(R.string.ysf_network_error);
        }
    }
}
