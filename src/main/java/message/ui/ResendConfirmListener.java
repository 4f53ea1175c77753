/*
 * Confirm-dialog listener for resending: a click on the first button (index 0) asks the menu to
 * resend the message, and any other index does nothing.
 */
package message.ui;

import model.session.IMessage;

import dialog.ConfirmDialog;

final class ResendConfirmListener implements ConfirmDialog.DialogItemClickListener {
    final MessageActions.MessageMenu menu;
    final IMessage message;

    ResendConfirmListener(MessageActions.MessageMenu menu, IMessage message) {
        this.menu = menu;
        this.message = message;
    }

    @Override
    public final void onClick(int index) {
        if (index == 0) {
            this.menu.resendMessage(this.message);
        }
    }
}
