/*
 * Renders a file message bubble. bindContent paints the bubble background, picks an icon from the
 * display name, sets the name and, for received files, writes a line with the size and download
 * state. Clicking opens the download screen unless the file is both not downloaded and expired.
 * The left and right background resources are 0, so the base class clears the outer container's
 * background. The visible bubble therefore comes from the inner layout painted in bindContent,
 * which the base class runs after it positions the bubble.
 */
package app.ui.audio;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.ui.activity.FileDownloadActivity;
import com.qiyukf.unicorn.widget.FileNameTextView;

import attachment.FileAttachment;
import file.FileDownloadUtils;
import file.FileIconResolver;
import file.FileSizeFormatter;
import ui.theme.ThemeManager;

public class FileMsgViewHolder extends MsgViewHolderBase {

    private LinearLayout contentLayout3;
    private ImageView fileIcon;
    private FileNameTextView fileNameText;
    private TextView statusText;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_file;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    @Override
    protected void findContentViews() {
        contentLayout3 = findView(R.id.ll_content);
        fileIcon = findView(R.id.message_item_file_icon_image);
        fileNameText = findView(R.id.message_item_file_name_label);
        statusText = findView(R.id.message_item_file_status_label);

        // Theme colors are applied once, when the views are created, not on each bind.
        // Color.parseColor throws if the theme supplies a malformed color string.
        if (ThemeManager.getInstance().isThemeEnabled()) {
            statusText.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getHintColor()));
            fileNameText.setColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getFileNameColor()));
        }

    }

    @Override
    protected void bindContent() {
        // Incoming messages get the left selector and all others get the white right selector. The
        // tint is applied after the resource is set, so it colors the new drawable.
        int backgroundResId = getFileBackgroundRes();
        contentLayout3.setBackgroundResource(backgroundResId);
        ThemeManager.getInstance().tintBackgroundSecondary(contentLayout3);
        // 文件icon
        FileAttachment attachment = (FileAttachment) message.getAttachment();

        int iconResId = FileIconResolver.getIconRes(attachment.getDisplayName(), false);
        fileIcon.setImageResource(iconResId);
        // 名字
        fileNameText.setText(attachment.getDisplayName());
        // 文件下载状态
        updateFileStatus(attachment);
    }

    private int getFileBackgroundRes() {
        if (isIncoming()) {
            return R.drawable.ysf_msg_back_left_selector;
        } else {
            return R.drawable.ysf_msg_white_back_right_selector;
        }
    }

    private void updateFileStatus(FileAttachment attachment) {
        // Only direction Out hides the status line; every other direction shows it.
        if (message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out) {
            // 该文件为发送文件，不显示文件状态
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append(FileSizeFormatter.formatSize(attachment.getSize()));
            sb.append("  ");
            // Downloaded is checked before expired, so a file that is both shows the downloaded
            // label. The text is the formatted size, two spaces, then exactly one state label.
            if (FileDownloadUtils.isDownloaded(message)) {
                sb.append(context.getString(R.string.ysf_msg_file_downloaded));
            } else if (FileDownloadUtils.isExpired(message)) {
                sb.append(context.getString(R.string.ysf_msg_file_expired));
            } else {
                sb.append(context.getString(R.string.ysf_msg_file_not_downloaded));
            }

            statusText.setText(sb.toString());
        }
    }

    @Override
    protected void onItemClick2() {
        // Net effect: the download screen opens when the file is downloaded or not expired. A file
        // that is expired and not downloaded ignores the click.
        if (FileDownloadUtils.isDownloaded(message)) {
            // 如果已经下载完成，直接进入文件界面
            FileDownloadActivity.start(context, message);
        } else {
            if (!FileDownloadUtils.isExpired(message)) {
                FileDownloadActivity.start(context, message);
            }
        }
    }
}
