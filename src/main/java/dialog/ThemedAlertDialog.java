package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An alert dialog in the light or dark theme: -999 asks for the dark one, -998 for the light one, any other
 * value is a theme resource.
 */
public class ThemedAlertDialog extends AlertDialog {
    public ThemedAlertDialog(Context context, int theme, boolean cancelable) {
        super(context, resolve(theme));
        setCancelable(cancelable);
    }

    private static int resolve(int theme) {
        if (theme == -999) {
            return android.R.style.Theme_DeviceDefault_Dialog_Alert;
        }
        if (theme == -998) {
            return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        }
        return theme;
    }
}
