/*
 * Base for robot message bubbles: it paints the bubble and then leaves the inside to subclasses
 * through onBindContent. It also provides the two tap outcomes they share. handleLinkClick offers
 * a call-or-copy dialog for phone links and passes other URLs to the configured click handler.
 * sendRobotAction wraps a chosen value in a custom message for the same session, and canSendAction
 * decides whether sending is allowed there.
 */
package app.bot.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;

import app.attachment.RobotActionAttachment;
import dialog.ConfirmDialog;
import message.api.MessageBuilder;
import model.session.IMessage;
import app.news.UiStyleConfig;
import app.news.UrlClickHandler;
import app.robot.RobotAction;
import app.ui.audio.MsgViewHolderBase;
import app.userinfo.SessionInfo;
import app.util.ToastUtils;
import com.qiyukf.unicorn.R;
import ui.theme.ThemeManager;

public abstract class RobotMessageHolder extends MsgViewHolderBase {

    public final void handleLinkClick(String url) {
        // The handler is read before the empty check, but an empty or null URL returns without
        // doing anything.
        UrlClickHandler handler = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().urlClickHandler;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Offer to call or copy the number that follows the prefix
        if (url.startsWith("") && url.length() > 4) {
            // The first four characters are dropped, and the rest is used as the phone number.
            String tel = url.substring(4);
            final String phone = tel;

            // The item order fixes the indexes checked below: 0 dials, 1 copies, and 2 (cancel)
            // has no branch, so it does nothing here.
            CharSequence[] items = new CharSequence[3];
            items[0] = this.context.getString(R.string.ysf_call_str);
            items[1] = this.context.getString(R.string.ysf_copy_phone_str);
            items[2] = this.context.getString(R.string.ysf_cancel);
            ConfirmDialog.show(this.context, null, null, items, true, new ConfirmDialog.DialogItemClickListener() {
                @Override
                public void onClick(int i) {
                    if (i == 0) {
                        // Failures to dial or to reach the clipboard are caught and reported as
                        // toasts, so the tap does not throw.
                        try {
                            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("" + phone));
                            RobotMessageHolder.this.context.startActivity(intent);
                        } catch (Exception exception) {
                            ToastUtils.showShort(R.string.ysf_go_call_error);
                        }
                    } else if (i == 1) {
                        try {
                            ((ClipboardManager) RobotMessageHolder.this.context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", phone));
                            ToastUtils.showShort(R.string.ysf_copy_phone_success_str);
                        } catch (Exception exception2) {
                            ToastUtils.showShort(R.string.ysf_copy_phone_error_str);
                        }
                    }
                }
            });
        } else if (handler != null) {
            handler.onUrlClick(this.context, url);
        }
    }

    protected int getLeftBackgroundRes2() {
        UiStyleConfig config = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        // A configured resource counts only when it is positive; 0 or a negative value falls back
        // to the default left selector.
        return (config == null || config.leftBackgroundRes <= 0) ? R.drawable.ysf_message_left_bg_no_padding_selector : config.leftBackgroundRes;
    }

    /**
     * Same rule as the left side, with the default right selector.
     */
    protected int getRightBackgroundRes2() {
        UiStyleConfig config = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        return (config == null || config.rightBackgroundRes <= 0) ? R.drawable.ysf_message_right_bg_no_padding_selector : config.rightBackgroundRes;
    }

    protected final boolean canSendAction() {
        // A holder with no message is allowed to send. Otherwise, session info marked allowed
        // permits sending. Without info, or when it is not allowed, sending is still permitted
        // only if the session has an owner and its type equals getMsgSessionId().
        if (message == null) {
            return true;
        }
        SessionInfo info = com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getSessionInfo(message.getSessionId());
        if (info == null || !info.allowed) {
            if (com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getSessionOwner(message.getSessionId()) != null) {
                if (com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getSessionTypeOf(message.getSessionId()) == getMsgSessionId()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final void sendRobotAction(String url, String content, String label) {
        RobotActionAttachment attachment = new RobotActionAttachment();
        attachment.setLabel(label);
        RobotAction action = new RobotAction();
        // A null value or extra becomes an empty string, so the action never carries null. The
        // action copies the attachment's key so that the two match.
        if (url == null) {
            url = "";
        }
        action.setValue(url);
        if (content == null) {
            content = "";
        }
        action.setExtra(content);
        action.setKey(attachment.getKey());
        attachment.setAction(action);
        // The message goes to the bubble's own session with type Ysf and is sent through the
        // adapter's message proxy.
        IMessage customMessage = MessageBuilder.createCustomMessageNoContent(message.getSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, attachment);
        this.getAdapterCallback().getMessageProxy().sendMessage(customMessage);
    }

    @Override
    protected final void bindContent() {
        // Painting requires bubbles to be enabled and exactly one child in the content layout.
        // That child gets the side's background and is then tinted with SRC_IN. This keeps the
        // drawable's shape but replaces its color with the theme's incoming color or its main
        // color.
        if (isBubbleEnabled() && this.contentLayout.getChildCount() == 1) {
            int bgRes = isIncoming() ? getLeftBackgroundRes2() : getRightBackgroundRes2();
            this.contentLayout.getChildAt(0).setBackgroundResource(bgRes);
            if (isIncoming()) {
                this.contentLayout.getChildAt(0).getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getIncomingColor()), PorterDuff.Mode.SRC_IN);
            } else {
                this.contentLayout.getChildAt(0).getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColor()), PorterDuff.Mode.SRC_IN);
            }
        }
        // Subclass content is bound after the bubble, on every bind.
        onBindContent();
    }

    /**
     * These are final and return 0, so subclasses cannot supply a background through them; the
     * bubble background is set on the content child in bindContent instead.
     */
    @Override
    protected final int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected final int getRightBackgroundRes() {
        return 0;
    }

    /**
     * Subclasses return false to skip bubble painting in bindContent.
     */
    protected boolean isBubbleEnabled() {
        return true;
    }

    protected abstract void onBindContent();
}
