/*
 * Binds a card whose button submits the attached worksheet and marks the card committed when the
 * submit succeeds. bindContent stores the attachment in both cardData and infoItem and sets the
 * button state. onActionClick submits through the adapter's worksheet delegate, and on success
 * SubmitCallback marks the card and updates the stored message.
 */
package chat.message.ui;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import core.EventBus;
import core.ResultCallback;
import service.CloudShopService;
import app.worksheet.AutoWorksheet;

public class InputInfoMessageHolder extends EvaluationEventHolder {
    AutoWorksheet cardData;
    AutoWorksheet infoItem;

    /**
     * Failures and exceptions are ignored, leaving the card uncommitted.
     */
    final class SubmitCallback implements ResultCallback {
        final InputInfoMessageHolder holder;

        @Override
        public final void onException(Throwable th) {
        }

        @Override
        public final void onFailed(int i) {
        }

        SubmitCallback(InputInfoMessageHolder inputInfoMessageHolder) {
            this.holder = inputInfoMessageHolder;
        }

        @Override
        public final void onSuccess(Object obj) {
            // Fields are read from the holder when the result arrives, not when the submit was
            // made.
            InputInfoMessageHolder inputInfoMessageHolder = this.holder;
            if (inputInfoMessageHolder.infoItem != null && inputInfoMessageHolder.message != null) {
                inputInfoMessageHolder.cardData.markCommitted();
                EventBus.getService(CloudShopService.class).updateMessage(this.holder.message, true);
            }
        }
    }

    @Override
    protected final void onActionClick() {
        // The session is checked again at click time, since it may have changed since the bind.
        if (isSessionMatched()) {
            getAdapterCallback().getWorksheetDelegate().dismiss();
            this.infoItem.reset();
            getAdapterCallback().getWorksheetDelegate().submitWorksheet(this.infoItem, this.message.getSessionId(), new SubmitCallback(this));
        }
    }

    private boolean isSessionMatched() {
        // Matches only when info exists for the message's session and the running session id, as a
        // string, equals the id stored in the card.
        return CustomerServiceSdk.getSessionManager().getSessionInfo(this.message.getSessionId()) != null && String.valueOf(CustomerServiceSdk.getSessionManager().getRunningSessionId(this.message.getSessionId())).equals(this.cardData.getSessionId());
    }

    @Override
    protected void bindContent() {
        super.bindContent();
        this.cardData = (AutoWorksheet) this.message.getAttachment();
        AutoWorksheet worksheet = this.cardData;
        this.infoItem = worksheet;
        this.titleView.setText(worksheet.getLabel());
        // A committed card stays disabled with the already-entered text whatever the session
        // state, so this check comes before the session match.
        if (this.cardData.hasCommit()) {
            this.actionButton.setEnabled(false);
            this.actionButton.setText(R.string.ysf_already_input_info);
            applyDisabledStyle();
            return;
        }
        if (isSessionMatched()) {
            this.actionButton.setEnabled(true);
            applyPrimaryStyle();
        } else {
            this.actionButton.setEnabled(false);
            applyDisabledStyle();
        }
        this.actionButton.setText(R.string.ysf_input_info_str);
    }
}
