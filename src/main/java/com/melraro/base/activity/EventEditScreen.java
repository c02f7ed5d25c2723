/*
 * Edits an existing calendar event whose id, title, location, remark and start and end times
 * arrive as intent extras. The start and end times arrive as millisecond strings and are shown in
 * a weekday-annotated form. Touching the begin or end field opens a date-and-time dialog. The
 * dialog is seeded from that field's current value, or from the current time, and its confirm
 * button writes the chosen value back in the weekday form. Saving validates the form, converts
 * both times back with formatDateWithWeekDay and posts an update keyed by eventId. Deleting first
 * shows a confirmation, and doConfirmAction posts the delete. doSuccess closes the screen after
 * either request.
 */
package com.melraro.base.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 日程修改屏幕
 */
public class EventEditScreen extends BaseNavigateActivity implements
        View.OnTouchListener {

    // UI references.
    private EditText subjectEditText = null;
    private EditText locationEditText = null;
    private TextView beginTextView = null;
    private TextView endTextView = null;
    private EditText remarkEditText = null;

    // 日程ID
    private String eventId;

    /**
     * Views must be looked up before initData fills them. Both time fields share this activity as
     * their touch listener, and onTouch tells them apart by view id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventedit);

        subjectEditText = (EditText) findViewById(R.id.eventedit_subject);
        locationEditText = (EditText) findViewById(R.id.eventedit_location);
        beginTextView = (TextView) findViewById(R.id.eventedit_begin);
        endTextView = (TextView) findViewById(R.id.eventedit_end);
        remarkEditText = (EditText) findViewById(R.id.eventedit_remark);

        beginTextView.setOnTouchListener(this);
        endTextView.setOnTouchListener(this);

        setSaveEventVisibility(true);
        initData();
    }

    /**
     * startTime and endTime must be present as decimal millisecond strings, because Long.parseLong
     * throws NumberFormatException on null or non-numeric text. Each value is first rendered as
     * yyyy-MM-dd HH:mm:ss and then passed to parseDateWithWeekDay for display.
     */
    private void initData() {
        // eventId is kept for the update and delete requests. If the extra is absent it stays
        // null, and doConfirmAction then skips the delete.
        eventId = getIntent().getStringExtra("eventId");
        subjectEditText.setText(getIntent().getStringExtra("title"));
        locationEditText.setText(getIntent().getStringExtra("location"));
        remarkEditText.setText(getIntent().getStringExtra("remark"));
        beginTextView.setText(DatetimeUtil.parseDateWithWeekDay(DatetimeUtil
                .parseDate(
                        Long.parseLong(getIntent().getStringExtra("startTime")),
                        "yyyy-MM-dd HH:mm:ss")));
        endTextView
                .setText(DatetimeUtil.parseDateWithWeekDay(DatetimeUtil
                        .parseDate(
                                Long.parseLong(getIntent().getStringExtra(
                                        "endTime")), "yyyy-MM-dd HH:mm:ss")));
    }

    /**
     * 验证
     *
     * @return
     */
    private boolean validate() {
        // Checks run in a fixed order and only the first failure is shown: empty subject, empty
        // begin, empty end, then end earlier than begin. Both displayed times are converted back
        // to yyyy-MM-dd HH:mm:ss before they are compared, the same strings that onClick sends.
        boolean isValidate = false;

        if (StringUtil.isEmpty(subjectEditText.getText().toString())) {
            showAlert(getText(R.string.msg_event_validate_subject));
        } else if (StringUtil.isEmpty(beginTextView.getText().toString())) {
            showAlert(getText(R.string.msg_event_validate_begin));
        } else if (StringUtil.isEmpty(endTextView.getText().toString())) {
            showAlert(getText(R.string.msg_event_validate_end));
        } else if (DatetimeUtil.isEarly(
                DatetimeUtil.formatDateWithWeekDay(endTextView.getText()
                        .toString()), DatetimeUtil.formatDateWithWeekDay(
                        beginTextView.getText().toString()),
                "yyyy-MM-dd HH:mm:ss")) {
            // isEarly receives the end time first and the begin time second, and a true result is
            // reported with this error message.
            showAlert(getText(R.string.msg_event_validate_error));
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * 点击保存按钮
     */
    public void onClick(View v) {
        // Nothing is sent if validation fails or NetworkUtil reports no connection. validate has
        // already shown its own alert for a failed field.
        if (validate() && NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("title", subjectEditText.getText().toString());
            params.put("address", locationEditText.getText().toString());
            params.put("remarks", remarkEditText.getText().toString());
            // Times are sent in the yyyy-MM-dd HH:mm:ss form recovered from the weekday display
            // text, not as the millisecond values the screen received.
            params.put("start_time",
                    DatetimeUtil.formatDateWithWeekDay(beginTextView.getText()
                            .toString()));
            params.put("end_time", DatetimeUtil.formatDateWithWeekDay(endTextView
                    .getText().toString()));
            params.put("event_id", eventId);

            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_EVENT_UPDATE,
                    params, "正在保存...", "POST");
        }
    }

    /**
     * 点击删除按钮
     */
    public void onClickDelete(View v) {
        // This only opens the confirmation dialog. The delete request itself is built in
        // doConfirmAction.
        showConfirmCustom(getText(R.string.msg_confirm_title).toString(),
                getText(R.string.msg_confirm_msg).toString());
    }

    @Override
    protected void doConfirmAction() {
        // Skips the delete when no eventId came with the intent or when the network is
        // unavailable.
        if (StringUtil.isNotEmpty(eventId)
                && NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("event_id", eventId);

            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_EVENT_DELETE,
                    params, "正在删除...", "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        // The update and the delete share this callback, so a successful request of either kind
        // closes the editor.
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens a dialog; later events of the same gesture fall through to the
        // final return.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View view = View
                    .inflate(this, R.layout.date_time_dialog, null);
            final DatePicker datePicker = (DatePicker) view
                    .findViewById(R.id.date_picker);
            datePicker.setCalendarViewShown(false);
            final TimePicker timePicker = (TimePicker) view
                    .findViewById(R.id.time_picker);
            builder.setView(view);

            // By default the pickers show the current date and time. These values are replaced
            // below when the touched field already holds text.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), null);

            // The 24-hour view matches the HH hour format that the confirm handler builds.
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

            // The branch chosen by view id decides which field seeds the pickers and which field
            // the confirm button writes to.
            if (v.getId() == R.id.eventedit_begin) {
                // 影藏输入法
                int inType = beginTextView.getInputType(); // backup the input
                // type
                beginTextView.setInputType(InputType.TYPE_NULL); // disable soft
                // input
                beginTextView.onTouchEvent(event); // call native handler
                beginTextView.setInputType(inType); // restore input type
                // 影藏结束

                String begin = beginTextView.getText().toString();

                // A non-empty field is converted back to yyyy-MM-dd HH:mm:ss and split on the
                // space into date and time. The converted string must contain a space, because
                // element 1 is read unconditionally.
                if (StringUtil.isNotEmpty(begin)) {
                    String dateTimeStr = DatetimeUtil
                            .formatDateWithWeekDay(begin);
                    String dateStr = dateTimeStr.split(" ")[0];
                    String timeStr = dateTimeStr.split(" ")[1];
                    // Calendar 的月份从 0 开始
                    cal.set(Integer.parseInt(dateStr.split("-")[0]),
                            Integer.parseInt(dateStr.split("-")[1]) - 1,
                            Integer.parseInt(dateStr.split("-")[2]));

                    // Only year, month and day have been set on cal here, and re-initialising the
                    // picker from it replaces the current-date default.
                    datePicker.init(cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH), null);

                    // Hour and minute are applied only when the time part has at least two
                    // colon-separated fields. Any seconds are ignored.
                    if (timeStr.split(":").length > 1) {
                        timePicker.setCurrentHour(Integer.parseInt(timeStr
                                .split(":")[0]));
                        timePicker.setCurrentMinute(Integer.parseInt(timeStr
                                .split(":")[1]));
                    }
                }
                builder.setTitle("选取起始时间");
                builder.setPositiveButton("确  定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                    int which) {
                                // Builds yyyy-MM-dd HH:mm:00 from the pickers. One is added to the
                                // 0-based month, hour and minute below 10 get a leading zero, and
                                // seconds are always zero. For example, 9 hours 5 minutes becomes
                                // 09:05:00.
                                StringBuffer sb = new StringBuffer();
                                sb.append(String.format("%d-%02d-%02d",
                                        datePicker.getYear(),
                                        datePicker.getMonth() + 1,
                                        datePicker.getDayOfMonth()));
                                sb.append(" ");
                                sb.append(timePicker.getCurrentHour() < 10 ? "0"
                                        + timePicker.getCurrentHour()
                                        : timePicker.getCurrentHour())
                                        .append(":")
                                        .append(timePicker.getCurrentMinute() < 10 ? "0"
                                                + timePicker.getCurrentMinute()
                                                : timePicker
                                                .getCurrentMinute())
                                        .append(":00");

                                // The field holds the weekday form for display only. validate and
                                // onClick convert it back before use.
                                beginTextView.setText(DatetimeUtil
                                        .parseDateWithWeekDay(sb.toString()));
                                // After a start is picked, focus moves on to the end field.
                                endTextView.requestFocus();
                                dialog.cancel();
                            }
                        });
            } else if (v.getId() == R.id.eventedit_end) {
                // 影藏输入法
                int inType = endTextView.getInputType(); // backup the input
                // type
                endTextView.setInputType(InputType.TYPE_NULL); // disable soft
                // input
                endTextView.onTouchEvent(event); // call native handler
                endTextView.setInputType(inType); // restore input type
                // 影藏结束

                String end = endTextView.getText().toString();
                if (StringUtil.isNotEmpty(end)) {
                    String dateTimeStr = DatetimeUtil
                            .formatDateWithWeekDay(end);
                    String dateStr = dateTimeStr.split(" ")[0];
                    String timeStr = dateTimeStr.split(" ")[1];
                    // Calendar 的月份从 0 开始
                    cal.set(Integer.parseInt(dateStr.split("-")[0]),
                            Integer.parseInt(dateStr.split("-")[1]) - 1,
                            Integer.parseInt(dateStr.split("-")[2]));

                    datePicker.init(cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH), null);

                    // Same seeding rule as the start field: hour and minute are applied only when
                    // at least two colon-separated parts exist.
                    if (timeStr.split(":").length > 1) {
                        timePicker.setCurrentHour(Integer.parseInt(timeStr
                                .split(":")[0]));
                        timePicker.setCurrentMinute(Integer.parseInt(timeStr
                                .split(":")[1]));
                    }

                }

                builder.setTitle("选取结束时间");
                builder.setPositiveButton("确  定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                    int which) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(String.format("%d-%02d-%02d",
                                        datePicker.getYear(),
                                        datePicker.getMonth() + 1,
                                        datePicker.getDayOfMonth()));
                                sb.append(" ");
                                sb.append(timePicker.getCurrentHour() < 10 ? "0"
                                        + timePicker.getCurrentHour()
                                        : timePicker.getCurrentHour())
                                        .append(":")
                                        .append(timePicker.getCurrentMinute() < 10 ? "0"
                                                + timePicker.getCurrentMinute()
                                                : timePicker
                                                .getCurrentMinute())
                                        .append(":00");

                                // Unlike the start handler, no focus change follows here.
                                endTextView.setText(DatetimeUtil
                                        .parseDateWithWeekDay(sb.toString()));
                                dialog.cancel();
                            }
                        });
            }

            // The dialog is built once for whichever field was touched, and its confirm listener
            // writes only to that field.
            Dialog dialog = builder.create();
            dialog.show();
        }

        // Returning true consumes every touch event, so the field's own handling runs only through
        // the explicit onTouchEvent call above.
        return true;
    }
}
