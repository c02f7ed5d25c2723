/*
 * Reuses ActivityDoctorInfo for a doctor opened by patients, copying the "doctorId" extra into
 * "userId" before the parent sets up. doSuccess lets the parent handle the answer, then reads
 * realname and doctorinfo to show the phone and plus-sign services. It also replaces doctorId with
 * the doctor's own id when one is given. The service clicks pass the name, ids and price on to the
 * booking screens.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.application.Const;

import org.json.JSONObject;

/**
 * The doctor's profile as patients open it (extra "doctorId", the doctor's user id): the profile
 * and sharing of ActivityDoctorInfo, plus the doctor's services, each opening its booking:
 * phone booking (DoctorCalendar) and plus-sign (ActivityToApplyForPlusSign).
 */
public class DoctorInfoScreen extends ActivityDoctorInfo {

    private TextView telService;
    private TextView plusService;
    private String doctorUserId;
    private String doctorId;
    private String name = "";
    private String plusPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        doctorUserId = getIntent().getStringExtra("doctorId");
        // The copy is in place before super.onCreate runs, so the profile screen finds the id
        // under "userId".
        getIntent().putExtra("userId", doctorUserId);
        // doctorId holds the user id until doctorinfo supplies doctor_id.
        doctorId = doctorUserId;
        super.onCreate(savedInstanceState);
        telService = (TextView) findViewById(R.id.doctorinfo_service_tel);
        plusService = (TextView) findViewById(R.id.doctorinfo_service_plus);
    }

    /**
     * A service shows when the doctor has it on ("200"; "100" is off) with a price: tel_price per
     * tel_unit minutes, plus_price per plus-sign.
     */
    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        // Answers that are not a JSON object go only to the parent.
        if (!(obj instanceof JSONObject)) {
            return;
        }
        JSONObject data = (JSONObject) obj;
        // The earlier name is kept when realname is missing.
        name = data.optString("realname", name);
        JSONObject doctorinfo = data.optJSONObject("doctorinfo");
        if (doctorinfo == null) {
            return;
        }
        // Falls back to the user id when doctor_id is missing.
        doctorId = doctorinfo.optString("doctor_id", doctorUserId);
        String telPrice = doctorinfo.optString("tel_price");
        if ("200".equals(doctorinfo.optString("tel_enable")) && !TextUtils.isEmpty(telPrice)) {
            // e.g. tel_price "30" and tel_unit "15" show the label, an orange "30元", "/15", then
            // the minute text.
            telService.setText(Html.fromHtml(getString(R.string.doctorinfo_service_tel) + price(telPrice)
                    + "/" + doctorinfo.optString("tel_unit") + getString(R.string.doctorinfo_service_minute)));
            telService.setVisibility(View.VISIBLE);
        } else {
            telService.setVisibility(View.GONE);
        }
        // plusPrice holds the orange markup, not the bare number, and that markup is what
        // onClickServicePlus passes on.
        plusPrice = price(doctorinfo.optString("plus_price"));
        if ("200".equals(doctorinfo.optString("plus_enable")) && !TextUtils.isEmpty(doctorinfo.optString("plus_price"))) {
            plusService.setText(Html.fromHtml(getString(R.string.doctorinfo_service_plus) + plusPrice));
            plusService.setVisibility(View.VISIBLE);
        } else {
            plusService.setVisibility(View.GONE);
        }
    }

    private static String price(String price) {
        // A font tag that Html.fromHtml turns into orange text, with the yuan sign appended.
        return "<font color='#f47920'>" + price + "元</font>";
    }

    /**
     * [电话预约]
     */
    public void onClickServiceTel(View view) {
        Intent intent = new Intent(this, DoctorCalendar.class);
        intent.putExtra("name", name);
        // The calendar gets the user id and the doctor id as two separate extras.
        intent.putExtra("userId", doctorUserId);
        intent.putExtra("doctorId", doctorId);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }

    /**
     * [加号]
     */
    public void onClickServicePlus(View view) {
        Intent intent = new Intent(this, ActivityToApplyForPlusSign.class);
        intent.putExtra("doctorId", doctorId);
        // The extra carries the markup string built by price, not a plain number.
        intent.putExtra("plus_price", plusPrice);
        intent.putExtra("userName", name);
        startActivity(intent);
        Const.overridePendingTransition(this);
    }
}
