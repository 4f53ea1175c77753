/*
 * Holds the permission arrays that the picture actions request.
 */
package app.userinfo;

/** The permissions the chat's picture actions ask for. */
public final class Permissions {

    public static final String[] CAMERA = {"android.permission.CAMERA"};

    /**
     * Android 13 (API 33) replaced READ_EXTERNAL_STORAGE with READ_MEDIA_IMAGES for images. The
     * choice is fixed when the class loads.
     */
    public static final String[] STORAGE = android.os.Build.VERSION.SDK_INT >= 33
            ? new String[]{"android.permission.READ_MEDIA_IMAGES"}
            : new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private Permissions() {
    }
}
