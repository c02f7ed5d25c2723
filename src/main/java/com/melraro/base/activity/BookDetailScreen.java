/*
 * Starts its fields from the intent extras and draws them with showBook. When bookId names a
 * single booking, each onResume fetches GET_BOOK_INFO, and doSuccess overwrites the fields and
 * calls showBook again. flag records which request is in flight ("info" or "cancel"), so doSuccess
 * knows how to read the answer, and it is reset after each answer. Cancelling passes through the
 * base class's confirm dialog into doConfirmAction. Pay opens ConsultationPaymentScreen and modify
 * opens DoctorCalendar, and returning to this screen reloads the booking.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约详情：电话预约的医生（或患者）、时间、金额和状态；可修改时间；患者可付款，未付款时可取消。
 * Started with "bookId" alone (a calendar event, a message), or after booking with "bookId" and
 * "time" comma-joined for several bookings, "name", "status" and "amount". One booking is loaded
 * from GET_BOOK_INFO on each resume, so a change made elsewhere shows on return.
 */
public class BookDetailScreen extends BaseNavigateActivity {

    /** Booking states: "0" to be paid, "1" paid, "2" cancelled. */
    private static final String STATUS_UNPAID = "0";
    /**
     * After a confirmed cancel the status is set to this, and it also hides the modify button.
     */
    private static final String STATUS_CANCELLED = "2";

    private TextView nameTextView, timeTextView, amountTextView, statusTextView;
    private View payButton, modifyButton, cancelButton;

