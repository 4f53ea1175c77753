/*
 * Shows an image message as a thumbnail, optionally with an action button driven by an "action"
 * JSON object in the message's local extension. bindContent sets up the button first, storing
 * thumbUrl, and then hands over to the thumbnail base class. applyThumbSize reads thumbUrl to
 * decide whether the cover also makes room for the button. Tapping the image opens a picture
 * viewer over every image message in the adapter, starting at this one; tapping a button that has
 * a URL opens that URL.
 */
package app.ui.audio;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qiyukf.uikit.session.activity.WatchMessagePictureActivity;
import com.qiyukf.unicorn.R;

import java.util.ArrayList;

import org.json.JSONObject;

import attachment.ImageAttachment;
import imaging.ImageSizeCalculator;
import links.UrlOpener;
import model.session.IMessage;
import util.JsonUtils;

/**
 * 图片消息显示ViewHolder
 * <p>
 */
public class PictureMsgViewHolder extends ThumbMessageItem {

    protected TextView thumbButton;

    protected String thumbUrl;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_picture;
    }

    @Override
    protected void findContentViews() {
        super.findContentViews();
        thumbButton = findView(R.id.tv_nim_message_item_thumb_button);
    }

    @Override
    protected void bindContent() {
        updateActionButton();

        super.bindContent();
    }

    private void updateActionButton() {
        // Reset first, so a rebound holder does not keep the previous message's URL.
        thumbUrl = null;
        if (message.getLocalExtension() == null) {
            thumbButton.setOnClickListener(null);
            thumbButton.setVisibility(View.GONE);
            return;
        }

        // The action value is expected to be a JSONObject. Its "label" sets the button text,
        // falling back to a stock string, and its "url" decides whether the button is clickable.
        // With a label but no URL, the button is shown but does nothing.
        if (message.getLocalExtension().get("action") != null) {
            JSONObject json;
            json = (JSONObject)message.getLocalExtension().get("action");

            if (json != null) {
                thumbButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(JsonUtils.getString(json, "label"))) {
                    thumbButton.setText(JsonUtils.getString(json, "label"));
                } else {
                    thumbButton.setText(R.string.ysf_know_str);
                }

                thumbUrl = JsonUtils.getString(json, "url");
                if (!TextUtils.isEmpty(thumbUrl)) {
                    thumbButton.setOnClickListener(clickListener);
                } else {
                    thumbButton.setOnClickListener(null);
                }
            } else {
                thumbButton.setOnClickListener(null);
                thumbButton.setVisibility(View.GONE);
            }
        } else {
            thumbButton.setOnClickListener(null);
            thumbButton.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件监听
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        // Reads thumbUrl at tap time, so it uses the value set by the latest bind.
        public void onClick(View v) {
            UrlOpener.open(context, thumbUrl, "");
        }
    };

    @Override
    protected String resolvePath(final String path) {
        return path;
    }

    /**
     * 点击图片,查看图片
     */
    @Override
    protected void onItemClick2() {
        // 点击显示原有的图片
        ArrayList<IMessage> mImageMessages = new ArrayList<>();
        int index = 0;
        // The index is this message's position among image messages only. Example: for items text,
        // image A, text, image B, tapping B gives the list [A, B] and index 1. If no item matches,
        // the index stays 0.
        for (IMessage messageBean : getAdapterCallback().getItems()) {
            if (messageBean.getMsgType() == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.image) {
                if (messageBean.isSameMessageAs(message)) {
                    index = mImageMessages.size();
                }
                mImageMessages.add(messageBean);
            }
        }
        WatchMessagePictureActivity.start(context, mImageMessages, index);
    }

    @Override
    protected int[] getImageSize() {
        ImageAttachment attachment = ((ImageAttachment) message.getAttachment());
        // The width and height come straight from the attachment; the cast assumes an
        // ImageAttachment.
        return new int[]{attachment.getWidth(), attachment.getHeight()};
    }

    @Override
    protected void applyThumbSize(final ImageSizeCalculator.Size size) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a URL, the thumbnail is centered vertically and the cover matches the image
        // size. With a URL, the thumbnail is top-aligned, the cover is 152 taller, and the button
        // gets the same width and a height of 152. Example: a 300 by 200 image gives a 300 by 352
        // cover and a 300 by 152 button.
        if (TextUtils.isEmpty(thumbUrl)) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            thumbView.setLayoutParams(layoutParams);
            setViewSize(size.width, size.height, coverView);
        } else {
            layoutParams.gravity = Gravity.TOP;
            thumbView.setLayoutParams(layoutParams);
            setViewSize(size.width, size.height + 152, coverView);
            setViewSize(size.width, 152, thumbButton);
        }
    }
}
