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
        return show(context, title, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), cancelable, listener);
    }

    /** The same question with its own labels for OK and Cancel. */
    public static AlertDialog show(Context context, String title, String message, String ok, String cancel,
                                   boolean cancelable, final DialogItemClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(ok, (dialog, which) -> listener.onClick(0))
                .setNegativeButton(cancel, (dialog, which) -> listener.onClick(1))
                .show();
    }

    /** A list of choices; the listener hears the index of the one tapped. */
    public static AlertDialog show(Context context, String title, String message, CharSequence[] items, boolean cancelable,
                                   final DialogItemClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> listener.onClick(which))
                .setCancelable(cancelable)
                .show();
    }
}
