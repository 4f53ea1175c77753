/*
 * Base view holder for one chat message row. bindViews finds the shared row views once, inflates
 * the subclass bubble layout into the content container and lets the subclass find its own views.
 * bindMessage then stores the message and runs a fixed sequence: avatar and name, time, send
 * status, listeners, bubble side, audit tips, style overrides, subclass content, then recall
 * state. Later steps override earlier ones, so style and audit hiding win over the avatar and
 * status visibility set before them. The adapter is expected to be a MessageAdapter, whose action
 * listener receives resend, long press and re-edit events.
 */
package app.ui.audio;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qiyukf.uikit.common.ui.MsgContainerLayout;
import com.qiyukf.uikit.common.ui.imageview.HeadImageView;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout;

import account.AppContext;
import message.ui.MessageAdapter;
import app.chat.QuotedMessage;
import app.news.UiStyleConfig;
import app.util.TimeUtils;
import app.util.MessageAudit;
import attachment.FileAttachment;
import core.EventBus;
import holder.BaseViewHolder;
import log.Logger;
import service.CloudShopService;
import model.session.IMessage;
import provider.AppContextProvider;
import ui.theme.ThemeManager;
import app.usermodel.UserInfo;

/**
 * 消息 ViewHolder 基类
 * <p/>
 */

public abstract class MsgViewHolderBase extends BaseViewHolder {

    protected TextView timeText;

    private HeadImageView leftPortrait;
    private TextView leftNameText;
    private HeadImageView rightPortrait;

    protected View alertView;
    protected ProgressBar progressBar;
    protected TextView nicknameText;
    protected MsgContainerLayout contentLayout;

    //内容删除提示
    private View trashIcon;
    private TextView trashTipsText;
    protected TextView readStatusText;

    /**
     * Set by bindMessage and null until the first bind; refresh depends on that null check.
     */
    public IMessage message;

    private LinearLayout quickContainer;

    protected LinearLayout robotAnswerParent;
    protected TagFlowLayout robotAnswerTags;
    protected Button robotAnswerOkButton;

    private LinearLayout withdrawalLayout;
    private TextView withdrawalText;
    private TextView reeditText;

    /**
     * Recreated on every bind and protected, so subclasses may attach the same long press handling
     * to their own views.
     */
    protected View.OnLongClickListener longClickListener;


    //================ 重写方法 ======================

    /**
     * 点击item
     */
    protected void onItemClick2() {
    }

    /**
     * 中间气泡区域
     *
     * @return 内容布局layout id
     */
    protected abstract int getContentLayoutRes();

    /**
     * 查找气泡内部的控件
     */
    protected abstract void findContentViews();

    /**
     * 设置气泡的位置和背景
     */
    private void updateContentGravity() {
        // Incoming messages move the bubble container to the first child slot and all others to
        // the last. Example: with three children, incoming uses index 0 and outgoing uses index 2.
        // The container is removed and re-added only when it is not already in that slot.
        LinearLayout body = (LinearLayout) rootView.findViewById(R.id.ysf_message_item_body);
        int index = isIncoming() ? 0 : (body.getChildCount() - 1);

        View child = body.getChildAt(index);
        if (child != contentLayout) {
            body.removeView(contentLayout);
            body.addView(contentLayout, index);
        }

        // Centered layouts keep their background untouched here. Incoming uses the left resource
        // with the secondary tint, outgoing uses the right resource with the primary tint, and a
        // resource of 0 clears the background.
        if (isCenterLayout()) {
            setViewGravity(body, Gravity.CENTER);
        } else if (isIncoming()) {
            setViewGravity(body, Gravity.LEFT);
            contentLayout.setBackgroundResource(getLeftBackgroundRes());
            ThemeManager.getInstance().tintBackgroundSecondary(contentLayout);
        } else {
            setViewGravity(body, Gravity.RIGHT);
            contentLayout.setBackgroundResource(getRightBackgroundRes());
            ThemeManager.getInstance().tintBackground(contentLayout);
        }
    }

    protected int getLeftBackgroundRes() {
        return R.drawable.ysf_msg_back_left_selector;
    }

    protected int getRightBackgroundRes() {
        return R.drawable.ysf_msg_blue_back_rigth_selector;
    }

