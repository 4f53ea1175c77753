package media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.qiyukf.uikit.session.activity.PickImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import app.storage.FileType;
import app.storage.StorageUtils;

/** Picking pictures for the chat. */
public final class ImagePicker {

    /** Gets each picture picked: the file to send, where it was picked from, sent uncompressed. */
    public interface PickCallback {
        void onPicked(File file, String sourcePath, boolean isOriginalImage);
    }

    private ImagePicker() {
    }

    /**
     * PickImageActivity's result: each chosen picture goes to the callback. There is no preview screen, so the
     * preview's request code is not used.
     */
    public static void handlePickResult(Fragment fragment, Intent data, int previewRequestCode, PickCallback callback) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(PickImageActivity.EXTRA_PATHS);
        if (paths == null) {
            return;
        }
        boolean original = data.getBooleanExtra(PickImageActivity.EXTRA_ORIGINAL, false);
        for (String path : paths) {
            callback.onPicked(new File(path), path, original);
        }
    }

    /** A preview's result carries the pictures as the picker does. */
    public static void handlePreviewResult(Fragment fragment, Intent data, int requestCode, int pickRequestCode,
                                           PickCallback callback) {
        handlePickResult(fragment, data, pickRequestCode, callback);
    }

    /** The system chooser's result: each picture is copied into the temp folder and handed on. */
    public static void handleSystemPickResult(Activity activity, Intent data, PickCallback callback) {
        if (data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            File file = new File(StorageUtils.getOrCreateFilePath(UUID.randomUUID() + ".jpg", FileType.TYPE_TEMP));
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                callback.onPicked(file, uri.toString(), false);
            } catch (Exception e) {
                Log.w("ImagePicker", "Could not copy picked picture " + uri, e);
                file.delete();
            }
        }
    }
}
