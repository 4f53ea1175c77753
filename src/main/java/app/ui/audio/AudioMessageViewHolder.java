/*
 * Renders a voice message in a chat list item, either as transcribed text or as a playable audio
 * bubble. bindContent picks the mode. The text path styles and linkifies the transcription. The
 * bubble path styles the bubble, sets status indicators, sizes the bubble from the duration along
 * an arctangent curve, and syncs with the shared AudioPlayer singleton. A listener on that
 * singleton starts and stops the frame animation for this holder's message. The listener is added
 * when the bubble is bound and removed in onViewDetached and onRecycle. Style getters prefer
 * UiStyleConfig values, then theme colors, then built-in resources.
 */
package app.ui.audio;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import player.BaseAudioPlayer;
import player.ListItem;
import message.audio.AudioPlayer;
import message.audio.MessageItem;
import emoji.EmojiSpanFactory;
import links.LinkTouchHandler;
import links.SpannableFactory;
import device.DeviceUtils;
import attachment.FileAttachment;
import attachment.MessageExtra;
import model.session.IMessage;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import ui.theme.ThemeManager;
import app.news.UiStyleConfig;
import app.util.TimeUtils;

/**
 * 语音消息渲染逻辑
 */

public class AudioMessageViewHolder extends MsgViewHolderBase {

    private TextView durationText;//语音长度时间
    private View audioContainer;// 消息体
    private View unreadIndicator;// 播放后未读标签
    private TextView textBody;// 语音转文字消息体
    private ImageView playingAnimation;// 语音动画容器
    /**
     * Set to true whenever updateStatus sees the sending status. It is cleared once the failure
     * toast is shown, so one sending-to-fail sequence gives at most one toast.
     */
    private boolean translateToastPending;
    /**
     * Assigned from AudioPlayer.getInstance() in findContentViews, so every method that uses it
     * relies on that having run first.
     */
    private AudioPlayer audioPlayer;

    /**
     * 语音播放状态监控回调
     */
    private BaseAudioPlayer.PlayerListener playStateListener = new BaseAudioPlayer.PlayerListener() {
        // The shared player reports every item it handles, so each callback first filters by
        // isCurrentMessage. On stop, the duration text is restored from the item and the animation
        // is reset.
        @Override
        public void onStopped(ListItem baseItem) {
            if (isCurrentMessage(baseItem)) {
                updateDurationText(baseItem.getDuration());
                stopPlayingAnimation();
            }
        }

        // Progress is ignored; the bubble shows only total duration, not elapsed time.
        @Override
        public void onProgress(ListItem baseItem, long currentPosition) {
        }

        @Override
        public void onStarted(ListItem baseItem) {
            if (isCurrentMessage(baseItem)) {
                startPlayingAnimation();
            }
        }
    };

    /**
     * 根据语音时长按反正切曲线计算消息体宽度
     * @param seconds 秒数
     * @param maxSeconds 最大秒数
     * @return 消息体宽度
     */
    private int calculateBubbleWidth(long seconds, int maxSeconds) {
        int minW = minBubbleWidth();
        int maxW = maxBubbleWidth();
        double width;

        // 默认显示最短距离
        if (seconds <= 0) {
            width = minW;
        } else if (seconds > 0 && seconds <= maxSeconds) {
            // The factor (2/π)·atan(s/10) rises from 0 toward 1, reaching 0.5 at 10 seconds. With
            // a 1080 px short side, minW = 202 and maxW = 648, so 10 s gives 202 + 446·0.5 = 425
            // px. Beyond maxSeconds the width is simply maxW.
            width = (maxW - minW) * (2 / Math.PI) * Math.atan(seconds / 10d) + minW;
        } else {
            width = maxW;
        }

        if (width < minW) {
            width = minW;
        } else if (width > maxW) {
            width = maxW;
        }

        // The cast truncates the fraction, for example 425.0 becomes 425.
        return (int) width;
    }


