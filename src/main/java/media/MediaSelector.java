package media;

import android.app.Activity;
import android.content.Intent;

import com.qiyukf.uikit.session.activity.PickImageActivity;

import java.util.Set;

import app.mediaselect.mime.MimeType;

/** The built-in media selection for a result: PickImageActivity's gallery of these types, up to max items. */
public final class MediaSelector {

    private MediaSelector() {
    }

    public static void start(Activity activity, Set<MimeType> types, int max, int requestCode) {
        Intent intent = new Intent(activity, PickImageActivity.class).putExtra("from", PickImageActivity.FROM_ALBUM)
                .putExtra("max", max).putExtra(PickImageActivity.EXTRA_TYPES, (java.io.Serializable) types);
        activity.startActivityForResult(intent, requestCode);
    }
}
