/*
 * Click handler for choice fields. After the form's shared one-second click throttle, it opens a
 * CustomFieldDialog for the field with the form dialog as its callback, so the committed choice
 * lands in setFieldValue.
 */
package inquiry.ui;

import android.view.View;

import app.userinfo.InquiryForm;

final class OpenFieldDialogListener implements View.OnClickListener {
	final InquiryFormDialog dialog;
	final InquiryForm.FormField field;

	OpenFieldDialogListener(InquiryFormDialog _dialog, InquiryForm.FormField _formField) {
		this.dialog = _dialog;
		this.field = _formField;
	}

	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() - dialog.lastClickTime < 1000) {
			return;
		} else {
			dialog.lastClickTime = System.currentTimeMillis();
		}
		CustomFieldDialog customFieldDialog = new CustomFieldDialog(dialog.context, field);
		customFieldDialog.setCallback(dialog);
		customFieldDialog.show();
	}
}
