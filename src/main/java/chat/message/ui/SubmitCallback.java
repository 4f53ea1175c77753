/*
 * Handles the reply to a tag and comment submission from SubmitClickListener. On code 200 it
 * thanks the user, resets the answer's evaluation to 0 so that bindContent hides the vote row,
 * saves the typed comment and asks CloudShopService to redraw the message. Any other code shows a
 * network error toast.
 */
package chat.message.ui;

import com.qiyukf.unicorn.R;

import core.EventBus;
import service.Callback2;
import service.CloudShopService;
import app.util.ToastUtils;

final class SubmitCallback implements Callback2 {
    final SubmitClickListener listener;

    SubmitCallback(SubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int code, Object result, Throwable exception) {
        if (code == 200) {
            ToastUtils.showShort(listener.item.context != null ? listener.item.context.getString(R.string.ysf_thanks_feedback) : "thanks");
            listener.answer.setEvaluation(0);
            listener.answer.setEvaluationContent(listener.item.contentEdit.getText().toString());
            EventBus.getService(CloudShopService.class).notifyMessage(listener.item.message, true);
        } else {
            ToastUtils.showShort(R.string.ysf_network_error);
        }
    }
}
