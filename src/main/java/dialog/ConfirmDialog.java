package dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A question with OK (index 0) and Cancel (index 1). */
public final class ConfirmDialog {

    /** Hears the index of the button tapped. */
    public interface DialogItemClickListener {
        void onClick(int index);
    }

    private ConfirmDialog() {
    }

    public static AlertDialog show(Context context, String title, String message, boolean cancelable,
                                   final DialogItemClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onClick(0))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onClick(1))
                .show();
    }
}
