/*
 * Queries MediaStore's external files collection for rows whose MIME type is in the configured
 * set, optionally limited to one album, newest first, and hands the cursor to Callbacks. onCreate
 * must run before load, because load uses its context. Each load closes the previous cursor only
 * after the new query returns. onDestroy resets the callbacks and closes the last cursor.
 */
package app.mediacollection;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.qiyukf.unicorn.mediaselect.internal.entity.Album;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import app.mediaselect.MediaSelectConfig;
import app.mediaselect.mime.MimeType;

/** Loads an album's pictures and videos from MediaStore, newest first, of the types MediaSelectConfig asks for. */
public class AlbumCursorLoader {

    public interface Callbacks {
        void onCursorLoaded(Cursor cursor);

        void onLoaderReset();
    }

    static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION,
            MediaStore.MediaColumns.WIDTH};

    private Context context;
    private Callbacks callbacks;
    private Cursor cursor;

    public void onCreate(Context context, Callbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** Without allowGif, GIF pictures are left out. */
    public void load(Album album, boolean allowGif) {
        Set<MimeType> types = MediaSelectConfig.getInstance().mimeTypeSet;
        // A null config set means every type. The set is copied so that removing GIF below leaves
        // the config's own set unchanged.
        types = types == null ? EnumSet.allOf(MimeType.class) : EnumSet.copyOf(types);
        if (!allowGif) {
            types.remove(MimeType.GIF);
        }
        List<String> args = new ArrayList<>();
        // Adds one placeholder per type, with the values kept in args; for JPEG and PNG the result
        // is "mime_type IN (?,?)" with args image/jpeg and image/png.
        StringBuilder where = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        for (MimeType type : types) {
            where.append(args.isEmpty() ? "?" : ",?");
            args.add(type.mimeTypeName);
        }
        where.append(')');
        // The all-media album adds no bucket condition, so it spans every bucket.
        if (album != null && !album.isAll()) {
            where.append(" AND " + MediaStore.MediaColumns.BUCKET_ID + "=?");
            args.add(album.id);
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor loaded = context.getContentResolver().query(uri, PROJECTION, where.toString(),
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // An adapter still holding the old cursor then sees it as closed and counts zero rows
        // until the new one is swapped in.
        if (cursor != null) {
            cursor.close();
        }
        cursor = loaded;
        if (callbacks != null) {
            callbacks.onCursorLoaded(cursor);
        }
    }

    public void onDestroy() {
        if (callbacks != null) {
            callbacks.onLoaderReset();
            callbacks = null;
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
