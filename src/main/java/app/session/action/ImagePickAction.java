/*
 * Lets the user pick images and sends each one as a file message. When the settings flag x is set,
 * onClick opens the system chooser for images, and the result goes to the system pick handler.
 * Otherwise the click goes through the storage permission, which a host event hook may approve
 * first, and then the built-in picker under inner code 4; its result asks for a preview under code
 * 6. Both paths end in pickListener.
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
 * 选择图片
 */
public class ImagePickAction extends BaseAction {

    /**
     * 0 means unset, so getThemeColor falls back to the base color.
     */
    int themeColor = 0;

    public ImagePickAction(int iconResId, String title) {
        super(iconResId, title);
    }

    public ImagePickAction(String text, String title) {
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
            // Each picked image is sent as a file message through the chat screen, which shows it.
            ((MessageAdapter.MessageProxy) getActivity()).sendMessage(buildFileMessage(file));
        }
    };

    private void requestPickPermission(EventHandler eventHandler, final NameList names) {
        // The code is packed before the permission request, so the picker later uses the index
        // current at click time.
        final int requestCode = makeRequestCode(4);
        PermissionRequest.fromFragment(getFragment()).setPermissions(Permissions.STORAGE).setCallback(new PermissionRequest.PermissionCallback() {
            @Override
            public void onGranted() {
                PickImageActivity.start(getFragment(), requestCode, 1, getTempImagePath(), true, 9, false, false, 0, 0);
            }

            @Override
            public void onDenied() {
                // When a hook supplied the request, a denial goes to it first, and the toast shows
                // only if the hook does not handle it.
                if (eventHandler == null || !eventHandler.onDenyEvent(getFragment().getContext(), names)) {
                    ToastUtils.showShort(R.string.ysf_no_permission_photo);
                }

            }
        }).request();
    }

    @Override
    public void onClick() {
        // 打开图片选择框
        if (CustomerServiceSdk.getSettings().x) {
            // The system-chooser path asks for no storage permission and uses the same inner code
            // 4 as the built-in picker. onActivityResult therefore tells the two apart by reading
            // the flag again, not by the code.
            int request = makeRequestCode(4);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            intent.setType("image/*");

            Intent pickerIntent = new Intent(Intent.ACTION_CHOOSER);
            pickerIntent.putExtra(Intent.EXTRA_INTENT, intent);
            getFragment().startActivityForResult(pickerIntent, request);
        } else {
            if (CustomerServiceSdk.getSettings().k != null && CustomerServiceSdk.getSettings().k.a != null &&
                    !PermissionRequest.hasPermissions(getFragment().getContext(), Permissions.STORAGE)) {
                // Reached only when a hook container exists and storage permission is missing; the
                // hook under key 5 is looked up, and without a hook the request goes straight to
                // the system.
                EventHandler eventHandler = CustomerServiceSdk.getSettings().k.a.eventOf(5);
                if (eventHandler != null) {
                    final List list = Arrays.asList(Permissions.STORAGE);
                    final NameList names = new NameList();
                    names.setCount(6);
                    names.setNames(list);
                    eventHandler.onEvent(names, getFragment().getContext(), new EventCallback() {

                        @Override
                        public void onRejected() {
                            // A rejection here uses the long toast, unlike the short one after a
                            // system denial.
                            ToastUtils.showLong(R.string.ysf_no_permission_photo);
                        }

                        @Override
                        public void onAccepted(Object o) {
                            requestPickPermission(eventHandler, names);
                        }
                    });
                } else {
                    requestPickPermission(null, null);
                }
            } else {
                // With no hook container, or with permission already held, the request goes
                // straight through.
                requestPickPermission(null, null);
            }
        }
    }

    private String getTempImagePath() {
        // Random name per pick, so successive temp files do not collide.
        return StorageUtils.getOrCreateFilePath(StringUtil.randomUuid() + ".jpg", FileType.TYPE_TEMP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Compared with the inner codes (4 the pick, 6 its preview), not the combined value from makeRequestCode.
        if (requestCode == 4) {
            // The flag decides which handler reads the result, so it must still have the value it
            // had when the picker was opened.
            if (CustomerServiceSdk.getSettings().x) {
                ImagePicker.handleSystemPickResult(getActivity(), data, pickListener);
            } else {
                ImagePicker.handlePickResult(getFragment(), data, makeRequestCode(6), pickListener);
            }
        } else if (requestCode == 6) {
            ImagePicker.handlePreviewResult(getFragment(), data, requestCode, makeRequestCode(4), pickListener);
        }
    }
}
