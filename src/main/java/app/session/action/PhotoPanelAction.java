/*
 * Photo button of the input panel: the base input action handles the selection, and each chosen
 * file is sent at once as a file message through MessageSender.
 */
package app.session.action;

import com.qiyukf.unicorn.R;

import app.sender.MessageSender;

import java.io.File;

import inputpanel.BaseInputAction;

/**
 * 输入面板中选择图片的响应事件
 */
public class PhotoPanelAction extends BaseInputAction {

    int themeColor = 0;

    public PhotoPanelAction() {
        super(R.drawable.ysf_message_plus_photo_selector, R.string.ysf_input_panel_photo, true);
    }

    @Override
    public int getThemeColor() {
        return themeColor == 0 ? super.getThemeColor() : themeColor;
    }

    @Override
    protected void onFileSelected(File file) {
        MessageSender.send(buildFileMessage(file));
    }
}
