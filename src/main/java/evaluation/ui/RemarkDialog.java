/*
 * Each show call builds an AlertDialog holding one EditText seeded with the remark and hint.
 * Cancel only closes it. OK passes the edited text to whichever listener is set at that moment.
 */
package evaluation.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/** Edits the remark of an evaluation; OK hands the text to the listener. */
public class RemarkDialog {

    public interface OnRemarkSetListener {
        void onRemarkSet(String remarkContent);
    }

    private final Context context;
    private final String remark;
    private final String hint;
    /**
     * This listener is optional; when it is null, OK closes the dialog without reporting the text.
     */
    private OnRemarkSetListener listener;

    public RemarkDialog(Context context, String remark, String hint) {
        this.context = context;
        this.remark = remark;
        this.hint = hint;
    }

    public void setOnRemarkSetListener(OnRemarkSetListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A fresh edit box is made on each show, so text typed in one dialog never carries into
        // the next; each starts from the constructor's remark.
        final EditText edit = new EditText(context);
        edit.setText(remark);
        edit.setHint(hint);
        new AlertDialog.Builder(context).setView(edit).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onRemarkSet(edit.getText().toString());
                        }
                    }
                }).show();
    }
}