    private void updateAvatarAndName() {
        // Only the portrait on the message's own side can be shown; the portrait on the other side
        // is always hidden.
        HeadImageView show = isIncoming() ? leftPortrait : rightPortrait;
        HeadImageView hide = isIncoming() ? rightPortrait : leftPortrait;
        if (!showAvatar()) {
            show.setVisibility(View.GONE);
        } else {
            show.setVisibility(View.VISIBLE);
            show.h(message.getFromAccount(), message.getExt());
        }
        hide.setVisibility(View.GONE);
        UserInfo userInfo = AppContext.getInstance().getUserInfo(message.getFromAccount());
        // The left name appears only when all of these hold: the message is incoming, avatars are
        // on, user info is found, and the sender account matches one of the two checked patterns.
        // Otherwise the name is hidden.
        if ((userInfo != null) && (isIncoming()) && showAvatar() && (message.getFromAccount().contains("@kf@")
                || (message.getFromAccount().startsWith("QIYU_ROAMING")))) {
            leftNameText.setVisibility(View.VISIBLE);
            leftNameText.setText(userInfo.getName());
        } else {
            leftNameText.setVisibility(View.GONE);
        }
    }

    private void setLongClickListeners() {
        longClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Every path returns true, so the long press is consumed even when long press is
                // disabled or no action listener is set.
                if (isLongClickDisabled()) {
                    return true;
                }
                if (getAdapterCallback().getActionListener() != null) {
                    MessageAdapter.MessageActionListener actionListener = getAdapterCallback().getActionListener();
                    actionListener.onMessageLongPress(contentLayout, message);
                }

                return true;
            }
        };
        contentLayout.setOnLongClickListener(longClickListener);

        // Portrait long presses are swallowed only when a portrait handler exists; otherwise the
        // portraits keep whatever listener they had.
        if (AppContextProvider.getPortraitHandler() != null) {
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            };
            leftPortrait.setOnLongClickListener(onLongClickListener);
            rightPortrait.setOnLongClickListener(onLongClickListener);
        }
    }

    protected boolean isLongClickDisabled() {
        return false;
    }

    protected boolean isCenterLayout() {
        return false;
    }

    public void onViewDetached() {

    }

    /**
     * Re-runs the full bindMessage sequence for the current message; does nothing before the first
     * bind.
     */
    public void refresh() {
        if (message != null) {
            bindMessage(message);
        }
    }


    /**
     * The cast assumes the adapter is a MessageAdapter; any other adapter type throws
     * ClassCastException.
     */
    public MessageAdapter getAdapterCallback() {
        return (MessageAdapter) adapter;
    }

    /**
     * Assumes the view's layout params are FrameLayout params and writes the gravity into that
     * existing params object.
     */
    protected final void setViewGravity(View view, int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = gravity;
    }

    /**
     * Any direction other than In counts as outgoing and takes the right side.
     */
    protected boolean isIncoming() {
        return message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In;
    }

    /**
     * Applies the same width and height to each view passed in; with no views it does nothing.
     */
    protected void setViewSize(int width, int height, View... view) {
        for (View v : view) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            v.setLayoutParams(layoutParams);
        }
    }

    private void setClickListeners() {
        // The alert tap is wired only when an action listener exists. resendMessage depends on
        // this, because it calls the listener without a null check.
        if (getAdapterCallback().getActionListener() != null) {
            alertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resendMessage();
                }
            });
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClick2();
            }
        });

        // Portrait taps go to the portrait handler together with this holder's current message.
        if (AppContextProvider.getPortraitHandler() != null) {
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppContextProvider.getPortraitHandler().onPortraitClick(context, message);
                }
            };
            leftPortrait.setOnClickListener(onClickListener);
            rightPortrait.setOnClickListener(onClickListener);
        }
    }

    protected void resendMessage() {
        getAdapterCallback().getActionListener().onMessageResend(message);
    }

    protected void updateStatus() {
        // Each branch sets all three indicators (progress, alert and read label), so a rebound row
        // keeps none from a previous message.
        com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum status = message.getStatus();

        switch (status) {
            case fail:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.VISIBLE);
                readStatusText.setVisibility(View.GONE);
                break;
            case sending:
                progressBar.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.GONE);
                readStatusText.setVisibility(View.GONE);
                break;
            case read:
                // The read label needs a recent session for the message whose unread flag equals
                // the string "1".
                if (com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getRecentSession(message.getSessionId()) != null) {
                    if ("1".equals(com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getRecentSession(message.getSessionId()).getUnreadFlag())) {
                        progressBar.setVisibility(View.GONE);
                        alertView.setVisibility(View.GONE);
                        readStatusText.setVisibility(View.VISIBLE);
                        readStatusText.setText(R.string.ysf_message_read);

                        if (ThemeManager.getInstance().isThemeEnabled()) {
                            readStatusText.setTextColor(
                                    Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
                        } else {
                            readStatusText.setTextColor(Color.rgb(177, 177, 177));
                        }
                        break;
                    }
                }
                // Without the flag, read falls through unread to default and all indicators are hidden.
            case unread:
                // Same flag rule as for read. Without the flag this case falls through to default.
                if (com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getRecentSession(message.getSessionId()) != null) {
                    if ("1".equals(com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getRecentSession(message.getSessionId()).getUnreadFlag())) {
                        progressBar.setVisibility(View.GONE);
                        alertView.setVisibility(View.GONE);
                        readStatusText.setVisibility(View.VISIBLE);
                        readStatusText.setText(R.string.ysf_message_unread);
                        if (ThemeManager.getInstance().isThemeEnabled()) {
                            readStatusText.setTextColor(
                                    Color.parseColor(ThemeManager.getInstance().getUiConfig().getUnreadStatusColor()));
                        } else {
                            readStatusText.setTextColor(context.getResources()
                                    .getColor(R.color.ysf_blue_337EFF));
                        }
                        break;
                    }
                }
            // Any status not handled above, or not carrying the flag, hides all three indicators.
            default:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
                readStatusText.setVisibility(View.GONE);
                break;
        }
    }

    private void hideNickname() {
        nicknameText.setVisibility(View.GONE);
    }

    /**
     * 是否显示聊天头像
     */
    protected boolean showAvatar() {
        return true;
    }

    /**
     * The quick container and robot answer area stay hidden unless a subclass overrides their show
     * methods to return true.
     */
    private void updateQuickContainer() {
        if (showQuickContainer()) {
            quickContainer.setVisibility(View.VISIBLE);
        } else {
            quickContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示快捷入口容器
     */
    protected boolean showQuickContainer() {
        return false;
    }

    private void updateRobotAnswer() {
        if (showRobotAnswer()) {
            robotAnswerParent.setVisibility(View.VISIBLE);
        } else {
            robotAnswerParent.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示机器人多个答案
     */
    protected boolean showRobotAnswer() {
        return false;
    }

    /**
     * The time is shown only for messages the adapter reports as selected.
     */
    private void updateTimeText() {
        if (getAdapterCallback().isSelected(message)) {
            timeText.setVisibility(View.VISIBLE);
            String time = TimeUtils.formatTime(context, message.getTime());
            timeText.setText(time);
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    // 设置标记读状态
    protected void markRedPacketRead() {
        // Only messages with a file attachment are passed to CloudShopService.updateMessage; all
        // other messages are left alone.
        if (message.getAttachment() != null && message.getAttachment() instanceof FileAttachment) {
            EventBus
                    .getService(CloudShopService.class)
                    .updateMessage(message, true);
        }
    }

    // 首先，资源、通用变量初始化
    @Override
    protected final int getItemLayout() {
        return R.layout.ysf_message_item;
    }

    // 其次，View内部控件绑定
    @Override
    protected final void bindViews() {
        // Shared row views are looked up once per holder. The subclass layout is then inflated
        // into contentLayout before findContentViews runs, because the subclass views exist only
        // after that inflation.
        timeText = findView(R.id.ysf_message_item_time);
        leftPortrait = findView(R.id.ysf_message_item_portrait_left);
        leftNameText = findView(R.id.ysf_message_item_left_name);
        rightPortrait = findView(R.id.ysf_message_item_portrait_right);
        alertView = findView(R.id.ysf_message_item_alert);
        progressBar = findView(R.id.ysf_message_item_progress);
        nicknameText = findView(R.id.ysf_message_item_nickname);
        contentLayout = findView(R.id.ysf_message_item_content);
        contentLayout.setDetachListener(this);

        trashIcon = findView(R.id.ysf_message_item_trash_icon);
        trashTipsText = findView(R.id.ysf_message_item_trash_tips);
        readStatusText = findView(R.id.tv_message_item_read_status);
        quickContainer = findView(R.id.ysf_ll_message_item_quick_container);
        robotAnswerParent = findView(R.id.ysf_ll_check_robot_answer_parent);
        robotAnswerTags = findView(R.id.ysf_fl_check_robot_answer_tag);
        robotAnswerOkButton = findView(R.id.ysf_btn_robot_answer_ok);
        withdrawalLayout = findView(R.id.ysf_message_item_withdrawal_ll);
        withdrawalText = findView(R.id.ysf_message_item_withdrawal_tv);
        reeditText = findView(R.id.ysf_message_item_reedit_tv);

        // inflate contentView
        View.inflate(rootView.getContext(), getContentLayoutRes(), contentLayout);

        // load content view holder
        findContentViews();
        if (ThemeManager.getInstance().isThemeEnabled()) {
            leftNameText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
        }
    }

    /**
     * 绑定消息数据
     *
     * @param data 消息
     */
    @Override
    protected final void bindMessage(Object data) {
        // The order matters. updateTrashTips runs after updateStatus and may hide the read label
        // again. updateBubbleStyle runs after updateAvatarAndName and can only hide portraits and
        // the name. bindContent runs after updateContentGravity, so a subclass can repaint the
        // bubble. updateRecallState runs last and sets the final alpha.
        this.message = (IMessage) data;
        updateAvatarAndName();
        hideNickname();
        updateQuickContainer();
        updateRobotAnswer();
        updateTimeText();
        updateStatus();
        setClickListeners();
        setLongClickListeners();
        //定义item气泡到左右边
        updateContentGravity();
        setClickListeners();
        updateTrashTips();
        updateBubbleStyle();
        bindContent();
        //撤回状态
        updateRecallState();
    }

    private void updateTrashTips() {
        // The audit icon needs a non-empty tip and a blocked audit; the tip text needs only a
        // non-empty tip. Example: a tip whose audit is not blocked shows the text without the
        // icon.
        String trashTips = MessageAudit.getAuditTip(context, message);
        trashIcon.setVisibility(!TextUtils.isEmpty(trashTips) && MessageAudit.isAuditBlocked(message) ? View.VISIBLE : View.GONE);
        trashTipsText.setVisibility(TextUtils.isEmpty(trashTips) ? View.GONE : View.VISIBLE);
        trashTipsText.setText(trashTips);
        // Hides the read label that updateStatus may have just shown.
        if (!TextUtils.isEmpty(trashTips) && MessageAudit.isAuditBlocked(message)) {
            readStatusText.setVisibility(View.GONE);
        }
    }

    private void updateBubbleStyle() {
        // Theme rules run first, then style config rules. Both only hide views and never show
        // them, so anything hidden here stays hidden until the next bind runs updateAvatarAndName
        // again.
        UiStyleConfig styleConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        // With the theme on and avatar config off, a hide flag of 1 hides both portraits and the
        // left name.
        if (ThemeManager.getInstance().isThemeEnabled() && !ThemeManager.getInstance().getUiConfig().isAvatarConfigEnabled() &&
                ThemeManager.getInstance().getUiConfig().getAvatarHideFlag() == 1) {
            leftPortrait.setVisibility(View.GONE);
            rightPortrait.setVisibility(View.GONE);
            leftNameText.setVisibility(View.GONE);
        }
        if (ThemeManager.getInstance().isThemeEnabled() && ThemeManager.getInstance().getUiConfig().isAvatarConfigEnabled() &&
                ThemeManager.getInstance().getUiConfig().getLeftAvatarFlag() == 0) {
            leftPortrait.setVisibility(View.GONE);
            leftNameText.setVisibility(View.GONE);
        }
        // With avatar config on, the right portrait follows its own flag when right config is
        // enabled, and otherwise follows the shared hide flag.
        if (ThemeManager.getInstance().isThemeEnabled() && ThemeManager.getInstance().getUiConfig().isAvatarConfigEnabled()) {
            if (ThemeManager.getInstance().getUiConfig().isRightAvatarConfigEnabled() &&
                    ThemeManager.getInstance().getUiConfig().getRightAvatarFlag() == 0) {
                rightPortrait.setVisibility(View.GONE);
            } else if (!ThemeManager.getInstance().getUiConfig().isRightAvatarConfigEnabled() &&
                    ThemeManager.getInstance().getUiConfig().getAvatarHideFlag() == 1) {
                rightPortrait.setVisibility(View.GONE);
            }

        }

        // The style config also sets the avatar shape and styles the time text. A nonzero
        // tipsTextColor wins over the theme hint color, and neither is applied when the style
        // config is null.
        if (styleConfig != null) {
            leftPortrait.setShape(styleConfig.avatarShape);
            rightPortrait.setShape(styleConfig.avatarShape);
            if (styleConfig.hideLeftAvatar) {
                leftPortrait.setVisibility(View.GONE);
                leftNameText.setVisibility(View.GONE);
            }
            if (styleConfig.hideRightAvatar) {
                rightPortrait.setVisibility(View.GONE);
            }

            if (styleConfig.hideLeftNickname) {
                leftNameText.setVisibility(View.GONE);
            }
            if (styleConfig.tipsTextSize > 0) {
                timeText.setTextSize(styleConfig.tipsTextSize);
            }
            if (styleConfig.tipsTextColor != 0) {
                timeText.setTextColor(styleConfig.tipsTextColor);
            } else {
                if (ThemeManager.getInstance().isThemeEnabled()) {
                    timeText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
                }
            }
        }
    }

    /**
     * 撤回状态显示
     */
    private void updateRecallState() {
        // 消息撤回后显示撤回提示
        if (message.getStatus() == com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.recall) {
            withdrawalLayout.setVisibility(View.VISIBLE);
            withdrawalText.setVisibility(View.VISIBLE);
            // 消息重新编辑
            if (message.getMsgType() == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.text || message.getAttachment() instanceof QuotedMessage) {
                reeditText.setVisibility(View.VISIBLE);
                reeditText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (getAdapterCallback().getActionListener() != null) {
                            getAdapterCallback().getActionListener().onMessageReedit(message);
                        }
                    }
                });
            } else {
                reeditText.setVisibility(View.GONE);
            }

            if (ThemeManager.getInstance().isThemeEnabled()) {
                withdrawalLayout.getBackground().setColorFilter(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTipBackgroundColor()),
                        PorterDuff.Mode.SRC_IN);
                withdrawalText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
                reeditText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getReeditColor()));
            }
            // Recalled content is faded to 0.6 alpha. The else branch restores 1, so a rebound row
            // is not left faded.
            setContentAlpha(0.6f);
        } else {
            withdrawalLayout.setVisibility(View.GONE);
            withdrawalText.setVisibility(View.GONE);
            reeditText.setVisibility(View.GONE);
            setContentAlpha(1);
        }
    }

    /**
     * Only the content container and the right portrait change alpha; the left portrait keeps full
     * opacity.
     */
    public void setContentAlpha(float alpha) {
        contentLayout.setAlpha(alpha);
        rightPortrait.setAlpha(alpha);
    }

    //============== 内容区域查找、绑定 ===============

    /**
     * 内容区域数据绑定
     */
    protected abstract void bindContent();


    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    // 扩展字段中 '#' 之前的部分为会话 ID
    protected long getMsgSessionId() {
        // Example: an ext of "123#x" gives 123. With no '#', indexOf returns -1 and substring
        // throws; a null ext or a non-numeric prefix also throws. Every such failure is logged and
        // returns 0.
        try {
            return Long.valueOf(message.getExt().substring(0, message.getExt().indexOf('#')));
        } catch (Exception e) {
            Logger.error("MsgViewHolderBase", "getMsgSessionId Error", e);
        }
        return 0;
    }

    protected LinearLayout getQuickContainer() {
        return quickContainer;
    }

}
