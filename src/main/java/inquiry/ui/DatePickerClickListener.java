/*
 * Click handler for a date-time field. It ignores clicks within one second of the form's last
 * field click, which is shared with OpenFieldDialogListener. It then opens a picker set to the
 * current time and formatted as "yyyy-MM-dd HH:mm", and the choice comes back through
 * DateSelectedListener.
 */
package inquiry.ui;

import android.view.View;

import app.userinfo.InquiryForm;

import com.qiyukf.unicorn.widget.timepicker.DateTimePicker;

import java.util.Date;

final class DatePickerClickListener implements View.OnClickListener {
	final InquiryFormDialog dialog;
	final InquiryForm.FormField field;

	DatePickerClickListener(InquiryFormDialog _dialog, InquiryForm.FormField _formField) {
		this.dialog = _dialog;
		this.field = _formField;
	}

	@Override
	public final void onClick(View v) {
		if (System.currentTimeMillis() - dialog.lastClickTime < 1000) {
			return;
		} else {
			dialog.lastClickTime = System.currentTimeMillis();
		}
		DateTimePicker datePicker = new DateTimePicker(dialog.context, new DateSelectedListener(this), "", "", true, true, true, true, true, "yyyy-MM-dd HH:mm", field.getName());
		datePicker.setSelectedDate(new Date());
		datePicker.show();
	}
}
