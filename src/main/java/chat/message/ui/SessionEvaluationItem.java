/*
 * Shows a session evaluation invitation with a rich image and an action button whose label and
 * state follow the EvaluationMessage attachment. bindContent picks the label and the enabled
 * state. onActionClick opens either a custom page or the evaluation dialog, but only for the
 * current session or an ended one.
 */
package chat.message.ui;

import android.view.View;

import com.qiyukf.unicorn.R;

import page.PageManager;
import app.message2.EvaluationMessage;
import app.util.HtmlUtils;
import app.util.ToastUtils;
import config.EvaluationConfig;
import unicorn.core.Singleton;

public class SessionEvaluationItem extends EvaluationEventHolder {

    private EvaluationConfig evaluationConfig;
    private EvaluationMessage sessionInfo;
    private long lastClickTime = 0L;

    @Override
    protected void bindContent() {
        super.bindContent();
        sessionInfo = (EvaluationMessage) message.getAttachment();
        evaluationConfig = sessionInfo.getEvaluationConfig();
        int maxWidth = (int) context.getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width);
        HtmlUtils.loadRichImage(contentLayout2, evaluationConfig.getImageUrl(), maxWidth, message.getSessionId());
        actionButton.setVisibility(View.VISIBLE);
        dividerLayout.setVisibility(View.VISIBLE);
        // An evaluated session offers modify, with the button hidden entirely when the evaluation
        // is not editable. A positive evaluation count offers evaluate again, and otherwise the
        // button offers evaluate now.
        if (sessionInfo.isEvaluated()) {
            if (!sessionInfo.isEditable()) {
                actionButton.setVisibility(View.GONE);
                dividerLayout.setVisibility(View.GONE);
            }
            actionButton.setText(R.string.ysf_evaluation_modify);
            applySecondaryStyle();
        } else if (sessionInfo.getEvaluationCount() > 0) {
            actionButton.setText(R.string.ysf_again_evaluation);
            applySecondaryStyle();
        } else {
            applyPrimaryStyle();
            actionButton.setText(R.string.ysf_immediately_evaluation);
        }
        // A closed evaluation overrides the label above and disables the button. Otherwise the
        // button works only for the current session or after the session ends.
        if (sessionInfo.isEvaluationClosed()) {
            actionButton.setEnabled(false);
            applyDisabledStyle();
            actionButton.setText(R.string.ysf_already_evaluation_str);
        } else if (isCurrentSession(String.valueOf(sessionInfo.getSessionId())) || isSessionEnded()) {
            actionButton.setEnabled(true);
        } else {
            actionButton.setEnabled(false);
        }
    }

    @Override
    protected final void onActionClick() {
        // Clicks within 1000 ms of the last opened evaluation are ignored; for example, a second
        // tap after 400 ms does nothing.
        if (System.currentTimeMillis() - lastClickTime < 1000L) {
            return;
        }
        if (isCurrentSession(String.valueOf(sessionInfo.getSessionId())) || isSessionEnded()) {
            // Type 2 opens the custom evaluation page; any other type uses the evaluation dialog.
            if (evaluationConfig.getType() == 2) {
                Singleton.getInstance().getEntry();
                PageManager.getInstance().open();
                ToastUtils.showLong(R.string.ysf_custom_evaluation_page);
            } else {
                com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getEvaluationManager().openEvaluationDialog(context, message);
            }
        } else {
            ToastUtils.showLong(R.string.ysf_session_close_cannot_evaluation);
            return;
        }
        // The timestamp is set only after something was opened, since the rejected path returns
        // early.
        lastClickTime = System.currentTimeMillis();
    }

}
