/*
 * Shows a single action button in place of the usual bubble content and sends a custom message
 * when it is tapped. onBindContent rebuilds the quick container on every bind, leaving it empty
 * when the attachment hides the action, and otherwise aligning it to the message's side.
 */
package chat.message.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import app.message2.CardAttachment;
import app.sender.MessageSender;
import app.bot.ui.RobotMessageHolder;

public class CustomActionMessageHolder extends RobotMessageHolder {
    @Override
    protected final void onBindContent() {
        CardAttachment cardAttachment = (CardAttachment) this.message.getAttachment();
        LinearLayout container = getQuickContainer();
        // -2 is wrap content in both directions; clearing before the hide check means a reused
        // container never keeps an old button.
        container.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        container.removeAllViews();
        if (cardAttachment.isHideAction()) {
            return;
        }
        // 3 = Gravity.LEFT, 5 = Gravity.RIGHT
        if (isIncoming()) {
            setViewGravity(container, 3);
        } else {
            setViewGravity(container, 5);
        }
        ActionButtonView actionButtonView = new ActionButtonView(context);
        actionButtonView.setButton(cardAttachment.getActionTextColor(), cardAttachment.getActionText());
        container.addView(actionButtonView);
    }

    public class ActionButtonView extends FrameLayout {
        private final Context context;
        private TextView sendText;

        public ActionButtonView(Context context2) {
            this(context2, (byte) 0);
        }

        private ActionButtonView(Context context2, byte b) {
            super(context2, null);
            this.context = context2;
            this.sendText = (TextView) View.inflate(getContext(), R.layout.ysf_message_card_float_send_button_item, this).findViewById(R.id.ysf_card_float_send_button_tv);
        }

        private void onButtonClick(View view) {
            // The attachment is read from the holder at click time, so it belongs to whatever
            // message the holder is bound to when tapped.
            CardAttachment cardAttachment = (CardAttachment) CustomActionMessageHolder.this.message.getAttachment();
            MessageSender.sendCustomMessage(CustomActionMessageHolder.this.message.getSessionId(), cardAttachment.getParams(), 0, 1, "", "", cardAttachment.getIntent(), cardAttachment.getCardJson());
        }

        public final void setButton(String str, String str2) {
            this.sendText.setText(str2);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the action text color must be a valid color string.
            this.sendText.setTextColor(Color.parseColor(str));
            this.sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CustomActionMessageHolder.ActionButtonView.this.onButtonClick(view);
                }
            });
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_action_custom_layout;
    }

    @Override
    protected void findContentViews() {
        // 8 is View.GONE: the regular content area is hidden so only the quick container with its
        // button shows.
        this.contentLayout.setVisibility(8);
    }

    @Override
    protected boolean showAvatar() {
        return false;
    }

    @Override
    protected boolean showQuickContainer() {
        return true;
    }
}
