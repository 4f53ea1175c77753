/*
 * Carries a title, a body and a display type. showMessage uses the type to choose the
 * presentation: type 0 or any unknown type shows a short Toast, 1 shows a MessageDialog, and 2
 * shows nothing.
 */
package app.mediaselect;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.dialog.MessageDialog;

public class ToastMessage {
    private String title;
    private String body;
    private int type = 0;

    public ToastMessage(String body) {
        this.body = body;
    }

    public static void showMessage(Context context, ToastMessage message) {
        // A null message shows nothing and does not throw.
        if (message == null) {
            return;
        }
        switch (message.type) {
            case 0:
            default:
                Toast.makeText(context, message.body, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // Type 1 casts the context to FragmentActivity, so any other Context throws
                // ClassCastException here.
                MessageDialog.newInstance(message.title, message.body).showDialog(((FragmentActivity) context).getSupportFragmentManager(), MessageDialog.class
                        .getName());
                break;
            case 2:
                // type 2 shows nothing
                break;
        }
    }

    public ToastMessage(int type, String body) {
        this.type = type;
        this.body = body;
    }


}
