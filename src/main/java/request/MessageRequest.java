/*
 * Plays a clip through one MediaPlayer at a time: execute releases any current player, builds a
 * new one from the task's stream type and content, and reports start, completion and errors back
 * to the task.
 */
package request;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import player.BaseAudioPlayer;

/** Plays one task's clip on a MediaPlayer and reports its end or failure to the task. */
public final class MessageRequest {

    private MediaPlayer player;

    public void execute(final BaseAudioPlayer<?>.PlayerTask task) {
        // Releases the previous player first, so two clips never play at once through this object.
        stop();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(task.getStreamType()).build());
            mediaPlayer.setDataSource(task.getItem().getContent());
            mediaPlayer.setOnCompletionListener(mp -> task.onComplete());
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                task.onError("play error " + what);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            task.onStarted();
        } catch (Exception e) {
            task.onError(String.valueOf(e.getMessage()));
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