    private String bookId, name, time, status, amount;
    /**
     * These are filled only from GET_BOOK_INFO; until then startTime is null, so modify stays
     * hidden, and doctorUserId is null, so isPatient is true.
     */
    private String startTime, endTime, doctorId, doctorUserId, doctorName;
    /**
     * "" means no request is pending; it is set just before each request is sent.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail);
        setTitleMy(R.string.book_detail_title);
        nameTextView = (TextView) findViewById(R.id.book_detail_name);
        timeTextView = (TextView) findViewById(R.id.book_detail_time);
        amountTextView = (TextView) findViewById(R.id.book_detail_amount);
        statusTextView = (TextView) findViewById(R.id.book_detail_status);
        payButton = findViewById(R.id.book_detail_pay);
        modifyButton = findViewById(R.id.book_detail_modify);
        cancelButton = findViewById(R.id.book_detail_cancel);
        bookId = getIntent().getStringExtra("bookId");
        name = getIntent().getStringExtra("name");
        time = getIntent().getStringExtra("time");
        status = getIntent().getStringExtra("status");
        amount = getIntent().getStringExtra("amount");
        showBook();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Several bookings ("12,13") are never loaded, so only the values passed in the extras
        // show for them.
        if (isSingle() && NetworkUtil.isNetworkAvailable(this)) {
            flag = "info";
            new TimeConsumingTask(this).execute(ServiceConstants.BASEURL + ServiceConstants.GET_BOOK_INFO
                    + "?book_id=" + bookId, null, getString(R.string.msg_loading), "GET");
        }
    }

    private boolean isSingle() {
        // "12" counts as single; "12,13", null and "" do not.
        return StringUtil.isNotEmpty(bookId) && !bookId.contains(",");
    }

    private void showBook() {
        if (StringUtil.isNotEmpty(name)) {
            // The patient sees the doctor's name under book_detail_name and the doctor sees the
            // patient's under book_detail_patient; before the booking loads, isPatient is true.
            nameTextView.setText(String.format(getString(isPatient() ? R.string.book_detail_name
                    : R.string.book_detail_patient), name));
        }
        if (StringUtil.isNotEmpty(time)) {
            // Comma-joined times of several bookings are shown one per line.
            timeTextView.setText(String.format(getString(R.string.book_detail_time), time.replace(",", "\n")));
        }
        if (StringUtil.isNotEmpty(amount)) {
            amountTextView.setText(String.format(getString(R.string.msg_doctorinfo_order_amount), amount));
        }
        if (StringUtil.isNotEmpty(status)) {
            // status is an index into R.array.book_states, e.g. "1" picks the second entry.
            statusTextView.setText(getResources().getStringArray(R.array.book_states)[Integer.parseInt(status)]);
        }
        boolean unpaid = STATUS_UNPAID.equals(status);
        // Only the patient may pay, and only while the booking is unpaid; cancel shows to either
        // side while it is unpaid.
        payButton.setVisibility(isPatient() && unpaid ? View.VISIBLE : View.GONE);
        // Modify needs a known status that is not cancelled and a start time from GET_BOOK_INFO.
        modifyButton.setVisibility(StringUtil.isNotEmpty(status) && !STATUS_CANCELLED.equals(status)
                && StringUtil.isNotEmpty(startTime) ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(unpaid ? View.VISIBLE : View.GONE);
    }

    /** Whether the logged-in user made the booking, rather than being its doctor. */
    private boolean isPatient() {
        // The login id is compared as a string with doctor_user_id; a null doctorUserId counts as
        // the patient.
        return !String.valueOf(MyApplication.loginUserId).equals(doctorUserId);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.book_detail_pay) {
            Intent intent = new Intent(this, ConsultationPaymentScreen.class);
            // Type "2" marks a booking payment; order payments in OrderDetailScreen use "1".
            intent.putExtra("type", "2");
            intent.putExtra("bookId", bookId);
            intent.putExtra("amount", amount);
            startActivity(intent);
            Const.overridePendingTransition(this);
        } else if (id == R.id.book_detail_modify) {
            Intent intent = new Intent(this, DoctorCalendar.class);
            // Opens the calendar to change this booking, passing its current times and its doctor.
            intent.putExtra("modify", "1");
            intent.putExtra("bookId", bookId);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            intent.putExtra("name", doctorName);
            intent.putExtra("userId", doctorUserId);
            intent.putExtra("doctorId", doctorId);
            startActivity(intent);
            Const.overridePendingTransition(this);
        } else if (id == R.id.book_detail_cancel) {
            // Nothing is sent until the user confirms, which leads to doConfirmAction.
            showConfirmCustom("", getString(R.string.book_detail_cancel_confirm));
        }
    }

    /** The cancel is confirmed. */
    @Override
    protected void doConfirmAction() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Set before the task runs, so doSuccess reads the answer as a cancel.
            flag = "cancel";
            Map<String, String> params = new HashMap<String, String>();
            params.put("book_id", bookId);
            new TimeConsumingTask(this).execute(ServiceConstants.BASEURL + ServiceConstants.POST_BOOK_CANCEL, params,
                    getString(R.string.msg_wait), "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        if ("info".equals(flag)) {
            // The answer is read as one JSON object describing the booking.
            JSONObject book = (JSONObject) obj;
            startTime = book.optString("start_time");
            endTime = book.optString("end_time");
            doctorId = book.optString("doctor_id");
            doctorUserId = book.optString("doctor_user_id");
            doctorName = book.optString("doctor_name");
            // doctorUserId is assigned first, so isPatient already knows the role when choosing
            // which name to show.
            name = isPatient() ? doctorName : book.optString("patient_name");
            // The end keeps only hours and minutes, so the time shows as start date and time, a
            // dash, then the end time, e.g. "… 09:00-09:30".
            time = DatetimeUtil.parseDateStr(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm") + "-"
                    + DatetimeUtil.parseDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
            status = book.optString("status");
            amount = book.optString("total_money");
        } else if ("cancel".equals(flag)) {
            // The cancel answer is not read; setting the status here makes showBook hide pay,
            // cancel and modify.
            status = STATUS_CANCELLED;
        }
        // Cleared before redrawing, so a later answer without a new request is not read as info or
        // cancel.
        flag = "";
        showBook();
    }
}
