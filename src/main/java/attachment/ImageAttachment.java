package attachment;

import json.JsonField;

/**
 * An image message's attachment: the file plus its width and height in pixels.
 */
public class ImageAttachment extends FileAttachment {

    @JsonField("w")
    private int width;

    @JsonField("h")
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
