/*
 * Lets a doctor switch booked consultations on or off and, when on, pick a price option and a
 * begin and end time, then hands the choices back to the caller as a result. Starting values come
 * from the launching intent, and a GET request loads the price options into bookList. The price is
 * chosen on a bottom wheel dialog and the times on a 24-hour TimePicker dialog. Saving checks the
 * three fields only while the checkbox is ticked. A failed check opens a confirm dialog whose
 * button reopens the picker for the first empty field. The result uses the same extra keys the
 * screen reads on start, so its output can be passed straight back in.
 */
package com.melraro.base.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDoctorBookSetting extends BaseNavigateActivity {

    private static final String TAG = "ActivityDoctorBookSetting";

    /**
     * Container for the price and time rows; it is visible only while the checkbox is ticked.
     */
    private View activity_doctor_book_setting_ll;
    private CheckBox activity_doctor_book_setting_cb;

    private TextView doctor_user_info_book;
    private TextView time_begin;
    private TextView time_end;

    /**
     * Price id of the current choice; it starts from the intent, changes only when the wheel is
     * confirmed, and is returned on save.
     */
    private String bookId;

    private UtilsDialog utilsDialog;


    /**
     * Price options as maps with "title" and "priceId" keys, filled by doSuccess; the wheel shows
     * this same list, so a wheel index is also an index into it.
     */
    List<Map<String, String>> bookList = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_book_setting);
        utilsDialog = new UtilsDialog(this);
        initView();
        initData();
        initListener();
        initNet();
    }

    private void initView() {
        activity_doctor_book_setting_ll = findViewById(R.id.activity_doctor_book_setting_ll);
        activity_doctor_book_setting_cb = (CheckBox) findViewById(R.id.activity_doctor_book_setting_cb);
        doctor_user_info_book = (TextView) findViewById(R.id.doctor_user_info_book);
        time_begin = (TextView) findViewById(R.id.time_begin);
        time_end = (TextView) findViewById(R.id.time_end);
    }

    /**
     * Restores the previous state from the intent, and each text view keeps its layout default
     * when its extra is empty. The panel visibility is set here as well as in the listener because
     * setting the checked state before the listener is attached does not fire it.
     */
    private void initData() {
        setTitleMy(R.string.msg_consultation_setting_book);
        setSaveVisibility(true);

        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");

        String bookTextView = intent.getStringExtra("bookTextView");
        if (!TextUtils.isEmpty(bookTextView)) {
            doctor_user_info_book.setText(bookTextView);
        }
        String beginTimeString = intent.getStringExtra("beginTimeString");
        if (!TextUtils.isEmpty(beginTimeString)) {
            time_begin.setText(beginTimeString);
        }
        String endTimeString = intent.getStringExtra("endTimeString");
        if (!TextUtils.isEmpty(endTimeString)) {
            time_end.setText(endTimeString);
        }

        boolean isBook = intent.getBooleanExtra("isBook", false);
        activity_doctor_book_setting_cb.setChecked(isBook);
        if (isBook) {
            activity_doctor_book_setting_ll.setVisibility(View.VISIBLE);
        } else {
            activity_doctor_book_setting_ll.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        activity_doctor_book_setting_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_doctor_book_setting_ll.setVisibility(View.VISIBLE);
                } else {
                    activity_doctor_book_setting_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With no network, no request is sent and bookList stays empty, so the price wheel has nothing
     * to show.
     */
    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, true);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_PRICE_LIST_BOOK, null, "", "GET");
        }
    }

    /**
     * Handles the price-list response from the task started in initNet.
     */
    @Override
    protected void doSuccess(Object obj) {
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            LogUtil.e(TAG, "##-->>获取电话咨询价格列表数据：" + obj.toString());

            try {
                // A response that is not a JSONArray throws ClassCastException, which the outer
                // catch turns into a service-error toast.
                JSONArray data = (JSONArray) obj;
                for (int i = 0; i < data.length(); i++) {
                    JSONObject price;
                    try {
                        // An item missing "title" or "price_id" throws JSONException, which is
                        // logged; that item is skipped and the rest of the array is still read.
                        price = data.getJSONObject(i);
                        String title = price.getString("title");
                        String priceId = price.getString("price_id");
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("title", title);
                        map.put("priceId", priceId);
                        bookList.add(map);
                        // Shows the server's title for the incoming bookId, so a stale label
                        // passed in the intent is replaced by the current one.
                        if (StringUtil.isNotEmpty(bookId) && bookId.equals(priceId)) {
                            doctor_user_info_book.setText(title);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                showToast(getString(R.string.service_error));
            }
        }
    }

    @Override
    public void onClickSave(View view) {
        // The fields are checked in order (price, begin, end), and each check stops at its dialog,
        // so only the first gap is reported. With the checkbox cleared, saving skips all checks
        // and returns whatever text is present.
        if (activity_doctor_book_setting_cb.isChecked()) {
            if (TextUtils.isEmpty(doctor_user_info_book.getText().toString().trim())) {
                String title = getString(R.string.logout_dialog_title);
                String message = getString(R.string.book_price_null);
                utilsDialog.showConfirmOnlyOk(title, message, "", doConfirmDialogOn, 1);
                return;
            }
            if (TextUtils.isEmpty(time_begin.getText().toString().trim())) {
                String title = getString(R.string.logout_dialog_title);
                String message = getString(R.string.begin_time_null);
                utilsDialog.showConfirmOnlyOk(title, message, "", doConfirmDialogOn, 1);
                return;
            }
            if (TextUtils.isEmpty(time_end.getText().toString().trim())) {
                String title = getString(R.string.logout_dialog_title);
                String message = getString(R.string.end_time_null);
                utilsDialog.showConfirmOnlyOk(title, message, "", doConfirmDialogOn, 1);
                return;
            }
        }

        // The keys match the ones initData reads, so the caller can send this result back
        // unchanged to reopen the screen in the same state.
        Intent intent = new Intent();
        intent.putExtra("isBook", activity_doctor_book_setting_cb.isChecked());
        intent.putExtra("beginTimeString", time_begin.getText().toString().trim());
        intent.putExtra("endTimeString", time_end.getText().toString().trim());
        intent.putExtra("bookTextView", doctor_user_info_book.getText().toString().trim());
        intent.putExtra("bookId", bookId);
        setResult(RESULT_OK, intent);
        onClickTopBack(null);
    }

    public void onClickBookPrice(View view) {
        showWheel(bookList);
    }

    public void onClickTime(View v) {
        if (v.getId() == R.id.time_begin_layout) {
            showDialogTime(0);
        } else if (v.getId() == R.id.time_end_layout) {
            showDialogTime(1);
        }
    }

    // 填充选择框
    private void showDialogTime(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.time_dialog, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        builder.setView(view);

        // 读取当前时间
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        timePicker.setIs24HourView(true);
        // The picker starts at the current time and is overridden below when the field already
        // holds "hour:minute".
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

        if (i == 0) {// 起始
            int inType = time_begin.getInputType();
            time_begin.setInputType(InputType.TYPE_NULL);
            time_begin.setInputType(inType);

            String begin = time_begin.getText().toString();
            // Text without a colon, such as an empty field, keeps the current-time default;
            // "08:30" splits into 8 and 30.
            if (begin.split(":").length > 1) {
                timePicker.setCurrentHour(Integer.parseInt(begin.split(":")[0]));
                timePicker.setCurrentMinute(Integer.parseInt(begin.split(":")[1]));
            }
            builder.setTitle("选取起始时间");

            builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StringBuffer sb = new StringBuffer();
                    // The hour and minute are padded to two digits, so 9 and 5 become "09:05".
                    // This keeps the format that the split on ":" reads back.
                    sb.append((timePicker.getCurrentHour() < 10) ? "0" + timePicker.getCurrentHour() : timePicker.getCurrentHour()).append(":").append((timePicker.getCurrentMinute() < 10) ? "0" + timePicker.getCurrentMinute() : timePicker.getCurrentMinute());
                    time_begin.setText(sb);
                    dialog.cancel();
                }
            });
        } else if (i == 1) {// 结束
            int inType = time_end.getInputType();
            time_end.setInputType(InputType.TYPE_NULL);
            time_end.setInputType(inType);

            String end = time_end.getText().toString();
            if (end.split(":").length > 1) {
                timePicker.setCurrentHour(Integer.parseInt(end.split(":")[0]));
                timePicker.setCurrentMinute(Integer.parseInt(end.split(":")[1]));
            }
            builder.setTitle("选取结束时间");

            builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StringBuffer sb = new StringBuffer();
                    sb.append((timePicker.getCurrentHour() < 10) ? "0" + timePicker.getCurrentHour() : timePicker.getCurrentHour()).append(":").append((timePicker.getCurrentMinute() < 10) ? "0" + timePicker.getCurrentMinute() : timePicker.getCurrentMinute());
                    time_end.setText(sb);
                    dialog.cancel();
                }
            });
        }

        Dialog dialog = builder.create();
        dialog.show();
    }

    // 滚轮选择器
    private Dialog menuDialog;
    private View sigleWheelView;
    private RelativeLayout wheel_one;
    private WheelView wheelView;
    private LinearLayout wheel_two;
    private WheelView wheel_two_a;
    private WheelView wheel_two_b;

    /**
     * Shows the price wheel in a bottom dialog; the views and the dialog are built on the first
     * call only and reused after that.
     */
    public void showWheel(List<Map<String, String>> priceList) {
        if (sigleWheelView == null) {
            sigleWheelView = getLayoutInflater().inflate(R.layout.wheel_sigle_new, null);
            wheel_one = (RelativeLayout) sigleWheelView.findViewById(R.id.wheel_one);
            wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
            wheel_two = (LinearLayout) sigleWheelView.findViewById(R.id.wheel_two);
            wheel_two_a = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_a);
            wheel_two_b = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_b);
            wheelView.setVisibleItems(5);
            wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelView.setWheelForeground(R.drawable.wheel_val_holo);
            wheelView.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            wheel_two_a.setVisibleItems(5);
            wheel_two_a.setWheelBackground(R.drawable.wheel_bg_holo);
            wheel_two_a.setWheelForeground(R.drawable.wheel_val_holo);
            wheel_two_a.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            wheel_two_b.setVisibleItems(5);
            wheel_two_b.setWheelBackground(R.drawable.wheel_bg_holo);
            wheel_two_b.setWheelForeground(R.drawable.wheel_val_holo);
            wheel_two_b.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

            wheel_two_a.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // While the first wheel is being dragged, each step is ignored; the second
                    // wheel is refilled once when scrolling ends, using the final position.
                    if (!scrolling) {
                        updateCities(wheel_two_b, departments, newValue);
                    }
                }
            });
            wheel_two_a.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    updateCities(wheel_two_b, departments, wheel_two_a.getCurrentItem());
                }
            });
        }
        // Resets to the top before the adapter is swapped, so an index from an earlier, longer
        // list cannot carry over.
        wheelView.setCurrentItem(0);
        // A null list leaves the previous adapter and selection in place.
        if (priceList != null) {
            wheel_one.setVisibility(View.VISIBLE);
            wheel_two.setVisibility(View.GONE);
            wheelView.setViewAdapter(new PriceAdapter(this, priceList));
            setWheelViewItem(priceList);
        }
        if (menuDialog == null) {
            menuDialog = new Dialog(this, R.style.DialogLoading);
            menuDialog.setContentView(sigleWheelView);
            // The MENU key closes the dialog; returning false lets the key event continue to other
            // handlers.
            menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
            menuDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        menuDialog.show();
    }

    /**
     * Opens the wheel on the option whose title matches the label, so an earlier choice is shown
     * as selected.
     */
    private void setWheelViewItem(List<Map<String, String>> priceList) {
        String value = doctor_user_info_book.getText().toString();
        wheelView.setCurrentItem(getValueIndex(priceList, value));
    }

    /**
     * Returns the position of the first map whose "title" equals value. For example, with titles
     * ["A", "B", "C"] and value "B", the result is 1. An empty value or no match gives 0.
     */
    private int getValueIndex(List<Map<String, String>> priceList, String value) {
        if (StringUtil.isNotEmpty(value)) {
            int i = 0;
            for (Map<String, String> map : priceList) {
                if (value.equals(map.get("title"))) {
                    return i;
                }
                i++;
            }
        }
        return 0;
    }

    /**
     * Only the confirm button stores the selection, but every button that reaches here closes the
     * dialog.
     */
    public void onClickWheelButton(View view) {
        switch (view.getId()) {
            case R.id.wheel_yes:// 确认
                int selectItem = wheelView.getCurrentItem();
                // The bounds check covers an empty bookList, for example when the request failed,
                // leaving bookId and the label unchanged.
                if (selectItem >= 0 && selectItem < bookList.size()) {
                    bookId = bookList.get(selectItem).get("priceId");
                    doctor_user_info_book.setText(bookList.get(selectItem).get("title"));
                }
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    // Wheel scrolled flag
    private boolean scrolling = false;

    /**
     * Fills the given wheel with departments[index] and selects the entry equal to the text after
     * the first "-" in the label. With "A-B", "B" is matched. If the same name appears more than
     * once, the last match is selected.
     */
    private void updateCities(WheelView city, String departments[][], int index) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, departments[index]);
        adapter.setItemResource(R.layout.wheel_layout);
        adapter.setItemTextResource(R.id.wheel_name);
        city.setViewAdapter(adapter);
        if (StringUtil.isNotEmpty(doctor_user_info_book.getText().toString())) {
            String department = doctor_user_info_book.getText().toString().split("-")[1];
            int i = 0;
            for (String department_ : departments[index]) {
                if (department.equals(department_)) {
                    city.setCurrentItem(i);
                }
                i++;
            }
        } else {
            // An empty label selects the first entry.
            city.setCurrentItem(0);
        }
    }

    private String[][] departments = null;

    /**
     * Adapter for price
     */
    private class PriceAdapter extends AbstractWheelTextAdapter {
        private List<Map<String, String>> priceList;

        protected PriceAdapter(Context context, List<Map<String, String>> priceList) {
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            this.priceList = priceList;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return priceList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return priceList.get(index).get("title");
        }
    }

    /**
     * Button action for the validation dialogs. It closes the dialog and opens the picker for the
     * first empty field, checking in the same order as onClickSave.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            if (TextUtils.isEmpty(doctor_user_info_book.getText().toString().trim())) {
                onClickBookPrice(null);
            } else if (TextUtils.isEmpty(time_begin.getText().toString().trim())) {
                showDialogTime(0);
            } else if (TextUtils.isEmpty(time_end.getText().toString().trim())) {
                showDialogTime(1);
            }
        }
    };
}
