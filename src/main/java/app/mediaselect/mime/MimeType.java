/*
 * Maps each type to the MIME name used in MediaStore queries and filter matches. ofImage and
 * ofVideo are EnumSet ranges, so they depend on the order the constants are declared in.
 */
package app.mediaselect.mime;

import java.util.EnumSet;
import java.util.Set;

/** The picture and video types the media selection shows. */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    MKV("video/x-matroska"),
    WEBM("video/webm");

    public final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        // A new picture type must be declared between JPEG and WEBP to fall in this range.
        return EnumSet.range(JPEG, WEBP);
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.range(MPEG, WEBM);
    }
}
