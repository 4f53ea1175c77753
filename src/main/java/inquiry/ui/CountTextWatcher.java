/*
 * Text watcher that keeps a "n/500" counter in step with a multiline input, rewriting the given
 * TextView after each edit.
 */
package inquiry.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

final class CountTextWatcher implements TextWatcher {
	final InquiryFormDialog dialog;
	final TextView countView;

	CountTextWatcher(InquiryFormDialog dialog, TextView countView) {
		this.dialog = dialog;
		this.countView = countView;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Uses the whole Editable's length, so pasting 12 characters into an empty box shows
		// "12/500".
		countView.setText(s.length() + "/500");
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
