/*
 * One media row whose content uri is derived from its id and from whether its mime type is a
 * video. It travels between screens as a Parcelable and is stored through Java serialization.
 */
package com.qiyukf.unicorn.mediaselect.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * One picture or video of the gallery, as AlbumCursorLoader reads it (duration in ms); media.PickedPhotoStore keeps
 * picked ones serialized, their uri made again on reading.
 */
public class Item implements Parcelable, Serializable {

    public final long id;
    public final String mimeType;
    /**
     * The uri is transient, so serialization skips it; readResolve rebuilds the object through the
     * constructor so the uri is derived again.
     */
    public final transient Uri uri;
    public final String path;
    public final long size;
    public final long duration;
    public final int width;

    public Item(long id, String mimeType, String path, long size, long duration, int width) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.width = width;
        // A null mime type counts as an image; for example, id 42 with "video/mp4" gets the video
        // table's uri with 42 appended.
        Uri base = isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        this.uri = ContentUris.withAppendedId(base, id);
    }

    /** The row at the cursor's position; its columns are AlbumCursorLoader's projection. */
    public static Item valueOf(Cursor cursor) {
        // Columns are read by index in this order: id, mime type, path, size, duration, width.
        return new Item(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                cursor.getLong(4), cursor.getInt(5));
    }

    private Object readResolve() {
        return new Item(id, mimeType, path, size, duration, width);
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public boolean isGif() {
        return "image/gif".equals(mimeType);
    }

    @Override
    public boolean equals(Object o) {
        // Only the id and whether the item is a video are compared, the two inputs of uri;
        // hashCode mixes the same two, so equal items hash alike.
        return o instanceof Item && ((Item) o).id == id && ((Item) o).isVideo() == isVideo();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + (isVideo() ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the constructor's argument order, and createFromParcel reads them
        // back in that same order.
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(width);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in.readLong(), in.readString(), in.readString(), in.readLong(), in.readLong(), in.readInt());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