    /**
     * Sizes the bubble, then shows the animation if the shared player is already on this message,
     * or the duration text and the idle last frame if it is not. The listener is registered
     * afterwards to catch later starts and stops.
     */
    private void initPlaybackState() {
        MessageExtra attachment = (MessageExtra) message.getAttachment();
        // The duration is in milliseconds; TimeUtils converts it to seconds for both width and
        // label.
        long millis = attachment.getDuration();
        updateBubbleWidth(millis);

        if (isPlayingThisMessage(audioPlayer, message)) {
            startPlayingAnimation();
        } else {
            updateDurationText(millis);
            stopPlayingAnimation();
        }

        audioPlayer.addListener(playStateListener);
    }

    /**
     * The bubble's upper bound is 60% of the screen's short side, for example 432 px on a 720 px
     * side.
     */
    private static int maxBubbleWidth() {
        int shortSide = ScreenUtil.getShortSide();
        return (int) (shortSide * 0.6);
    }

    /**
     * The bubble's lower bound is 18.75% of the short side, for example 135 px on a 720 px side.
     */
    private static int minBubbleWidth() {
        int shortSide = ScreenUtil.getShortSide();
        return (int) (shortSide * 0.1875);
    }

    /**
     * Emoji spans are built first, and link spans are then added on top of that text.
     */
    private CharSequence buildBodyText() {
        MessageExtra attachment = (MessageExtra) message.getAttachment();
        SpannableString spannable = EmojiSpanFactory.buildTextSpan(context, attachment.getAudioText());
        return SpannableFactory.buildSpannable(context, spannable);
    }

    private boolean isCurrentMessage(ListItem baseItem) {
        // This compares by reference, so another IMessage object for the same message does not
        // match.
        return baseItem instanceof MessageItem && ((MessageItem) baseItem).getMessage() == message;
    }


    private boolean isPlayingThisMessage(AudioPlayer audioPlayer, IMessage message) {
        // Unlike isCurrentMessage, this matches through isSameMessageAs. A holder bound while its
        // message is playing therefore starts the animation without waiting for onStarted.
        return audioPlayer.getPlayingMessage() != null && audioPlayer.getPlayingMessage().isSameMessageAs(message);
    }

    // update user interface
    private void updateAudioBubbleStyle() {
        // The layout mirrors by direction. Incoming puts the animation on the left and the
        // duration on the right; outgoing does the reverse and hides the unread indicator.
        // Color.parseColor throws IllegalArgumentException if the theme string is not a color.
        if (isIncoming()) {
            setViewGravity(playingAnimation, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setViewGravity(durationText, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            audioContainer.setBackgroundResource(getLeftBackgroundRes3());

            ThemeManager.getInstance().tintBackgroundSecondary(audioContainer);
            playingAnimation.setBackgroundResource(getLeftAnimationRes());
            int colorInt = Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getIncomingTextColor());
            // The SRC_IN filter is set after setBackgroundResource, so it tints the newly loaded
            // animation drawable with the theme text color.
            playingAnimation.getBackground().setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);

            durationText.setTextColor(getLeftTextColor());
        } else {
            setViewGravity(playingAnimation, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setViewGravity(durationText, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            unreadIndicator.setVisibility(View.GONE);
            audioContainer.setBackgroundResource(getRightBackgroundRes3());

            ThemeManager.getInstance().tintBackground(audioContainer);
            playingAnimation.setBackgroundResource(getRightAnimationRes());
            int colorInt = Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getOutgoingTextColor());
            playingAnimation.getBackground().setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);

            durationText.setTextColor(getRightTextColor());
        }
    }

    /**
     * Uses the same directional backgrounds and colors as the bubble, then applies any configured
     * text size.
     */
    private void updateTextStyle() {
        if (isIncoming()) {
            textBody.setBackgroundResource(getLeftBackgroundRes3());
            ThemeManager.getInstance().tintBackgroundSecondary(textBody);
            textBody.setTextColor(getLeftTextColor());
        } else {
            textBody.setBackgroundResource(getRightBackgroundRes3());
            ThemeManager.getInstance().tintBackground(textBody);
            textBody.setTextColor(getRightTextColor());
        }

        applyTextSize();
    }
    /**
     * For the four resource getters, a configured id is used only if it is positive. Zero, the
     * default for an unset int, falls back to the built-in drawable.
     */
    private int getLeftAnimationRes() {
        UiStyleConfig config = CustomerServiceSdk.getSettings().uiStyleConfig;
        if (config != null && config.leftAnimationRes > 0) {
            return config.leftAnimationRes;
        } else {
            return R.drawable.ysf_audio_animation_list_left;
        }
    }

