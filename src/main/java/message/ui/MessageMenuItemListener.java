/*
 * Reacts to a tap on a message's popup menu by matching the tapped label's text against resend,
 * copy, earphone, play, delete, recall and remove, in that order, and running that action on the
 * one message it was built for. The labels list must follow the menu rows' order, since the
 * position indexes into it. Actions reach the chat screen through menu.actions and its host
 * context, adapter and presenter. After any branch, including a label that matches nothing, the
 * popup is dismissed.
 */
package message.ui;

import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.MessagePopupMenu;

import java.util.List;

import app.util.KeyboardUtils;
import app.util.ToastUtils;
import clipboard.ClipboardUtils;
import device.DeviceUtils;
import dialog.ConfirmDialog;
import service.CloudShopService;
import message.api.MessageService;
import model.session.IMessage;
import core.EventBus;
import attachment.TextSource;
import ui.translate.TranslateFragment;

final class MessageMenuItemListener implements MessagePopupMenu.OnItemClickListener {
    final MessageActions.MessageMenu menu;
    /**
     * Raw list of row texts; each entry is cast to CharSequence when compared.
     */
    final List labels;
    final String resendLabel;
    final IMessage imMessage;
    final String copyLabel;
    final String earphoneLabel;
    final String playLabel;
    final String deleteLabel;
    final String recallLabel;
    final String removeLabel;
    final MessagePopupMenu popupView;

    MessageMenuItemListener(
            MessageActions.MessageMenu menu,
            List labels,
            String resendLabel,
            IMessage imMessage,
            String copyLabel,
            String earphoneLabel,
            String playLabel,
            String deleteLabel,
            String recallLabel,
            String removeLabel,
            MessagePopupMenu popupView) {
        this.menu = menu;
        this.labels = labels;
        this.resendLabel = resendLabel;
        this.imMessage = imMessage;
        this.copyLabel = copyLabel;
        this.earphoneLabel = earphoneLabel;
        this.playLabel = playLabel;
        this.deleteLabel = deleteLabel;
        this.recallLabel = recallLabel;
        this.removeLabel = removeLabel;
        this.popupView = popupView;
    }

    @Override
    public final void onItemClick(int position) {
        // Resend is offered only while the message is still in the actions' list, looked up by its
        // ext value; the confirm dialog gets a ResendConfirmListener that resends on the first
        // button.
        if (TextUtils.equals((CharSequence) this.labels.get(position), this.resendLabel)) {
            MessageActions.MessageMenu messageMenu = this.menu;
            IMessage message = this.imMessage;
            if (messageMenu
                    .actions
                    .indexOfMessage(message.getExt())
                    >= 0) {
                ConfirmDialog.show(
                        menu.actions.host.context,
                        null,
                        menu.actions.host.context.getString(R.string.ysf_re_send_message),
                        true, new ResendConfirmListener(messageMenu, message));
            }
        } else if (TextUtils.equals(
                (CharSequence) this.labels.get(position), this.copyLabel)) {
            IMessage message = this.imMessage;
            // Text messages copy their content; others copy only when the attachment is a
            // TextSource, and any other type copies nothing.
            if (message.getMsgType() == MsgTypeEnum.text) {
                ClipboardUtils.copy(
                        menu.actions.host.context,
                        message.getContent());
            } else if (message.getAttachment() instanceof TextSource) {
                TextSource textSource =
                        (TextSource) message.getAttachment();
                ClipboardUtils.copy(
                        menu.actions.host.context,
                        textSource.getText(menu.actions.host.context));
            }
        } else if (TextUtils.equals(
                (CharSequence) this.labels.get(position), this.earphoneLabel)) {
            // Flips earphone mode, then reads it back so the toast reports the mode actually in
            // effect.
            DeviceUtils.setEarphoneMode(!DeviceUtils.isEarphoneMode());
            int modeHint = !DeviceUtils.isEarphoneMode()
                    ? R.string.ysf_audio_current_mode_is_speaker
                    : R.string.ysf_audio_current_mode_is_earphone;
            this.menu.actions.showToast(modeHint);
        } else {
            if (TextUtils.equals(
                    (CharSequence) this.labels.get(position), this.playLabel)) {
                MessageActions.MessageMenu messageMenu = this.menu;
                IMessage message = this.imMessage;
                // An incoming audio whose attachment is not yet transferred cannot be played and
                // only shows an error toast.
                if (message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In
                        && message.getAttachStatus()
                        != com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.transferred) {
                    ToastUtils.showShort(R.string.ysf_no_permission_audio_error);
                } else {
                    // An unread incoming message is marked read before opening, and
                    // CloudShopService is notified with true.
                    if (message.getStatus() != com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read
                            && message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In) {
                        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read);
                        EventBus.getService(
                                CloudShopService.class)
                                .notifyMessage(message, true);
                    }
                    // The host context must be an Activity for the cast below; the fragment is
                    // added over android.R.id.content with a back stack entry, and
                    // commitAllowingStateLoss lets the commit go through even after the activity's
                    // state was saved.
                    KeyboardUtils.hideKeyboard(messageMenu.actions.host.context);
                    ((android.app.Activity) messageMenu
                            .actions
                            .host
                            .context)
                            .getFragmentManager()
                            .beginTransaction()
                            .add(
                                    android.R.id.content,
                                    TranslateFragment.newInstance(message))
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            } else if (TextUtils.equals(
                    (CharSequence) this.labels.get(position), this.deleteLabel)) {
                MessageActions.MessageMenu messageMenu = this.menu;
                IMessage message = this.imMessage;
                // Deletes through MessageService first, then from the adapter, which also passes
                // on its selection flag.
                EventBus.getService(
                        MessageService.class).deleteMessage(message);
                messageMenu.actions.adapter.removeMessage(message);
            } else if (TextUtils.equals(
                    (CharSequence) this.labels.get(position), this.recallLabel)) {
                this.menu.actions.recallMessage(this.imMessage);
            } else if (TextUtils.equals(
                    (CharSequence) this.labels.get(position), this.removeLabel)) {
                // Remove goes through the presenter, unlike delete, which calls the service and
                // adapter directly.
                this.menu.actions.host.presenter.removeMessage(this.imMessage);
            }
        }

        // Runs after every branch, so the popup closes even while the resend still waits on its
        // dialog.
        this.popupView.dismiss();
    }
}
