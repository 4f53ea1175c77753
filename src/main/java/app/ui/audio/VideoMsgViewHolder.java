/*
 * Shows a video message's thumbnail in the picture bubble layout, sizing it from the width and
 * height stored in the video attachment.
 */
package app.ui.audio;

import com.qiyukf.unicorn.R;

import attachment.VideoAttachment;
import imaging.ImageSizeCalculator;

/** A video message: its thumbnail in the picture bubble. */
public class VideoMsgViewHolder extends ThumbMessageItem {

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_picture;
    }

    @Override
    protected int[] getImageSize() {
        // The cast assumes this holder only gets messages whose attachment is a VideoAttachment;
        // any other kind throws ClassCastException.
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        return new int[]{attachment.getWidth(), attachment.getHeight()};
    }

    @Override
    protected void applyThumbSize(ImageSizeCalculator.Size size) {
        setViewSize(size.width, size.height, coverView);
    }

    @Override
    protected String resolvePath(String path) {
        // The thumbnail path is used as given, with no mapping.
        return path;
    }
}
