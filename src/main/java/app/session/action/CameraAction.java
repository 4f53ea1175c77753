/*
 * Opens the image picker in camera mode once the camera permission is held, and sends each
 * captured image as a file message. onClick may first let a host event hook approve the request;
 * requestCameraPermission then starts the picker under inner code 4. onActivityResult routes code
 * 4 to the pick handler, which asks for a preview under code 6, and routes code 6 to the preview
 * handler. Both paths end in pickListener.
 */
package app.session.action;

import android.content.Intent;

import app.storage.FileType;
import app.storage.StorageUtils;
import app.userinfo.Permissions;
import app.util.PermissionRequest;
import app.util.ToastUtils;

import avatar.NameList;

import com.qiyukf.uikit.session.activity.PickImageActivity;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;

import event.EventCallback;
import event.EventHandler;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import media.ImagePicker;
import message.ui.MessageAdapter;

import util.StringUtil;

/**
 * 点击拍照、拍摄的响应事件
 */
public class CameraAction extends BaseAction {

    /**
     * 0 means unset, so getThemeColor then falls back to the base color; a color value of 0 itself
     * therefore cannot be chosen.
     */
    int themeColor = 0;

    public CameraAction(int iconResId, String title) {
        super(iconResId, title);
    }

    public CameraAction(String text, String title) {
        super(text, title);
    }

    @Override
    public int getThemeColor() {
        return themeColor == 0 ? super.getThemeColor() : themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    private ImagePicker.PickCallback pickListener = new ImagePicker.PickCallback() {
        @Override
        public void onPicked(File file, String sourcePath, boolean isOriginalImage) {
            // Each captured image is sent as a file message through the chat screen, which shows it.
            ((MessageAdapter.MessageProxy) getActivity()).sendMessage(buildFileMessage(file));
        }
    };

    /**
     * eventHandler and names are null on the direct path; when they are given, a denial goes to
     * the handler first and the toast appears only if the handler does not take it.
     */
    private void requestCameraPermission(EventHandler eventHandler, final NameList names) {
        PermissionRequest.fromFragment(getFragment()).setPermissions(Permissions.CAMERA).setCallback(new PermissionRequest.PermissionCallback() {
            @Override
            public void onGranted() {
                // makeRequestCode runs when permission is granted, so it uses the request index
                // current at that moment.
                PickImageActivity.start(getFragment(), makeRequestCode(4), 2, getTempImagePath(), true, 1, false, false, 0, 0);
            }

            @Override
            public void onDenied() {
                if (eventHandler == null || !eventHandler.onDenyEvent(getFragment().getContext(), names)) {
                    ToastUtils.showShort(R.string.ysf_no_permission_camera);
                }

            }
        }).request();
    }

    @Override
    public void onClick() {
        // 打开相机，需要的权限
        if (!(CustomerServiceSdk.getSettings().k != null && CustomerServiceSdk.getSettings().k.a != null &&
                !PermissionRequest.hasPermissions(getFragment().getContext(), Permissions.CAMERA))) {
            // Reached when the settings hold no hook container or the camera permission is already
            // granted, so the system request is made directly.
            requestCameraPermission(null, null);
        } else {
            // Otherwise the host hook under key 5 is asked first; it receives the permission list
            // and must accept before the system request runs.
            EventHandler eventHandler = CustomerServiceSdk.getSettings().k.a.eventOf(5);
            if (eventHandler != null) {
                List list = Arrays.asList(Permissions.CAMERA);
                final NameList names = new NameList();
                names.setCount(7);
                names.setNames(list);
                eventHandler.onEvent(names, getFragment().getContext(), new EventCallback() {

                    @Override
                    public void onRejected() {
                        // A rejection by the hook ends the flow with the no-permission toast,
                        // without asking the system at all.
                        ToastUtils.showShort(R.string.ysf_no_permission_camera);
                    }

                    @Override
                    public void onAccepted(Object o) {
                        requestCameraPermission(eventHandler, names);
                    }
                });
            } else {
                requestCameraPermission(null, null);
            }
        }
    }

    private String getTempImagePath() {
        // A fresh random name each time keeps successive captures from overwriting one temp file.
        return StorageUtils.getOrCreateFilePath(StringUtil.randomUuid() + ".jpg", FileType.TYPE_TEMP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the inner codes 4 and 6 rather than the packed values from makeRequestCode.
        switch (requestCode) {
            case 4://拍照
                ImagePicker.handlePickResult(getFragment(), data, makeRequestCode(6), pickListener);
                break;
            case 6:
                ImagePicker.handlePreviewResult(getFragment(), data, requestCode, makeRequestCode(4), pickListener);
                break;
            default:
                break;
        }
    }


}
