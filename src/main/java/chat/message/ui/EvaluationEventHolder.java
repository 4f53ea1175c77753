/*
 * Provides a base for chat bubbles that show a title text and one action button, leaving the
 * button's action to subclasses through onActionClick. findContentViews binds the shared layout,
 * attaches LinkTouchHandler to the title and routes every button click to onActionClick.
 * bindContent only chooses the bubble background. Subclasses switch the button between primary,
 * secondary and disabled looks with the style methods, and use the two session checks to choose
 * between them.
 */
package chat.message.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import app.ui.audio.MsgViewHolderBase;
import app.userinfo.SessionInfo;
import links.LinkTouchHandler;
import ui.theme.ThemeDrawables;
import ui.theme.ThemeManager;

public abstract class EvaluationEventHolder extends MsgViewHolderBase {

    protected LinearLayout dividerLayout;
    protected View dividerView;
    protected LinearLayout buttonParent;
    protected TextView titleView;
    /** The title view, where the rich content goes. */
    protected TextView contentLayout2;
    protected Button actionButton;

    /**
     * Both background overrides only delegate to the base class.
     */
    @Override
    protected int getLeftBackgroundRes() {
        return super.getLeftBackgroundRes();
    }

    @Override
    protected int getRightBackgroundRes() {
        return super.getRightBackgroundRes();
    }

    /**
     * Returns true only when session info exists for the message's session and the running session
     * id, turned into a string, equals the given id.
     */
    protected final boolean isCurrentSession(String sessionId) {
        return CustomerServiceSdk.getSessionManager().getSessionInfo(message.getSessionId()) != null && String.valueOf(CustomerServiceSdk.getSessionManager().getRunningSessionId(message.getSessionId())).equals(sessionId);
    }

    /**
     * Each style method uses theme colours when a theme is enabled and bundled drawables and
     * colours otherwise. The theme colour strings must parse with Color.parseColor.
     */
    protected final void applyPrimaryStyle() {
        if (ThemeManager.getInstance().isThemeEnabled()) {
            actionButton.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getButtonTextColor()));
            actionButton.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColor(), ThemeManager.getInstance().getUiConfig().getColor(), 5));
        } else {
            actionButton.setBackgroundResource(R.drawable.ysf_evaluator_btn_first_bg);
            actionButton.setTextColor(context.getResources().getColor(R.color.ysf_white));
        }
    }

    protected final void applySecondaryStyle() {
        if (ThemeManager.getInstance().isThemeEnabled()) {
            actionButton.setTextColor(Color.parseColor((ThemeManager.getInstance().getUiConfig().getColors().getTextColor())));
            actionButton.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColors().getBackgroundColor(), "", 5));
        } else {
            actionButton.setBackgroundResource(R.drawable.ysf_holder_event_btn_bg);
            actionButton.setTextColor(context.getResources().getColor(R.color.ysf_grey_666666));
        }
    }

    protected final void applyDisabledStyle() {
        if (ThemeManager.getInstance().isThemeEnabled()) {
            actionButton.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
            actionButton.setBackground(ThemeDrawables.createPressedBackground(ThemeManager.getInstance().getUiConfig().getColors().getBackgroundColor(), "", 5));
        } else {
            actionButton.setBackgroundResource(R.drawable.ysf_holder_event_btn_bg);
            actionButton.setTextColor(context.getResources().getColor(R.color.ysf_grey_999999));
        }
    }

    /**
     * Returns the evaluated flag from the message's session info, or false when no info exists.
     */
    protected final boolean isSessionEnded() {
        SessionInfo sessionInfo = CustomerServiceSdk.getSessionManager().getSessionInfo(message.getSessionId());
        return sessionInfo != null && sessionInfo.evaluated;
    }

    @Override
    protected void bindContent() {
        // Uses a positive custom background id from uiStyleConfig for the message's side,
        // otherwise the bundled selector for that side.
        contentLayout.setBackgroundResource(isIncoming() ?
                (CustomerServiceSdk.getSettings().uiStyleConfig != null ?
                        (CustomerServiceSdk.getSettings().uiStyleConfig.leftBackgroundRes > 0 ? CustomerServiceSdk.getSettings().uiStyleConfig.leftBackgroundRes : R.drawable.ysf_msg_back_left_selector)
                        :
                        R.drawable.ysf_msg_back_left_selector)
                :
                (CustomerServiceSdk.getSettings().uiStyleConfig != null ?
                        (CustomerServiceSdk.getSettings().uiStyleConfig.rightBackgroundRes > 0 ? CustomerServiceSdk.getSettings().uiStyleConfig.rightBackgroundRes : R.drawable.ysf_msg_blue_back_rigth_selector)
                        :
                        R.drawable.ysf_msg_blue_back_rigth_selector));
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_msg_holder_event_base;
    }

    @Override
    protected void findContentViews() {
        titleView = (TextView) findView(R.id.ysf_tv_msg_event_base_title);
        // Both fields refer to the same TextView, so anything set on contentLayout2 appears in the
        // title.
        contentLayout2 = titleView;
        actionButton = (Button) findView(R.id.ysf_btn_msg_event_base);
        buttonParent = (LinearLayout)findView(R.id.ysf_ll_msg_event_base_btn_parent);
        dividerLayout = (LinearLayout) findView(R.id.ysf_divider_evaluation_event_line);
        dividerView = findView(R.id.ysf_message_include_divider);
        titleView.setOnTouchListener(LinkTouchHandler.create());
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
        if (ThemeManager.getInstance().isThemeEnabled()) {
            dividerView.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getBackgroundColor()));
            titleView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
        }
    }

    /**
     * Called on every click of actionButton; each subclass decides what the button does.
     */
    protected abstract void onActionClick();
}
