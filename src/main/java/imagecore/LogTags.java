package imagecore;

public final class LogTags {
    /** The tag of the image loader's log lines. */
    public static final String TAG = "ImageLoader";
}
