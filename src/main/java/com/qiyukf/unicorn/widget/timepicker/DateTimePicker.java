/*
 * Builds a dialog with a date picker above a 24-hour time picker, optionally bounded by start and
 * end; when OK is pressed it reads both pickers into a Date and gives the listener that Date and
 * its text in the caller's pattern. setSelectedDate can preset both pickers before show() opens
 * the dialog.
 */
package com.qiyukf.unicorn.widget.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a date and time between start and end ("yyyy-MM-dd HH:mm", empty: no limit) and hands it
 * to the listener, formatted with the pattern; the show flags say which of year, month, day,
 * hour and minute are asked.
 */
public class DateTimePicker {

    public interface OnTimeSelectedListener {
        void onTimeSelected(String value, Date date);
    }

    private final AlertDialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public DateTimePicker(Context context, final OnTimeSelectedListener listener, String start, String end,
                          boolean showYear, boolean showMonth, boolean showDay, boolean showHour, boolean showMinute,
                          final String pattern, String title) {
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // A null, empty or unparseable bound comes back null, and that side is then left
        // unbounded.
        Date min = parse(start);
        Date max = parse(end);
        if (min != null) {
            datePicker.setMinDate(min.getTime());
        }
        if (max != null) {
            datePicker.setMaxDate(max.getTime());
        }
        // The date picker is hidden only when year, month and day are all off; if any one of them
        // is on, all three fields show.
        if (!showYear && !showMonth && !showDay) {
            datePicker.setVisibility(android.view.View.GONE);
        }
        // In the same way, the time picker shows hour and minute together unless both flags are
        // off.
        if (!showHour && !showMinute) {
            timePicker.setVisibility(android.view.View.GONE);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        // Cancel has no listener, so it only closes the dialog and the listener is not called.
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The pickers are read at the moment OK is pressed, so the result is what
                        // the user left in them.
                        Date date = getSelectedDate();
                        listener.onTimeSelected(new SimpleDateFormat(pattern, Locale.getDefault()).format(date), date);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    /**
     * A value that does not match "yyyy-MM-dd HH:mm" throws ParseException, which is caught and
     * turned into null, the same as a null or empty value.
     */
    private static Date parse(String value) {
        try {
            return value == null || value.isEmpty() ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(value);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * Calendar.MONTH is zero-based, which is the month form updateDate takes; HOUR_OF_DAY gives 0
     * to 23 for the 24-hour picker.
     */
    public void setSelectedDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * The six-argument set leaves the milliseconds of the current time, so they are cleared next
     * and the Date falls exactly on the picked minute.
     */
    private Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public void show() {
        dialog.show();
    }
}
