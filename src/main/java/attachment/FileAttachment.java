package attachment;

import android.text.TextUtils;

import json.JsonField;
import message.attachment.BaseAttachment;

/**
 * A file message's attachment: local path, size, shown name, extension, download url and the
 * scene it is stored under.
 */
public class FileAttachment extends BaseAttachment {

    @JsonField("path")
    private String path;

    @JsonField("size")
    private long size;

    @JsonField("name")
    private String displayName;

    @JsonField("ext")
    private String extension;

    @JsonField("url")
    private String url;

    @JsonField("scene")
    private String scene;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /** The local thumbnail beside the file, or null without a local path. */
    public String getThumbPath() {
        return TextUtils.isEmpty(path) ? null : path + ".thumb";
    }
}
