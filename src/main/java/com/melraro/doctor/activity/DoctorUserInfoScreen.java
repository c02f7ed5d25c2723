/*
 * Lets a doctor fill in a profile form (name, hospital, department, rank, description and several
 * service settings) and posts it to the server. A click either opens a helper screen for a result,
 * whose extras onActivityResult copies into fields and labels, or starts a network task whose
 * reply arrives in doSuccess. The type field is the shared state between these steps: it is set
 * before each request or helper screen, and it decides how doSuccess reads the reply and how
 * onClickWheelButton applies a wheel choice. Rank and department lists appear in a bottom dialog
 * of wheels built by showWheel. When the top back button is used, the form is kept as a temporary
 * UserInfo, and initData reads it back on the next create.
 */
package com.melraro.doctor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.activity.ActivityDoctorBookSetting;
import com.melraro.base.activity.ActivityDoctorPlusSignSetting;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.FeedbackScreen;
import com.melraro.base.activity.SelectProvinceScreen;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.DoctorInfo;
import com.melraro.base.model.Hospital;
import com.melraro.base.model.Office;
import com.melraro.base.model.Poffice;
import com.melraro.base.model.Rank;
import com.melraro.base.model.UserInfo;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.doctor.R;

import java.util.ArrayList;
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

public class DoctorUserInfoScreen extends BaseNavigateActivity {