    private int getLeftBackgroundRes3() {
        UiStyleConfig config = CustomerServiceSdk.getSettings().uiStyleConfig;
        if (config != null && config.leftBackgroundRes > 0) {
            return config.leftBackgroundRes;
        } else {
            return R.drawable.ysf_msg_back_left_selector;
        }
    }

    private int getLeftTextColor() {
        UiStyleConfig config = CustomerServiceSdk.getSettings().uiStyleConfig;
        // A configured color is taken only if it is nonzero. Otherwise the theme's incoming color
        // is used when theming is on, and black when it is not.
        if (config != null && config.leftTextColor != 0) {
            return config.leftTextColor;
        } else {
            if (ThemeManager.getInstance().isThemeEnabled()) {
                int colorInt = Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getIncomingTextColor());
                return colorInt;
            } else {
                return Color.BLACK;
            }
        }
    }

    /**
     * Uses the configured link color for the message direction if it is nonzero. Otherwise it
     * falls back to the view's current text color, which bindContent has just set through
     * updateTextStyle.
     */
    private int getLinkColor(TextView textView) {
        UiStyleConfig config = CustomerServiceSdk.getSettings().uiStyleConfig;
        if (config != null) {
            if (isIncoming() && config.incomingLinkColor != 0) {
                return config.incomingLinkColor;
            }

            if (!isIncoming() && config.outgoingLinkColor != 0) {
                return config.outgoingLinkColor;
            }

        }
        int color = textView.getCurrentTextColor();
        // The mask drops alpha, so any black (for example 0xFF000000) becomes the blue link
        // resource, while white 0xFFFFFFFF stays white.
        if ((color & 0xffffff) == 0) {
            color = textView.getContext().getResources().getColor(R.color.ysf_text_link_color_blue);
        }
        return color;
    }

    /**
     * Only AnimationDrawable backgrounds animate. A configured resource of another drawable type
     * stays static.
     */
    private void startPlayingAnimation() {
        Drawable background = playingAnimation.getBackground();
        if (background instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) background;
            animation.start();
        }
    }
    // update user interface
    private void updateStatusIndicators() {

        // Alert visibility changes only when the attachment has no local path; otherwise it keeps
        // its previous state. The progress bar shows while sending or transferring. The unread dot
        // shows for incoming audio that has been transferred but is not yet read.
        FileAttachment attachment = (MessageExtra) message.getAttachment();
        com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum msgStatus = message.getStatus();
        com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum attStatus = message.getAttachStatus();

        if (TextUtils.isEmpty(attachment.getPath())) {
            // check alert button
            if (attStatus == com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.fail || msgStatus == com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.fail) {
                alertView.setVisibility(View.VISIBLE);
            } else {
                alertView.setVisibility(View.GONE);
            }
        }

        // 发送中
        if (msgStatus == com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.sending || attStatus == com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.transferring) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // check unread indicator 1.传输状态已完成 2.消息状态 不是已读状态
        if (isIncoming() && attStatus == com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.transferred && msgStatus != com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read) {
            unreadIndicator.setVisibility(View.VISIBLE);
        } else {
            unreadIndicator.setVisibility(View.GONE);
        }
    }

    private int getRightAnimationRes() {
        UiStyleConfig config = CustomerServiceSdk.getSettings().uiStyleConfig;
        if (config != null && config.rightAnimationRes > 0) {
            return config.rightAnimationRes;
        } else {
            return R.drawable.ysf_audio_animation_list_right;
        }
    }

    private int getRightBackgroundRes3() {
        UiStyleConfig config = CustomerServiceSdk.getSettings().uiStyleConfig;
        if (config != null && config.rightBackgroundRes > 0) {
            return config.rightBackgroundRes;
        } else {
            return R.drawable.ysf_msg_blue_back_rigth_selector;
        }
    }

    private int getRightTextColor() {
        UiStyleConfig config = CustomerServiceSdk.getSettings().uiStyleConfig;
        if (config != null && config.rightTextColor != 0) {
            return config.rightTextColor;
        } else {
            if (ThemeManager.getInstance().isThemeEnabled()) {
                int colorInt = Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getOutgoingTextColor());
                return colorInt;
            } else {
                return Color.WHITE;
            }
        }
    }

    // update user interface
    private void updateBubbleWidth(long totalTime) {
        // The curve is capped at 120 seconds; longer audio gets the full maximum width.
        long second = TimeUtils.toSeconds(totalTime);
        int maxTime = 120;
        int width = calculateBubbleWidth(second, maxTime);
        ViewGroup.LayoutParams params = audioContainer.getLayoutParams();
        params.width = width;
        audioContainer.setLayoutParams(params);
    }

    /**
     * true shows the text and hides the bubble and unread dot. false shows the bubble and the dot,
     * and updateStatusIndicators then decides the dot's final visibility.
     */
    private void setTextVisibility(boolean visibility) {
        textBody.setVisibility(visibility ? View.VISIBLE : View.GONE);
        audioContainer.setVisibility(visibility ? View.GONE : View.VISIBLE);
        unreadIndicator.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    private void applyTextSize() {
        UiStyleConfig config = CustomerServiceSdk.getSettings().uiStyleConfig;
        // Uses TextView.setTextSize(float), which takes scaled-pixel units. Without a positive
        // value, the size from the layout is kept.
        if (config != null && config.textSize > 0) {
            textBody.setTextSize(config.textSize);
        }
    }

    private void stopPlayingAnimation() {
        Drawable background = playingAnimation.getBackground();
        if (background instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) background;
            animation.stop();
            // Jumps to the final frame so an idle bubble shows the full icon rather than whichever
            // frame was current.
            animation.selectDrawable(animation.getNumberOfFrames() - 1);// show the last icon
        }
    }

    /**
     * A non-negative value is shown as seconds followed by a double-quote mark; a negative one
     * clears the label.
     */
    private void updateDurationText(long millisecond) {
        long second = TimeUtils.toSeconds(millisecond);
        if (second >= 0) {
            durationText.setText(second + "\"");
        } else {
            durationText.setText("");
        }
    }

    /**
     * Unregisters from the singleton so it no longer calls into a detached holder, and leaves the
     * icon on its idle frame.
     */
    @Override
    public void onViewDetached() {
        audioPlayer.removeListener(playStateListener);
        stopPlayingAnimation();
        super.onViewDetached();
    }

    /**
     * 播放语音
     */
    @Override
    protected void onItemClick2() {
        // Acts only in bubble mode, since the container is GONE when text is shown.
        if (audioContainer.getVisibility() == View.VISIBLE && audioPlayer != null) {
            if (isIncoming()) {
                // Incoming audio whose attachment is not fully transferred is refused with a
                // toast, before any playback call.
                if (message.getAttachStatus() != com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.transferred) {
                    ToastUtils.showShort(R.string.ysf_no_permission_audio_error);
                    return;
                }
            }
            // Hides the dot locally on tap; the message status itself is not changed here.
            if (message.getStatus() != com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read) {
                unreadIndicator.setVisibility(View.GONE);
            }
            boolean isSpeakerOn = DeviceUtils.isSpeakerOn();
            // With the speaker setting on, the voice-call stream is used; otherwise the music
            // stream.
            int streamType = isSpeakerOn ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
            audioPlayer.play(message, streamType);
            // Marks the play request as pending with the adapter callback, right after play is
            // started.
            audioPlayer.setPending(true, getAdapterCallback(), message);
        }
    }



    /**
     * 发送失败时提示转换文字失败
     */
    @Override
    protected void updateStatus() {
        // fail shows the alert, and for audio-to-text messages shows the failure toast once after
        // a sending state. unread and read drive the read-status label from the recent session's
        // unread flag.
        com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum msgStatus = message.getStatus();
        switch (msgStatus) {
            case fail:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.VISIBLE);
                MessageExtra attachment = (MessageExtra) message.getAttachment();
                if(attachment.isAudioToText() && translateToastPending == true) {
                    ToastUtils.showShort(R.string.ysf_audio_translate_to_text_failed);
                    translateToastPending = false;
                }
                break;
            case sending:
                progressBar.setVisibility(View.VISIBLE);
                alertView.setVisibility(View.GONE);
                //转换正在sending
                translateToastPending = true;
                // Arms the one-time failure toast for a later fail status.
                break;
            case unread:
                // The label stays hidden unless the recent session exists and its unread flag is
                // "1".
                if (CustomerServiceSdk.getSessionManager().getRecentSession(message.getSessionId()) == null || !"1".equals(CustomerServiceSdk.getSessionManager().getRecentSession(message.getSessionId()).getUnreadFlag())) {
                    progressBar.setVisibility(View.GONE);
                    alertView.setVisibility(View.GONE);
                    readStatusText.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    alertView.setVisibility(View.GONE);
                    readStatusText.setVisibility(View.VISIBLE);
                    readStatusText.setText(R.string.ysf_message_unread);
                    if (ThemeManager.getInstance().isThemeEnabled()) {
                        readStatusText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getUnreadStatusColor()));
                    } else {
                        readStatusText.setTextColor(Color.rgb(0x33, 0x88, 0xff));
                    }
                }
                break;
            case read:
                // Without that session or flag, this branch changes no views, so they keep their
                // earlier state.
                if (CustomerServiceSdk.getSessionManager().getRecentSession(message.getSessionId()) != null && "1".equals(CustomerServiceSdk.getSessionManager().getRecentSession(message.getSessionId()).getUnreadFlag())) {
                    progressBar.setVisibility(View.GONE);
                    alertView.setVisibility(View.GONE);
                    readStatusText.setVisibility(View.VISIBLE);
                    readStatusText.setText(R.string.ysf_message_read);
                    if(ThemeManager.getInstance().isThemeEnabled()) {
                        readStatusText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getMessageColors().getReadStatusColor()));
                    } else {
                        readStatusText.setTextColor(Color.rgb(0xb1, 0xb1, 0xb1));
                    }
                }
                break;
            default:
                progressBar.setVisibility(View.GONE);
                alertView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same cleanup as onViewDetached, so a reused holder does not receive callbacks for its old
     * message.
     */
    @Override
    public void onRecycle() {
        audioPlayer.removeListener(playStateListener);
        stopPlayingAnimation();
        super.onRecycle();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_audio;
    }

    @Override
    protected void findContentViews() {
        durationText = (TextView) findView(R.id.message_item_audio_duration);
        audioContainer = findView(R.id.message_item_audio_container);
        unreadIndicator = findView(R.id.message_item_audio_unread_indicator);
        playingAnimation = (ImageView) findView(R.id.message_item_audio_playing_animation);
        textBody = (TextView) findView(R.id.nim_message_item_text_body);
        // The player is the shared singleton, not a per-holder instance.
        audioPlayer = AudioPlayer.getInstance();
    }

    @Override
    protected void bindContent() {

        MessageExtra attachment = (MessageExtra) message.getAttachment();

        // Text mode needs both the flag and non-null text. A flagged message without text falls
        // back to the audio bubble.
        if (attachment.isAudioToText() && attachment.getAudioText() != null) {
            setTextVisibility(true);
            updateTextStyle();
            textBody.setText(buildBodyText());
            // This must run after updateTextStyle, because getLinkColor may read the text color
            // just set there.
            textBody.setLinkTextColor(getLinkColor(textBody));
            textBody.setOnTouchListener(LinkTouchHandler.create());
        } else {
            setTextVisibility(false);
            updateAudioBubbleStyle();
            // Runs after setTextVisibility(false), so its unread-dot decision overrides the
            // default VISIBLE set there.
            updateStatusIndicators();
            initPlaybackState();
        }

    }

    /**
     * Both base background hooks return 0; this holder sets its own backgrounds on audioContainer
     * and textBody through the ...Res3 getters.
     */
    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

}
