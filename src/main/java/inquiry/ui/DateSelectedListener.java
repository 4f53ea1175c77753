/*
 * Picker callback that stores the chosen instant, in epoch milliseconds, under the field id for
 * submission, and shows the formatted text in that field's input.
 */
package inquiry.ui;

import com.qiyukf.unicorn.widget.timepicker.DateTimePicker;

import java.util.Date;

final class DateSelectedListener implements DateTimePicker.OnTimeSelectedListener {
	final DatePickerClickListener clickListener;

	DateSelectedListener(DatePickerClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onTimeSelected(String value, Date date) {
		clickListener.dialog.selectedTimes.put(clickListener.field.getId(), date.getTime());

		clickListener.dialog.setFieldValue(clickListener.field.getId(), value);
	}
}
