/*
 * Persists a list of selected media Items by Java serialization into qiyu/picker_photos under the
 * app's files directory. savePickedPhotos overwrites that file, and loadPickedPhotos reads it back
 * and then deletes it, so a saved list can be loaded once. Every exception is swallowed in both
 * directions.
 */
package media;

import android.content.Context;

import com.qiyukf.unicorn.mediaselect.internal.entity.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 功能：已选择照片存储
 */
public final class PickedPhotoStore {
    @SuppressWarnings("unchecked")
    public static ArrayList<Item> loadPickedPhotos(Context context) {
        ObjectInputStream ois = null;
        ArrayList<Item> pickedPhotoInfoList = null;
        try {
            String path = context.getFilesDir().getPath() + "/qiyu/picker_photos";
            File file = new File(path);
            if (file.exists()) {
                ois = new ObjectInputStream(new FileInputStream(file));
                pickedPhotoInfoList = (ArrayList<Item>) ois.readObject();
                ois.close();
                // Deleting after a successful read makes the saved selection one-shot; if reading
                // throws first, the file stays for the next attempt.
                file.delete();
            }
        } catch (Exception e) {
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Never returns null: a missing file or any failure yields an empty list.
        return pickedPhotoInfoList != null ? pickedPhotoInfoList : new ArrayList<Item>();
    }

    public static void savePickedPhotos(Context context, ArrayList<Item> pickedPhotoInfoList) {
        ObjectOutputStream oos = null;
        try {
            String path = context.getFilesDir().getPath() + "/qiyu/picker_photos";
            File file = new File(path);
            // Creates the qiyu directory first, since FileOutputStream fails when the parent
            // folder is missing.
            file.getParentFile().mkdirs();
            oos = new ObjectOutputStream(new FileOutputStream(path));
            oos.writeObject(pickedPhotoInfoList);
            oos.close();
        } catch (Exception e) {
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
