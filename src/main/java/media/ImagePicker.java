package media;

import java.io.File;

/** Picking pictures for the chat. */
public final class ImagePicker {

    /** Gets each picture picked: the file to send, where it was picked from, sent uncompressed. */
    public interface PickCallback {
        void onPicked(File file, String sourcePath, boolean isOriginalImage);
    }

    private ImagePicker() {
    }
}
