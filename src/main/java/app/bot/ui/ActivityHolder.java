/*
 * Shows an activity card inside a robot bubble: an optional image, a text and at most one action
 * button. The image appears only when the attachment has an image URL, and the button only when it
 * has an action. A tap on the button follows the same rule as the action list buttons: a "url"
 * action opens a link, and any other action is sent if the session allows it.
 */
package app.bot.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.worksheet.ActivityMessage;
import app.worksheet.RobotAnswerMessage;
import com.qiyukf.unicorn.R;
import ui.theme.ThemeManager;

public class ActivityHolder extends RobotMessageHolder {

    private ImageView imageView;
    private TextView contentText;
    private TextView actionButton;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_activity;
    }

    @Override
    protected void findContentViews() {
        imageView = (ImageView) findView(R.id.ysf_iv_activity_img);
        contentText = (TextView) findView(R.id.ysf_tv_activity_label);
        actionButton = (TextView) findView(R.id.ysf_btn_activity_action);

        // The themed text color is set once, when the views are found, and not again on each bind.
        if (ThemeManager.getInstance().isThemeEnabled()) {
            contentText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getActivityTextColor()));
        }
    }

    @Override
    protected final void onBindContent() {
        ActivityMessage activityMessage = (ActivityMessage) message.getAttachment();
        if (!TextUtils.isEmpty(activityMessage.getImageUrl())) {
            this.imageView.setVisibility(View.VISIBLE);
            // The image is loaded no wider than the bubble's maximum width and no taller than 92
            // dp.
            int maxWidth = (int) this.context.getResources().getDimension(R.dimen.ysf_bubble_max_width);
            int maxHeight2 = ScreenUtil.dpToPx(92.0F);
            ImageLoader.load(activityMessage.getImageUrl(), this.imageView, maxWidth, maxHeight2);
        } else {
            this.imageView.setVisibility(View.GONE);
        }
        this.contentText.setText(activityMessage.getContent());
        final RobotAnswerMessage.RobotAnswerButton action = activityMessage.getAction();
        // With no action the button is hidden and binding stops here. A listener left from an
        // earlier bind stays on the button, but a view that is GONE receives no taps.
        if (action == null) {
            this.actionButton.setVisibility(View.GONE);
            return;
        }
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionButton.setText(action.getLabel());
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("url", action.getType())) {
                    handleLinkClick(action.getValue());
                } else if (!canSendAction()) {
                    ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                } else {
                    sendRobotAction(action.getValue(), action.getExtra(), action.getLabel());
                }
            }
        });
    }

}
