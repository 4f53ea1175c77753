/*
 * Lets the user choose an existing video and sends it as a video message. onClick asks the
 * recorder to choose under inner code 10. The result goes to the system or the built-in handler,
 * depending on the settings flag x. The callback then reads duration and size through a
 * MediaPlayer before sending.
 */
package app.session.action;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import app.sender.MessageSender;
import message.api.MessageBuilder;

import com.qiyukf.unicorn.CustomerServiceSdk;

import java.io.File;

import media.VideoRecorder;

/**
 * 选择视频的响应事件
 */
public class VideoRecordAction extends BaseAction {

    private transient VideoRecorder recorder;
    private int themeColor = 0;

    public VideoRecordAction(int iconResId, String title) {
        super(iconResId, title);
    }

    public VideoRecordAction(String text, String title) {
        super(text, title);
    }

    @Override
    public int getThemeColor() {
        return themeColor == 0 ? super.getThemeColor() : themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void onClick() {
        getRecorder().chooseVideo(makeRequestCode(10));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            // The flag is read again here, not saved at click time, so it must not change while
            // the chooser is open.
            if (CustomerServiceSdk.getSettings().x) {
                getRecorder().onSystemChooseResult(getActivity(), data);
            } else {
                getRecorder().onChooseResult(data);
            }
        }
    }

    private void initRecorder() {
        recorder = new VideoRecorder(getFragment(), new VideoRecorder.RecordCallback() {

            @Override
            public void onVideoReady(File file, String md5) {
                // 超过 50MB 的视频不发送
                if (!CustomerServiceSdk.getSettings().x || file.length() <= (50 * (1024 * 1024))) {
                    MediaPlayer mediaPlayer = createPlayer(file);
                    // Without a player, duration, width and height are sent as 0.
                    long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
                    int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                    int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    MessageSender.send(MessageBuilder.createVideoMessage(getSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, file, duration,
                            width, height, file.getName()));
                }
            }
        });

    }

    private MediaPlayer createPlayer(File file) {
        try {
            return MediaPlayer.create(getActivity(), Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions from MediaPlayer.create are logged and reported as null, like a plain failed
        // create.
        return null;
    }

    private VideoRecorder getRecorder() {
        if (recorder == null) {
            initRecorder();
        }
        return recorder;
    }

}
