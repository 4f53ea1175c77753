/*
 * Records a video on click and sends it as a video message. onClick starts recording under inner
 * code 11, and onActivityResult passes that result to the recorder. The recorder's callback
 * measures the file with a MediaPlayer before MessageSender sends it. The recorder is created
 * lazily and is transient, so it is built again after deserialization.
 */
package app.session.action;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import app.sender.MessageSender;
import message.api.MessageBuilder;

import java.io.File;

import media.VideoRecorder;

/**
 * 点击拍摄视频的响应事件
 */
public class VideoAction extends BaseAction {

    protected transient VideoRecorder recorder;
    private int themeColor = 0;

    public VideoAction(int iconResId, String title) {
        super(iconResId, title);
    }

    public VideoAction(String text, String title) {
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
        getRecorder().recordVideo(makeRequestCode(11));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the inner code 11 is handled; any other code, including a packed one, is ignored.
        if (requestCode == 11) {
            getRecorder().onRecordResult(data);
        }
    }

    private void initRecorder() {
        recorder = new VideoRecorder(getFragment(), new VideoRecorder.RecordCallback() {

            @Override
            public void onVideoReady(File file, String md5) {
                MediaPlayer mediaPlayer = createPlayer(file);
                // Duration is in milliseconds as MediaPlayer reports it; if no player could be
                // made, duration, width and height are all sent as 0.
                long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
                int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                if (mediaPlayer != null) {
                    // The player serves only to read metadata and is released before the message
                    // is sent.
                    mediaPlayer.release();
                }
                MessageSender.send(MessageBuilder.createVideoMessage(getSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, file, duration,
                        width, height, file.getName()));
            }
        });

    }

    private MediaPlayer createPlayer(File file) {
        try {
            // MediaPlayer.create returns null on failure, and any thrown exception is logged and
            // also ends in null.
            return MediaPlayer.create(getActivity(), Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private VideoRecorder getRecorder() {
        if (recorder == null) {
            initRecorder();
        }
        return recorder;
    }

}
