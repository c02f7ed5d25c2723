/*
 * Shows a date picker set to today and turns the choice into yyyy-MM-dd. It optionally saves the
 * date to a case-record field through CaseUpdateFieldUtil, then passes it to the listener.
 */
package com.melraro.base.ui.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.melraro.base.utils.CaseUpdateFieldUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date (yyyy-MM-dd) for a date field of a case record. With setUploadDate(true) the date
 * is also saved as the field given by setTextView(field key, record id).
 */
public class DateDialog implements DatePickerDialog.OnDateSetListener {

    public interface DateListener {
        void dateResult(String date);
    }

    private Activity activity;
    private DateListener dateListener;
    private boolean uploadDate;
    private String key, record_id;

    public DateDialog(Activity activity) {
        this.activity = activity;
    }

    public void setDateListener(DateListener dateListener) {
        this.dateListener = dateListener;
    }

    public void setUploadDate(boolean uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void setTextView(String key, String record_id) {
        this.key = key;
        this.record_id = record_id;
    }

    public void showDatePickerDialog() {
        Calendar c = Calendar.getInstance();
        // Opens on the current year, month and day.
        new DatePickerDialog(activity, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, so month 0 becomes "01"; the day is zero-padded too,
        // so 7 becomes "07".
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
        // The save starts before the listener hears of the date; key and record_id must be set
        // through setTextView first, or the update gets nulls.
        if (uploadDate) {
            CaseUpdateFieldUtil util = new CaseUpdateFieldUtil(activity);
            util.setParams(record_id, key, null);
            util.update(util.getJsonStr(date), key);
        }
        // The listener is optional; without one the date is only saved, if at all.
        if (dateListener != null) {
            dateListener.dateResult(date);
        }
    }
}