    /**
     * Request codes for startActivityForResult. Each one has a case in onActivityResult that
     * copies the returned extras into this screen.
     */
    private static final int SELECT_PROVINCE_REQUEST = 0;
    private static final int SEARCH_RESULT = 1;
    private static final int SEARCH_RESULT_GOODAT = 2;
    private static final int SEARCH_RESULT_ORDER = 3;
    private static final int SEARCH_RESULT_BOOK = 4;
    private static final int SEARCH_RESULT_PLUS_SIGN = 5;
    private static final int SEARCH_RESULT_REFERRAL = 6;
    private static final int SEARCH_RESULT_FREE_CLINIC = 7;
    private TextView hospitalTextView = null;
    private TextView officeTextView = null;
    private TextView titleTextView = null;
    private EditText userNameEditText = null;
    private TextView doctor_user_info_goodat_name = null;
    /**
     * Id of the chosen hospital. It stays empty until a hospital is returned or restored, and
     * while it is empty the department picker shows an alert instead of loading.
     */
    private String hospitalCode = "";
    private WheelView wheelView;
    private View sigleWheelView;
    private Dialog menuDialog;
    private RelativeLayout wheel_one;
    private LinearLayout wheel_two;
    private WheelView wheel_two_a;
    private WheelView wheel_two_b;
    /**
     * True while the parent department wheel is being dragged, so that the child wheel is rebuilt
     * once when the scroll ends rather than on every step.
     */
    private boolean scrolling = false;
    /**
     * A title and an id at the same index describe one item. doSuccess refills these arrays both
     * for the rank list and for the top level of the department list, so they hold whichever list
     * was loaded last.
     */
    private String[] parentDepart;
    private String[] parentDepartId;
    /**
     * Second level of the department tree: departments[i] and departmentsId[i] hold the child
     * titles and ids under parentDepart[i], and they may be empty.
     */
    private String[][] departments;
    private String[][] departmentsId;
    /**
     * Mode flag, one of "save", "title", "order", "book", or empty for the department list.
     * onClick sets it before starting work, and doSuccess and onClickWheelButton branch on it, so
     * it must still hold the value for the reply or wheel being handled.
     */
    private String type;
    private TextView orderTextView;
    private TextView bookTextView;
    private TextView plusSignTextView;
    private String orderTitle;
    private String bookTitle;
    private String plusSignTitle;
    private String orderId;
    private String bookId;
    private String plusSignId;
    private String referralId;
    private TextView doctor_user_info_tv_referral;
    /**
     * Parent department title and id. They are filled from the wheel or from the saved draft, and
     * the id is sent as poffice on save.
     */
    private String pofficeTitle = "";
    private String preOfficeId = "";
    //部门
    private String officeTitle = "";
    private String officeId = "";
    private String titleId = "";
    /**
     * Price rows that onClickWheelButton reads in order and book modes; each map supplies priceId
     * and title by index.
     */
    List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
    List<Map<String, String>> bookList = new ArrayList<Map<String, String>>();
    private TextView doctor_user_info_book_time;
    /**
     * Booking hours as shown on screen. The defaults come from string resources in initData2, and
     * the saved draft or the booking screen can replace them.
     */
    private String beginTimeString = "";
    private String endTimeString = "";
    /**
     * Enabled flag for each service. Helper screen results set them, and on save they are sent as
     * 1 or 0.
     */
    private boolean isOrder = false;
    private boolean isBook = false;
    private boolean isFreeClinic = false;
    private boolean isPlusSign = false;
    private boolean isReferral = false;
    private TextView doctor_user_info_free_clinic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before initData fills them. initData2 sets the default hours
        // first, so initData only replaces them with non-empty saved values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_user_info_new2);
        MyApplication.activitys.add(this);
        initView();
        initData2();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        userNameEditText = (EditText) this.findViewById(R.id.doctor_user_info_name);
        hospitalTextView = (TextView) this.findViewById(R.id.doctor_user_info_hospital_name);
        officeTextView = (TextView) this.findViewById(R.id.doctor_user_info_office_name);
        titleTextView = (TextView) this.findViewById(R.id.doctor_user_info_title_name);
        doctor_user_info_goodat_name = (TextView) this.findViewById(R.id.doctor_user_info_goodat_name);
        orderTextView = (TextView) this.findViewById(R.id.doctor_user_info_order);
        bookTextView = (TextView) this.findViewById(R.id.doctor_user_info_book);
        doctor_user_info_book_time = (TextView) this.findViewById(R.id.doctor_user_info_book_time);
        plusSignTextView = (TextView) this.findViewById(R.id.doctor_user_info_plus_sign);
        doctor_user_info_tv_referral = (TextView) this.findViewById(R.id.doctor_user_info_tv_referral);
        doctor_user_info_free_clinic = (TextView) this.findViewById(R.id.doctor_user_info_free_clinic);
    }

    private void initData2() {
        beginTimeString = getString(R.string.default_begin_time);
        endTimeString = getString(R.string.default_end_time);
    }


    /**
     * Dispatches by view id. Setting rows open a helper screen with the current flag, id and
     * label, and the result comes back through onActivityResult under the matching request code.
     * The department and rank rows fetch lists from the server. The complete button validates the
     * form and posts it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plus_sign_rl:
                Intent intentPlusSign = new Intent(DoctorUserInfoScreen.this, ActivityDoctorPlusSignSetting.class);
                intentPlusSign.putExtra("isPlusSign", isPlusSign);
                intentPlusSign.putExtra("plusSignId", plusSignId);
                intentPlusSign.putExtra("plusSignTextView", plusSignTextView.getText());
                startActivityForResult(intentPlusSign,
                        SEARCH_RESULT_PLUS_SIGN);
                Const.overridePendingTransition(this);
                break;
            // The order row reuses the plus-sign settings screen, told apart by the type extra, so
            // its result is read from the same extra names: isPlusSign, plusSignId and
            // plusSignTextView.
            case R.id.price_text:
                type = "order";
                Intent intentOrder = new Intent(DoctorUserInfoScreen.this, ActivityDoctorPlusSignSetting.class);
                intentOrder.putExtra("type", "order");
                intentOrder.putExtra("isPlusSign", isOrder);
                intentOrder.putExtra("plusSignId", orderId);
                intentOrder.putExtra("plusSignTextView", orderTextView.getText());
                startActivityForResult(intentOrder, SEARCH_RESULT_ORDER);
                Const.overridePendingTransition(this);
                break;
            case R.id.doctor_user_info_rl_referral:
                Intent intentReferral = new Intent(DoctorUserInfoScreen.this, ActivityDoctorPlusSignSetting.class);
                intentReferral.putExtra("type", "referral");
                intentReferral.putExtra("isPlusSign", isReferral);
                intentReferral.putExtra("plusSignId", referralId);
                intentReferral.putExtra("plusSignTextView", doctor_user_info_tv_referral.getText());
                intentReferral.putExtra("return", "com.melraro.doctor.activity.DoctorUserInfoScreen");
                startActivityForResult(intentReferral, SEARCH_RESULT_REFERRAL);
                Const.overridePendingTransition(this);
                break;
            // Only the type and the current flag are passed here. The result carries just the
            // flag, and that flag drives the label.
            case R.id.free_clinic_rl:
                Intent intentFreeClinic = new Intent(DoctorUserInfoScreen.this, ActivityDoctorPlusSignSetting.class);
                intentFreeClinic.putExtra("type", "freeClinic");
                intentFreeClinic.putExtra("isPlusSign", isFreeClinic);
                startActivityForResult(intentFreeClinic, SEARCH_RESULT_FREE_CLINIC);
                Const.overridePendingTransition(this);
                break;
            // type "book" lets setWheelViewItem match the current booking label. The booking
            // screen also receives the current hours, id and label to show.
            case R.id.price_tel:
                type = "book";
                Intent intentBook = new Intent(DoctorUserInfoScreen.this, ActivityDoctorBookSetting.class);
                intentBook.putExtra("isBook", isBook);
                intentBook.putExtra("beginTimeString", beginTimeString);
                intentBook.putExtra("endTimeString", endTimeString);
                intentBook.putExtra("bookId", bookId);
                intentBook.putExtra("bookTextView", bookTextView.getText());
                startActivityForResult(intentBook, SEARCH_RESULT_BOOK);
                Const.overridePendingTransition(this);
                break;
            // The department list depends on the hospital, so without hospitalCode an alert is
            // shown and no request is made. The empty type makes doSuccess read the reply as an
            // office tree.
            case R.id.doctor_user_info_office:
                type = "";
                if (StringUtil.isEmpty(hospitalCode)) {
                    showAlert(this.getText(R.string.msg_selete_office));
                    return;
                }
                // When NetworkUtil reports no network, no task is started here.
                if (NetworkUtil.isNetworkAvailable(DoctorUserInfoScreen.this)) {
                    BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
                            DoctorUserInfoScreen.this);
                    t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_HOSPITAL_OFFICE + "?id=" + hospitalCode, null,
                            "正在加载...", "GET");
                }
                break;
            // The rank list does not depend on the hospital. type "title" makes doSuccess read the
            // reply as a flat array.
            case R.id.doctor_user_info_title:
                type = "title";
                if (NetworkUtil.isNetworkAvailable(DoctorUserInfoScreen.this)) {
                    BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(
                            DoctorUserInfoScreen.this);
                    t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_LIST_TRANK, null,
                            "正在加载...", "GET");
                }
                break;
            // The description is edited on FeedbackScreen with type GOODAT, and the text comes
            // back under the GOODAT extra.
            case R.id.doctor_user_info_goodat:
                Intent intent = new Intent(
                        DoctorUserInfoScreen.this, FeedbackScreen.class);
                intent.putExtra("input", doctor_user_info_goodat_name.getText());
                intent.putExtra("type", "GOODAT");
                intent.putExtra("return", "com.melraro.doctor.activity.DoctorUserInfoScreen");
                startActivityForResult(intent, SEARCH_RESULT_GOODAT);
                Const.overridePendingTransition(this);
                break;
            case R.id.doctor_user_info_complete:
                type = "save";
                // Saving needs validate() to pass, and validate shows its own alert for the first
                // missing field. It also needs a network.
                if (validate() && NetworkUtil.isNetworkAvailable(this)) {
                    // ":00" is added to copies of the stored strings, so a time of "08:00" is
                    // sent as "08:00:00".
                    String beginTime = beginTimeString;
                    String endTime = endTimeString;
                    if (!TextUtils.isEmpty(beginTime)) {
                        beginTime = beginTime + ":00";
                    }
                    if (!TextUtils.isEmpty(endTime)) {
                        endTime = endTime + ":00";
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    // Spaces are removed from the name and the description before sending; for
                    // example, "A B" is sent as "AB".
                    params.put("realname", userNameEditText.getText()
                            .toString().replace(" ", ""));
                    params.put("hospital", hospitalCode);
                    params.put("poffice", preOfficeId);
                    params.put("office", officeId);
                    params.put("rank_id", titleId);
                    String description = doctor_user_info_goodat_name.getText().toString().replace(" ", "");
                    // The description is added only when StringUtil.checkStr accepts it; otherwise
                    // the key is left out of the request.
                    if (StringUtil.checkStr(description)) {
                        params.put("description", description);
                    }
                    // Each service block is a small map turned into a JSON string by
                    // JSONUtil.mapToJson and sent as one form field. For voice talk, talk_enable
                    // is 1 or 0, price_id is added only when orderId is non-empty, and
                    // is_volunteer carries the free clinic flag.
                    Map<String, String> mapTalk = new HashMap<String, String>();
                    mapTalk.put("talk_enable", isOrder ? "1" : "0");
                    if (!TextUtils.isEmpty(orderId)) {
                        mapTalk.put("price_id", orderId);
                    }
                    mapTalk.put("is_volunteer", isFreeClinic ? "1" : "0");
                    String item_talk = JSONUtil.mapToJson(mapTalk).toString();
                    params.put("item_talk", item_talk);//语音接听
                    // Phone booking block: tel_enable, plus the start and end hours prepared
                    // above, plus the booking price id only when bookId is non-empty.
                    Map<String, String> mapTel = new HashMap<String, String>();
                    mapTel.put("tel_enable", isBook ? "1" : "0");
                    mapTel.put("start_time", beginTime);
                    mapTel.put("end_time", endTime);
                    if (!TextUtils.isEmpty(bookId)) {
                        mapTel.put("price_id", bookId);
                    }
                    String item_tel = JSONUtil.mapToJson(mapTel).toString();
                    params.put("item_tel", item_tel);//电话预约

                    // Plus-sign block: price_id is added only while plus sign is enabled, so a
                    // disabled state sends just plus_enable 0.
                    Map<String, String> mapPlus = new HashMap<String, String>();
                    mapPlus.put("plus_enable", isPlusSign ? "1" : "0");
                    if (isPlusSign) {
                        mapPlus.put("price_id", plusSignId);
                    }
                    String item_plus = JSONUtil.mapToJson(mapPlus).toString();
                    params.put("item_plus", item_plus);//电话加号
                    LogUtil.i("DoctorUserInfoScreen", "##-->>完善医生资料：" + params.toString());
                    // The reply arrives in doSuccess with type still "save".
                    BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
                    t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_DOCTOR_UPDATE_API, params,
                            "正在保存...", "POST");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Checks the fields in a fixed order and shows an alert only for the first failure: name, then
     * hospital, then department, then rank. Each choice needs both its visible text and its id, so
     * a restored department label whose officeId is empty still shows validate_office.
     */
    private boolean validate() {
        boolean isSuccess = false;
        String userName = userNameEditText.getText().toString();
        String hospital = hospitalTextView.getText().toString();
        String office = officeTextView.getText().toString();
        String title = titleTextView.getText().toString();
        if (StringUtil.isEmpty(userName)) {
            showAlert(this.getText(R.string.validate_user_name));
        } else if (StringUtil.isEmpty(hospital)||StringUtil.isEmpty(hospitalCode)) {
            showAlert(this.getText(R.string.validate_hospital));
        } else if (StringUtil.isEmpty(office)||StringUtil.isEmpty(preOfficeId)||StringUtil.isEmpty(officeId)) {
            showAlert(this.getText(R.string.validate_office));
        } else if (StringUtil.isEmpty(title)||StringUtil.isEmpty(titleId)) {
            showAlert(this.getText(R.string.validate_title));
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 返回方法
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A cancelled helper screen leaves every field as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both hospital request codes are handled the same way.
                case SELECT_PROVINCE_REQUEST:
                    hospitalTextView
                            .setText(data.getStringExtra("hospital"));
                    hospitalCode = data.getStringExtra("hospitalCode");
                    // An office belongs to the old hospital, so it is cleared.
                    officeTextView.setText("");
                    preOfficeId = "";
                    officeId = "";
                    break;
                case SEARCH_RESULT:
                    hospitalTextView.setText(data.getStringExtra("hospital"));
                    hospitalCode = data.getStringExtra("hospitalCode");
                    officeTextView.setText("");
                    preOfficeId = "";
                    officeId = "";
                    break;
                case SEARCH_RESULT_GOODAT:
                    doctor_user_info_goodat_name.setText(data.getStringExtra("GOODAT"));
                    break;
                // The order, plus-sign and referral screens all return their state under
                // isPlusSign, plusSignId and plusSignTextView. When the service is disabled, the
                // id and label are cleared, so a later save sends no price id for it.
                case SEARCH_RESULT_ORDER:
                    isOrder = data.getBooleanExtra("isPlusSign", false);
                    if (isOrder) {
                        orderId = data.getStringExtra("plusSignId");
                        orderTitle = data.getStringExtra("plusSignTextView");
                    } else {
                        orderId = "";
                        orderTitle = "";
                    }
                    orderTextView.setText(orderTitle);
                    break;
                // When booking is enabled, the hours label reads the time resource followed by
                // begin-end, such as "08:00-17:00". When it is disabled, the hours are cleared and
                // the label hidden, so a save sends empty start_time and end_time.
                case SEARCH_RESULT_BOOK:
                    isBook = data.getBooleanExtra("isBook", false);
                    if (isBook) {
                        bookId = data.getStringExtra("bookId");
                        bookTitle = data.getStringExtra("bookTextView");
                        beginTimeString = data.getStringExtra("beginTimeString");
                        endTimeString = data.getStringExtra("endTimeString");
                        String text = getString(R.string.time) + beginTimeString + "-" + endTimeString;
                        doctor_user_info_book_time.setText(text);
                        doctor_user_info_book_time.setVisibility(View.VISIBLE);
                    } else {
                        bookId = "";
                        bookTitle = "";
                        beginTimeString = "";
                        endTimeString = "";
                        doctor_user_info_book_time.setVisibility(View.GONE);
                    }
                    bookTextView.setText(bookTitle);
                    break;
                case SEARCH_RESULT_PLUS_SIGN:
                    isPlusSign = data.getBooleanExtra("isPlusSign", false);
                    if (isPlusSign) {
                        plusSignId = data.getStringExtra("plusSignId");
                        plusSignTitle = data.getStringExtra("plusSignTextView");
                    } else {
                        plusSignId = "";
                        plusSignTitle = "";
                    }
                    plusSignTextView.setText(plusSignTitle);
                    break;
                case SEARCH_RESULT_REFERRAL:
                    isReferral = data.getBooleanExtra("isPlusSign", false);
                    if (isReferral) {
                        referralId = data.getStringExtra("plusSignId");
                        doctor_user_info_tv_referral
                                .setText(data.getStringExtra("plusSignTextView"));
                    } else {
                        referralId = "";
                        doctor_user_info_tv_referral
                                .setText("");
                    }
                    break;
                // Free clinic returns only a flag. The label then shows a fixed yes string or
                // stays empty.
                case SEARCH_RESULT_FREE_CLINIC:
                    isFreeClinic = data.getBooleanExtra("isPlusSign", false);
                    if (isFreeClinic) {
                        doctor_user_info_free_clinic
                                .setText(getString(R.string.doctor_user_info_plus_sign_yes));
                    } else {
                        doctor_user_info_free_clinic
                                .setText("");
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the parsed reply of the last network task and reads it according to type, which
     * still holds the value set when the request started.
     */
    @Override
    protected void doSuccess(Object obj) {
        if (obj != null && !TextUtils.isEmpty(obj.toString()))
            LogUtil.e("DoctorUserInfoScreen", "##-->>" + obj.toString());
        if ("save".equals(type)) {
            if (obj != null && !TextUtils.isEmpty(obj.toString()))
                LogUtil.e("DoctorUserInfoScreen", "##-->>个人信息提交完成：" + obj.toString());
            try {
                // MessageUtil.parseDoctorInfo is handed the returned object. A JSONException is
                // only printed, and the screen still moves on to ActivityMain.
                MessageUtil.parseDoctorInfo((JSONObject) obj, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent;
            if (Const.TYPE_MAIN_TAB_ACTIVITY == 0) {
                intent = new Intent(this, ActivityMain.class);
            } else {
                intent = new Intent(this, ActivityMain.class);
            }
            // The extra isNewRegister is set to true for ActivityMain. finish() then closes this
            // screen, so going back does not return to the form.
            intent.putExtra("isNewRegister", true);
            startActivity(intent);
            Const.overridePendingTransition(this);
            finish();
        } else if ("title".equals(type)) {
            if (obj != null) {
                JSONArray array = (JSONArray) obj;
                parentDepart = new String[array.length()];
                parentDepartId = new String[array.length()];
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            parentDepart[i] = array.getJSONObject(i).getString("title");
                            parentDepartId[i] = array.getJSONObject(i).getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.showWheel(null, parentDepart, null);
            }
        } else {
            // With an empty type, the reply is an object whose offices array holds the top-level
            // departments, each with a title, an id and a children array of title and id pairs.
            // For example, offices[0] with two children gives departments[0] of length 2.
            if (obj != null) {
                JSONObject result = (JSONObject) obj;
                JSONArray office;
                try {
                    office = result.getJSONArray("offices");
                    if (office.length() > 0) {
                        parentDepartId = new String[office.length()];
                        departmentsId = new String[office.length()][];
                        parentDepart = new String[office.length()];
                        departments = new String[office.length()][];
                        for (int i = 0; i < office.length(); i++) {
                            JSONObject jo = office.getJSONObject(i);
                            parentDepart[i] = jo.getString("title");
                            parentDepartId[i] = jo.getString("id");
                            JSONArray child = jo.getJSONArray("children");
                            String[] child_menu = new String[child.length()];
                            String[] child_menuId = new String[child.length()];
                            for (int j = 0; j < child.length(); j++) {
                                child_menu[j] = child.getJSONObject(j).getString("title");
                                child_menuId[j] = child.getJSONObject(j).getString("id");
                            }
                            departments[i] = child_menu;
                            departmentsId[i] = child_menuId;
                        }
                    } else {
                        // With an empty "offices" array there is nothing to pick, so no wheel is
                        // shown.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Passing the list as the third argument makes showWheel use its two-wheel mode.
                this.showWheel(null, null, parentDepart);
            }
        }
    }

    /**
     * Hospital choice starts at the province screen. The result comes back under
     * SELECT_PROVINCE_REQUEST, and onActivityResult reads the hospital and hospitalCode extras
     * from it.
     */
    public void onClickSelectHospital(View view) {
        Intent intent = new Intent(this,
                SelectProvinceScreen.class);
        intent.putExtra("type", "PROVINCE");
        intent.putExtra("return", "com.melraro.doctor.activity.DoctorUserInfoScreen");
        startActivityForResult(intent, SELECT_PROVINCE_REQUEST);
        Const.overridePendingTransition(this);
    }

    /**
     * Updates the city wheel
     */
    private void updateCities(WheelView wheel, String cities[][], int index) {
        // Fills the child wheel with the children of the given parent index. It then selects the
        // child whose title equals the part after '-' in the office label, or the first item if
        // none does. With the label "Surgery-Orthopedics" it looks for "Orthopedics". If titles
        // repeat, the last match wins, because the loop does not stop at the first one.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
                cities[index]);
        adapter.setItemResource(R.layout.wheel_layout);
        adapter.setItemTextResource(R.id.wheel_name);
        wheel.setViewAdapter(adapter);
        if (StringUtil.isNotEmpty(this.officeTextView.getText().toString())) {
            String department = officeTextView.getText().toString().split("-")[1];
            wheel.setCurrentItem(0);
            int i = 0;
            for (String c : cities[index]) {
                if (department.equals(c)) {
                    wheel.setCurrentItem(i);
                }
                i++;
            }
        } else {
            wheel.setCurrentItem(0);
        }
    }


    public void showWheel(List<Map<String, String>> priceList,
                          String parentDepart[], String parentDepartTwo[]) {
        // Shows the bottom wheel dialog in one of three modes, chosen by the first non-null
        // argument in this order: price list, single list, two-level list. The views and listeners
        // are built on the first call only and reused after that.
        if (sigleWheelView == null) {
            sigleWheelView = getLayoutInflater().inflate(
                    R.layout.wheel_sigle_new, null);
            wheel_one = (RelativeLayout) sigleWheelView
                    .findViewById(R.id.wheel_one);
            wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);
            wheel_two = (LinearLayout) sigleWheelView
                    .findViewById(R.id.wheel_two);
            wheel_two_a = (WheelView) sigleWheelView
                    .findViewById(R.id.wheel_two_a);
            wheel_two_b = (WheelView) sigleWheelView
                    .findViewById(R.id.wheel_two_b);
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

            // Moving the parent wheel rebuilds the child wheel for the new parent, but only when
            // no scroll is in progress. During a scroll, the listener below rebuilds it once when
            // the scroll ends, using the final parent position.
            wheel_two_a
                    .addChangingListener(new OnWheelChangedListener() {
                        public void onChanged(WheelView wheel, int oldValue,
                                              int newValue) {
                            if (!scrolling) {
                                updateCities(wheel_two_b,
                                        departments, newValue);
                            }
                        }
                    });

            wheel_two_a
                    .addScrollingListener(new OnWheelScrollListener() {
                        public void onScrollingStarted(WheelView wheel) {
                            scrolling = true;
                        }

                        public void onScrollingFinished(WheelView wheel) {
                            scrolling = false;
                            updateCities(wheel_two_b,
                                    departments,
                                    wheel_two_a.getCurrentItem());
                        }
                    });
        }
        // The single wheel is reset to the top on each call. The branches below may then move it
        // to the item that matches the current label.
        wheelView.setCurrentItem(0);
        if (priceList != null) {
            wheel_one.setVisibility(View.VISIBLE);
            wheel_two.setVisibility(View.GONE);
            wheelView.setViewAdapter(new PriceAdapter(this, priceList));
            setWheelViewItem(priceList);
        } else if (parentDepart != null) {
            wheel_one.setVisibility(View.VISIBLE);
            wheel_two.setVisibility(View.GONE);
            wheelView.setViewAdapter(new ParentAdapter(this, parentDepart));
            // Selects the rank whose title equals the current rank label. With duplicate titles,
            // the last one wins.
            if (StringUtil.isNotEmpty(titleTextView.getText().toString())) {
                String title = titleTextView.getText().toString();
                int i = 0;
                for (String c : parentDepart) {
                    if (title.equals(c)) {
                        wheelView.setCurrentItem(i);
                    }
                    i++;
                }
            }
        } else if (parentDepartTwo != null) {
            wheel_one.setVisibility(View.GONE);
            wheel_two.setVisibility(View.VISIBLE);
            wheel_two_a.setViewAdapter(new ParentAdapter(this,
                    parentDepartTwo));
            if (StringUtil.isNotEmpty(this.officeTextView.getText().toString())) {
                // The part before '-' in the office label names the parent department, for example
                // "Surgery" in "Surgery-Orthopedics".
                String department = officeTextView.getText().toString().split("-")[0];
                int i = 0;
                for (String c : parentDepartTwo) {
                    if (department.equals(c)) {
                        wheel_two_a.setCurrentItem(i);
                    }
                    i++;
                }
            }
            // The child wheel is rebuilt here on each call, so it matches the parent that is now
            // selected.
            updateCities(wheel_two_b, departments,
                    wheel_two_a.getCurrentItem());
        }
        // The dialog is created once and holds the inflated wheel view. It opens at the bottom of
        // the screen, and the menu key closes it. The listener returns false, so the key event is
        // not consumed.
        if (menuDialog == null) {
            menuDialog = new Dialog(this, R.style.DialogLoading);
            menuDialog.setContentView(sigleWheelView);
            menuDialog
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_MENU) {
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
            Window window = menuDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
        }
        menuDialog.show();
    }

    /**
     * Picks the price row to select from the label of the row being edited, chosen by type. Any
     * other type gives an empty value, and so the first row.
     */
    private void setWheelViewItem(List<Map<String, String>> priceList) {
        String value = "";
        if ("order".equals(type)) {
            value = orderTextView.getText().toString();
        } else if ("book".equals(type)) {
            value = bookTextView.getText().toString();
        }
        wheelView.setCurrentItem(getValueIndex(priceList, value));
    }

    /**
     * Returns the index of the first map whose title equals value, or 0 when value is empty or not
     * found. For example, titles A, B, C with value B give 1.
     */
    private int getValueIndex(List<Map<String, String>> priceList, String value) {
        if (StringUtil.isNotEmpty(value)) {
            int index = 0;
            for (Map<String, String> map : priceList) {
                if (value.equals(map.get("title"))) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Applies the wheel choice only when the yes button was pressed, according to type. The dialog
     * is dismissed for any button. In rank mode, the label and titleId come from the same index of
     * the shared arrays.
     */
    public void onClickWheelButton(View view) {
        if (view.getId() == R.id.wheel_yes) {
            int selectItem = wheelView.getCurrentItem();
            if ("order".equals(type)) {
                orderId = orderList.get(selectItem).get("priceId");
                orderTextView.setText(orderList.get(selectItem).get(
                        "title"));
            } else if ("book".equals(type)) {
                bookId = bookList.get(selectItem).get("priceId");
                bookTextView.setText(bookList.get(selectItem).get("title"));
            } else if ("title".equals(type)) {
                titleTextView.setText(parentDepart[selectItem]);
                titleId = parentDepartId[selectItem];
            } else if (TextUtils.isEmpty(type) && departments[wheel_two_a.getCurrentItem()].length == 0) {
                showAlert(getText(R.string.validate_office));
            } else if (TextUtils.isEmpty(type)) {
                String parent = parentDepart[wheel_two_a.getCurrentItem()]
                        + "-"
                        + departments[wheel_two_a.getCurrentItem()][wheel_two_b
                        .getCurrentItem()];
                pofficeTitle = parentDepart[wheel_two_a.getCurrentItem()];
                officeTitle = departments[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
                preOfficeId = parentDepartId[wheel_two_a.getCurrentItem()];
                officeId = departmentsId[wheel_two_a.getCurrentItem()][wheel_two_b.getCurrentItem()];
                officeTextView.setText(parent);
            }
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    /**
     * Wheel adapter over a plain string array. The item count is the array length, and each item's
     * text is the element at that index, drawn in the wheel_name view of wheel_layout.
     */
    private class ParentAdapter extends AbstractWheelTextAdapter {
        private String[] parent;

        protected ParentAdapter(Context context, String[] parent) {
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            this.parent = parent;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return parent.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return parent[index];
        }
    }

    /**
     * Works like ParentAdapter but over a list of maps, showing the title entry of each map.
     */
    private class PriceAdapter extends AbstractWheelTextAdapter {
        private List<Map<String, String>> priceList;

        protected PriceAdapter(Context context,
                               List<Map<String, String>> priceList) {
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            this.priceList = priceList;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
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

    @Override
    public void onClickTopBack(View v) {
        // Before going back, copies the form into a new UserInfo and stores it with
        // setTempUserInfo, so initData can refill the form when the screen is opened again. The
        // name, hospital, parent office, office, rank, talk and tel price labels and ids, booking
        // hours and free clinic flag are kept.
        UserInfo info = new UserInfo();
        info.setRealName(userNameEditText.getText().toString());
        DoctorInfo dinfo = new DoctorInfo();
        Hospital hospital = new Hospital();
        hospital.setHospital(hospitalTextView.getText().toString());
        hospital.setHospitalId(hospitalCode);
        dinfo.setHospital(hospital);

        Poffice poffice = new Poffice();
        poffice.setId(preOfficeId);
        poffice.setTitle(pofficeTitle);
        dinfo.setPoffice(poffice);

        Office office = new Office();
        office.setId(officeId);
        office.setTitle(officeTitle);
        dinfo.setOffice(office);

        Rank rank = new Rank();
        rank.setId(titleId);
        rank.setTitle(titleTextView.getText().toString());
        dinfo.setRank(rank);
        dinfo.setTalkPrice(orderTextView.getText().toString());
        dinfo.setTalkPriceId(orderId);
        dinfo.setTelPriceId(bookId);
        dinfo.setTelPrice(bookTextView.getText().toString());
        dinfo.setStartTime(beginTimeString);
        dinfo.setEndTime(endTimeString);
        // The free clinic flag is stored as "1" or "0", the same strings initData compares
        // against.
        if (isFreeClinic) {
            dinfo.setIs_volunteer("1");
        } else {
            dinfo.setIs_volunteer("0");
        }
        info.setDoctorInfo(dinfo);
        ApplicationConstants.getInstant(this).setTempUserInfo(info);
        super.onClickTopBack(v);
    }

    /**
     * 初始化用户数据
     */
    private void initData() {
        // Refills the form from the temporary UserInfo when one exists. Each value replaces the
        // current one only when it is non-empty, so the default hours from initData2 survive a
        // draft that has no hours.
        UserInfo info = ApplicationConstants.getInstant(this).getTempUserInfo();
        if (info != null) {
            if (StringUtil.isNotEmpty(info.getRealName())) {
                userNameEditText.setText(info.getRealName());
            }
            if (info.getDoctorInfo() != null) {
                DoctorInfo dinfo = info.getDoctorInfo();
                if (dinfo.getHospital() != null) {
                    if (StringUtil.isNotEmpty(dinfo.getHospital().getHospital())) {
                        hospitalTextView.setText(dinfo.getHospital().getHospital());
                    }
                    if (StringUtil.isNotEmpty(dinfo.getHospital().getHospitalId())) {
                        hospitalCode = dinfo.getHospital().getHospitalId();
                    }
                }
                if (dinfo.getPoffice() != null) {
                    if (StringUtil.isNotEmpty(dinfo.getPoffice().getId())) {
                        preOfficeId = dinfo.getPoffice().getId();
                    }
                    if (StringUtil.isNotEmpty(dinfo.getPoffice().getTitle())) {
                        pofficeTitle = dinfo.getPoffice().getTitle();
                    }
                }
                if (dinfo.getOffice() != null) {
                    if (StringUtil.isNotEmpty(dinfo.getOffice().getId())) {
                        officeId = dinfo.getOffice().getId();
                    }
                    if (StringUtil.isNotEmpty(dinfo.getOffice().getTitle())) {
                        officeTitle = dinfo.getOffice().getTitle();
                    }
                }
                // The office label is set only when both titles are present, and it is joined with
                // '-' in the same format the wheels split on.
                if (StringUtil.isNotEmpty(pofficeTitle) && StringUtil.isNotEmpty(officeTitle)) {
                    officeTextView.setText(pofficeTitle + "-" + officeTitle);
                }
                if (dinfo.getRank() != null) {
                    if (StringUtil.isNotEmpty(dinfo.getRank().getId())) {
                        titleId = dinfo.getRank().getId();
                    }
                    if (StringUtil.isNotEmpty(dinfo.getRank().getTitle())) {
                        titleTextView.setText(dinfo.getRank().getTitle());
                    }
                }
                if (StringUtil.isNotEmpty(dinfo.getTalkPrice())) {
                    orderTextView.setText(dinfo.getTalkPrice());
                }
                if (StringUtil.isNotEmpty(dinfo.getTalkPriceId())) {
                    orderId = dinfo.getTalkPriceId();
                }
                if (StringUtil.isNotEmpty(dinfo.getTelPriceId())) {
                    bookId = dinfo.getTelPriceId();
                }
                if (StringUtil.isNotEmpty(dinfo.getTelPrice())) {
                    bookTextView.setText(dinfo.getTelPrice());
                }
                if (StringUtil.isNotEmpty(dinfo.getStartTime())) {
                    beginTimeString = dinfo.getStartTime();
                }
                if (StringUtil.isNotEmpty(dinfo.getEndTime())) {
                    endTimeString = dinfo.getEndTime();
                }
                // The hours label is rebuilt here from the current begin and end values, whether
                // they are stored or default.
                String text = getString(R.string.time) + beginTimeString + "-" + endTimeString;
                doctor_user_info_book_time.setText(text);
                // The free clinic flag is restored as true only for "1"; any other value leaves it
                // false.
                if (dinfo.getIs_volunteer().equals("1")) {
                    isFreeClinic = true;
                } else {
                    isFreeClinic = false;
                }
            }
        }
    }
}
