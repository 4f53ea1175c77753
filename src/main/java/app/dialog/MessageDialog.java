/*
 * A DialogFragment that shows a title, a message and an OK button. The text travels in the
 * arguments bundle, so the dialog can be rebuilt after the fragment is recreated.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** A message with a title and an OK button. */
public class MessageDialog extends DialogFragment {

    public static MessageDialog newInstance(String title, String message) {
        MessageDialog dialog = new MessageDialog();
        // Arguments, not fields, because the framework recreates fragments with the no-argument
        // constructor and gives back only this bundle.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener means OK does nothing but close the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message")).setPositiveButton(android.R.string.ok, null).create();
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
