/*
 * Sends the comment and the selected tag for a robot answer as an EvaluationDetailRequest when the
 * submit button is clicked, and SubmitCallback handles the reply. A session that canEvaluate
 * rejects gets a toast instead.
 */
package chat.message.ui;

import android.view.View;

import com.qiyukf.unicorn.R;

import app.chat.EvaluationDetailRequest;
import app.message2.RobotAnswer;
import app.util.ToastUtils;
import app.sender.MessageSender;

final class SubmitClickListener implements View.OnClickListener {
    final RobotEvaluationItem item;
    final RobotAnswer answer;

    SubmitClickListener(RobotEvaluationItem item, RobotAnswer answer) {
        this.item = item;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        if (item.canEvaluate(answer)) {
            EvaluationDetailRequest request = new EvaluationDetailRequest();
            request.setMsgIdClient(item.message.getExt());
            request.setEvaluationContent(item.contentEdit.getText().toString());
            // The selected set holds tag positions and has at most one entry, so the first one is
            // mapped through tagList to its text. With no selection, the tag is left unset.
            if (item.tagLayout.getSelectedList().iterator().hasNext()) {
                request.setEvaluationTag(item.tagList.get(item.tagLayout.getSelectedList().iterator().next()));
            }
            MessageSender.sendRequest(request, item.message.getSessionId()).setCallback(new SubmitCallback(this));
        } else {
            ToastUtils.showShort(R.string.ysf_robot_evaluate_disable);
        }
    }
}
