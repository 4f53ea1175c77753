/*
 * Lets an input panel pick pictures: onClick asks for storage permission, then opens the album
 * picker with makeRequestCode(4) and a new temp .jpg path, and onActivityResult routes the result
 * through ImagePicker, whose callback passes the file to the subclass's onFileSelected.
 */
package inputpanel;

import android.content.Intent;

import com.qiyukf.uikit.session.activity.PickImageActivity;
import com.qiyukf.unicorn.R;

import java.io.File;

import app.session.action.BaseAction;
import app.storage.FileType;
import app.storage.StorageUtils;
import app.userinfo.Permissions;
import app.util.PermissionRequest;
import app.util.ToastUtils;
import media.ImagePicker;
import util.StringUtil;

/** An input panel's picture action: asks for storage, opens PickImageActivity and hands each picked file on. */
public abstract class BaseInputAction extends BaseAction {

    private final boolean multiSelect;

    public BaseInputAction(int iconResId, int titleResId, boolean multiSelect) {
        super(iconResId, titleResId);
        this.multiSelect = multiSelect;
    }

    protected abstract void onFileSelected(File file);

    @Override
    public void onClick() {
        PermissionRequest.fromFragment(getFragment()).setPermissions(Permissions.STORAGE).setCallback(new PermissionRequest.PermissionCallback() {
            @Override
            public void onGranted() {
                // A random UUID file name keeps each temp path distinct across clicks.
                String path = StorageUtils.getOrCreateFilePath(StringUtil.randomUuid() + ".jpg", FileType.TYPE_TEMP);
                // The picker allows up to 9 pictures when multiSelect is set, else 1.
                PickImageActivity.start(getFragment(), makeRequestCode(4), PickImageActivity.FROM_ALBUM, path, true,
                        multiSelect ? 9 : 1, false, false, 0, 0);
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort(R.string.ysf_no_permission_photo);
            }
        }).request();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 4, the value given to makeRequestCode in onClick; any other
        // code is ignored.
        if (requestCode == 4) {
            ImagePicker.handlePickResult(getFragment(), data, makeRequestCode(6), (file, sourcePath, original) -> onFileSelected(file));
        }
    }
}
