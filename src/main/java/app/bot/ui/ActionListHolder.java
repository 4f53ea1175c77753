/*
 * Builds a robot bubble with a title and one button for each entry of the message's robot answer,
 * on top of the bubble painting done by RobotMessageHolder. Each bind rebuilds the buttons from
 * the attachment and styles them from the theme or the UI style settings. A tap either opens the
 * button's value as a link or sends it as a robot action.
 */
package app.bot.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.news.UiStyleConfig;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.worksheet.RobotAnswerMessage;
import com.qiyukf.unicorn.R;
import ui.theme.ThemeManager;

public class ActionListHolder extends RobotMessageHolder {

    private TextView titleText;
    private LinearLayout buttonContainer;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_action_list;
    }

    @Override
    protected void findContentViews() {
        titleText = (TextView) findView(R.id.ysf_tv_action_list_label);
        buttonContainer = (LinearLayout) findView(R.id.ysf_ll_action_list_action_container);
    }

    @Override
    protected final void onBindContent() {
        RobotAnswerMessage answerMessage = (RobotAnswerMessage) message.getAttachment();
        titleText.setText(answerMessage.getTitle());
        // Holders are reused for other messages, so the old buttons are removed first; without
        // this, each bind would append another full set.
        buttonContainer.removeAllViews();
        for (RobotAnswerMessage.RobotAnswerButton button : answerMessage.getButtons()) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.ysf_message_item_bot_button, buttonContainer, false);
            UiStyleConfig config = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
            // The text color comes from an enabled theme first, then from a non-zero configured
            // color, then from the default blue. The background ignores the theme and uses only
            // the configured resource or the default selector.
            if (ThemeManager.getInstance().isThemeEnabled()) {
                view.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getButtonTextColor()));
            } else if (config != null && config.buttonTextColor != 0) {
                view.setTextColor(config.buttonTextColor);
            } else {
                view.setTextColor(context.getResources().getColor(R.color.ysf_blue_5092e1));
            }
            if (config != null && config.buttonBgRes != 0) {
                view.setBackgroundResource(config.buttonBgRes);
            } else {
                view.setBackgroundResource(R.drawable.ysf_btn_white_blue_bg_selector);
            }
            view.setText(button.getLabel());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "url" button opens its value through handleLinkClick and is never blocked
                    // by canSendAction. Any other type sends an action, but only while the session
                    // allows it, and otherwise shows the invalid-message toast.
                    if (TextUtils.equals("url", button.getType())) {
                        handleLinkClick(button.getValue());
                    } else if (!canSendAction()) {
                        ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                    } else {
                        sendRobotAction(button.getValue(), button.getExtra(), button.getLabel());
                    }
                }
            });
            // Inflating with the container as parent but without attaching yields LinearLayout
            // params, so this cast holds; every button gets a 15 dp gap above it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(15.0F);
            buttonContainer.addView(view, params);
        }
    }

}
