/*
 * Shared base for thumbnail bubbles over a FileAttachment. bindContent resets the cover, then
 * loads the thumbnail path, or else the resolved full path, or else nothing. loadThumb sizes the
 * view before drawing, and updateStatus2 then sets the alert and progress views. Subclasses supply
 * the image size, how a computed size is applied, and how a stored path is resolved.
 */
package app.ui.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.qiyukf.uikit.common.ui.imageview.MsgThumbImageView;
import com.qiyukf.unicorn.R;

import app.util.ScreenUtil;
import attachment.FileAttachment;
import attachment.VideoAttachment;
import imaging.ImageSizeCalculator;
import progress.MessageStatusText;

public abstract class ThumbMessageItem extends MsgViewHolderBase {

    protected MsgThumbImageView thumbView;
    protected TextView progressText;
    protected ImageView coverView;

    private int getDefaultCoverRes() {
        return R.drawable.ysf_back_img_msg;
    }

    private int getPlaceholderRes() {
        return R.drawable.ysf_image_placeholder_loading;
    }

    public static int getDefaultThumbWidth() {
        return ScreenUtil.dpToPx(140.0F);
    }

    public static int getDefaultThumbHeight() {
        // The height is 23.75% of the screen width, truncated; a 1080px-wide screen gives 256.
        return (int) (ScreenUtil.getScreenWidth() * 0.2375);
    }

    private void loadThumb(String path) {
        ImageSizeCalculator.Size size = computeThumbSize();

        setViewSize(size.width, size.height, thumbView);
        applyThumbSize(size);

        // A video attachment's file is decoded to a Bitmap here before being passed on. Other
        // files pass their path, and a null path passes the loading placeholder resource.
        if (path != null) {
            if (message.getAttachment() instanceof VideoAttachment) {
                Bitmap videoThumb = BitmapFactory.decodeFile(path);
                thumbView.a(videoThumb, size.width, size.height, getBackgroundRes());
            } else {
                thumbView.b(path, size.width, size.height, getBackgroundRes());
            }
        } else {
            thumbView.c(getPlaceholderRes(), size.width, size.height, getBackgroundRes());
        }
    }

    private int getBackgroundRes() {

        return R.drawable.ysf_ic_img_msg_back;

    }

    private void updateStatus2() {
        // The alert view is set only when neither path is present; otherwise it keeps the
        // visibility it already had.
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        if (TextUtils.isEmpty(fileAttachment.getPath()) && TextUtils.isEmpty(fileAttachment.getThumbPath())) {
            if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
                alertView.setVisibility(View.VISIBLE);
            } else {
                alertView.setVisibility(View.GONE);
            }
        }
        // Progress text shows while the message is sending or the attachment is transferring,
        // formatted from the adapter callback's progress for this message.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(MessageStatusText.format(getAdapterCallback().getProgress(message)));
        } else {
            progressText.setVisibility(View.GONE);
        }
    }

    protected ImageSizeCalculator.Size computeThumbSize() {
        int[] size = getImageSize();
        // A missing or non-positive size yields a square of the averaged defaults; for example, a
        // 280px default width and 256px default height give 268x268.
        if (size == null || size[0] <= 0 || size[1] <= 0) {
            int avg = (getDefaultThumbWidth() + getDefaultThumbHeight()) / 2;
            return new ImageSizeCalculator.Size(avg, avg);
        }
        // A known size is passed with the default width and height to
        // ImageSizeCalculator.calculate.
        return ImageSizeCalculator.calculate(size[0], size[1], getDefaultThumbWidth(), getDefaultThumbHeight());
    }

    /**
     * The array holds two entries, read as width then height; null or non-positive values select
     * the fallback square.
     */
    protected abstract int[] getImageSize();

    protected abstract void applyThumbSize(ImageSizeCalculator.Size size);

    protected abstract String resolvePath(String storePath);

    @Override
    protected void bindContent() {
        coverView.setImageResource(getDefaultCoverRes());

        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        String path = fileAttachment.getPath();
        String thumbPath = fileAttachment.getThumbPath();
        // A thumbnail path is used as it is, while a full path is used only after resolvePath.
        if (!TextUtils.isEmpty(thumbPath)) {
            loadThumb(thumbPath);
        } else if (!TextUtils.isEmpty(path)) {
            loadThumb(resolvePath(path));
        } else {
            loadThumb(null);
            // With no path at all, a transferred or default attach status calls markRedPacketRead.
            if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
                markRedPacketRead();
            }
        }

        updateStatus2();
    }

    @Override
    protected void findContentViews() {
        thumbView = (MsgThumbImageView) findView(R.id.message_item_thumb_thumbnail);
        progressText = (TextView) findView(R.id.message_item_thumb_progress_text);
        coverView = (ImageView) findView(R.id.message_item_thumb_cover);
        //关闭硬件加速
        thumbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }
}
