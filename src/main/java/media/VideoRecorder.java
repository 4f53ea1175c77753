package media;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;

import app.storage.FileType;
import app.storage.StorageUtils;

/**
 * Records a video with the camera app for the fragment, copies what it hands back into the temp
 * folder and hands the file and its MD5 to the callback.
 */
public final class VideoRecorder {

    public interface RecordCallback {
        void onVideoReady(File file, String md5);
    }

    private final Fragment fragment;
    private final RecordCallback callback;

    public VideoRecorder(Fragment fragment, RecordCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void recordVideo(int requestCode) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
    }

    /** Opens the gallery's videos to choose one from. */
    public void chooseVideo(int requestCode) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public void onChooseResult(Intent data) {
        onRecordResult(data);
    }

    /** What the system's chooser handed back, read through the activity. */
    public void onSystemChooseResult(android.app.Activity activity, Intent data) {
        onRecordResult(data);
    }

    /** The camera app's result; nothing happens when it brought no video back. */
    public void onRecordResult(Intent data) {
        Uri video = data == null ? null : data.getData();
        if (video == null) {
            return;
        }
        File file = new File(StorageUtils.getOrCreateFilePath(UUID.randomUUID() + ".mp4", FileType.TYPE_TEMP));
        try (InputStream in = fragment.getContext().getContentResolver().openInputStream(video);
             OutputStream out = new FileOutputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                digest.update(buffer, 0, read);
            }
            StringBuilder md5 = new StringBuilder();
            for (byte b : digest.digest()) {
                md5.append(String.format("%02x", b));
            }
            callback.onVideoReady(file, md5.toString());
        } catch (Exception e) {
            file.delete();
            Log.e("VideoRecorder", "Could not copy the video", e);
            if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), "Could not save the video", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
