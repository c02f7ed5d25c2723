/*
 * An Android settings screen for one doctor service: plus-sign, order, referral or free clinic,
 * chosen by the "type" extra. The doctor switches the service on and, except in free clinic mode,
 * picks a price from a wheel dialog. onCreate binds the views, reads the caller's extras, attaches
 * the checkbox listener and then requests the price list, which doSuccess stores in plusSignList
 * for both the wheel adapter and the confirm button. The chosen title and price id live in
 * doctor_user_info_plus_sign and plusSignId, and onClickSave returns them with the checkbox state
 * as the activity result. The wheel views and their dialog are built on first display and reused
 * afterwards.
 */
package com.melraro.base.activity;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;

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

/**
 * 签约加号设置界面
 */
public class ActivityDoctorPlusSignSetting extends BaseNavigateActivity {

    private final static String TAG = "ActivityDoctorPlusSignSetting";

    /**
     * Intent extra key that selects the mode; "order", "freeClinic" and "referral" are recognised,
     * and any other value, or none, gives the plus-sign mode.
     */
    public static final String INTENT_TYPE = "type";
    private CheckBox plus_sign_cb;
    private TextView doctor_user_info_plus_sign;
    private TextView plus_sign_tv;

    private RelativeLayout plus_sign_rl_2;
    /**
     * Price options from the server, each map holding "title" and "priceId"; list positions match
     * wheel rows, so the wheel's current item indexes straight into this list. It only grows, once
     * per doSuccess call.
     */
    List<Map<String, String>> plusSignList = new ArrayList<Map<String, String>>();
    /**
     * Seeded from the "plusSignId" extra outside free clinic mode, replaced when a wheel choice is
     * confirmed, and returned by onClickSave; it may stay null.
     */
    private String plusSignId;

    private UtilsDialog utilsDialog;

    private RelativeLayout wheel_one;
    private WheelView wheelView;
    private LinearLayout wheel_two;
    private WheelView wheel_two_a;
    private WheelView wheel_two_b;
    private View sigleWheelView;
    private Dialog menuDialog;
    private String[][] departments;
    /**
     * True while wheel_two_a is being dragged, so its change listener skips refilling wheel_two_b
     * until the drag ends.
     */
    private boolean scrolling = false;
    /**
     * Replaced in initData by the intent extra, which may be null, so every check guards with
     * TextUtils.isEmpty before equals.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_plus_sign_setting);
        utilsDialog = new UtilsDialog(this);
        // Order matters: initData reads type and sets the checkbox before initListener attaches
        // the listener, so the initial setChecked opens no dialog, and initNet needs type to pick
        // the URL.
        initView();
        initData();
        initListener();
        initNet();
    }

    private void initView() {
        plus_sign_cb = (CheckBox) findViewById(R.id.plus_sign_cb);
        doctor_user_info_plus_sign = (TextView) findViewById(R.id.doctor_user_info_plus_sign);
        plus_sign_tv = (TextView) findViewById(R.id.plus_sign_tv);
        plus_sign_rl_2 = (RelativeLayout) findViewById(R.id.plus_sign_rl_2);
    }

    private void initData() {
        Intent intent = getIntent();
        type =  intent.getStringExtra(INTENT_TYPE);
        // Each mode sets its own title and label; the plus-sign fallback keeps the layout's label
        // text.
        if (!TextUtils.isEmpty(type) && type.equals("order")){
            setTitleMy(R.string.msg_consultation_setting_order);
            plus_sign_tv.setText(getString(R.string.doctor_user_info_order_name2));
        }else if(!TextUtils.isEmpty(type) && type.equals("freeClinic")){
            setTitleMy(R.string.free_clinic);
            plus_sign_tv.setText(getString(R.string.msg_consultation_setting_free_clinic));
        }else if(!TextUtils.isEmpty(type) && type.equals("referral")){
            setTitleMy(R.string.doctor_user_info_referral_name);
            plus_sign_tv.setText(getString(R.string.doctor_user_info_referral_name2));
        }else{
            setTitleMy(R.string.doctor_user_info_plus_sign_name);
        }
        setSaveVisibility(true);
        boolean isPlusSign = intent.getBooleanExtra("isPlusSign", false);// 签名加号状态

        plus_sign_cb.setChecked(isPlusSign);

        // Free clinic hides the price row whatever the checkbox says and reads no price extras,
        // leaving plusSignId null.
        if(!TextUtils.isEmpty(type) && type.equals("freeClinic")){//开通义诊界面
            plus_sign_rl_2.setVisibility(View.GONE);
        }else{
            plusSignId = intent.getStringExtra("plusSignId");// 签名加号价格ID
            // The price row is shown only when the service is already on.
            if (isPlusSign) {
                plus_sign_rl_2.setVisibility(View.VISIBLE);
            } else {
                plus_sign_rl_2.setVisibility(View.GONE);
            }
            // Title of the previously chosen price; if absent the layout text stays until
            // doSuccess matches plusSignId.
            String orderTextView = intent.getStringExtra("plusSignTextView");
            if(!TextUtils.isEmpty(orderTextView)){
                doctor_user_info_plus_sign.setText(orderTextView);
            }
        }

    }

    private void initListener() {
        plus_sign_cb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // In free clinic mode any toggle, on or off, shows a one-button notice;
                        // the new checked state is kept, and the notice's button only dismisses
                        // it.
                        if(!TextUtils.isEmpty(type) && type.equals("freeClinic")){//开通义诊界面
                            String message = getString(R.string.dialog_free_clinic_yes);
                            String btOkText=getString(R.string.dialog_free_clinic_bt_ok_text);
                            utilsDialog.showConfirmOnlyOk("",message,btOkText, doConfirmDialogOn, 1);
                        }else{
                            // Otherwise the price row follows the checkbox; unchecking keeps
                            // plusSignId and the shown title.
                            if (isChecked) {
                                plus_sign_rl_2.setVisibility(View.VISIBLE);

                            } else {
                                plus_sign_rl_2.setVisibility(View.GONE);
                            }
                        }

                    }
                });
    }

    private void initNet() {
        // Without a network no request is made and nothing is shown, so plusSignList stays empty
        // and the wheel opens with no rows.
        if (NetworkUtil.isNetworkAvailable(this)) {
            String url;
            // Order mode has its own price endpoint; plus-sign, referral and free clinic share the
            // other.
            if (!TextUtils.isEmpty(type) && type.equals("order")) {
                url = ServiceConstants.BASEURL
                        + ServiceConstants.GET_DOCTOR_PRICE_LIST_ORDER;
            } else{
                url = ServiceConstants.BASEURL
                        + ServiceConstants.GET_DOCTOR_PRICE_LIST_PLUS_SIGN;
            }
            TimeConsumingTask t = new TimeConsumingTask(this, true);
            // The response is handled by doSuccess.
            t.execute(url, null, "", "GET");

        }
    }

    /**
     * 网络交互完成后调用
     */
    @Override
    protected void doSuccess(Object obj) {
        // A null or blank response leaves the list empty without any message.
        if (obj == null || TextUtils.isEmpty(obj.toString())) {
            return;
        }
        LogUtil.e(TAG,"##-->>获取加号/图文语音咨询价格列表数据："+obj.toString());
        try {
            // Any response that is not a JSONArray throws here, before any row is added, and ends
            // in the service error toast.
            JSONArray data = (JSONArray) obj;
            for (int i = 0; i < data.length(); i++) {
                // Per-entry handling: an entry missing "title" or "price_id" is skipped and later
                // entries still load.
                try {
                    JSONObject temp = data.getJSONObject(i);
                    String title = temp.getString("title");
                    String priceId = temp.getString("price_id");
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("title",title);
                    map.put("priceId",priceId);
                    plusSignList.add(map);
                    // Restores the shown title from the incoming id, e.g. plusSignId "3" and entry
                    // {title:"A", price_id:"3"} set the text to "A".
                    if(StringUtil.isNotEmpty(plusSignId) && plusSignId.equals(priceId)){
                        doctor_user_info_plus_sign.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            showToast(getString(R.string.service_error));
        }
    }

    /**
     * Shared by the free clinic notice and the missing-price warning; outside free clinic mode it
     * opens the price wheel so a price can be picked.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            if(TextUtils.isEmpty(type) || !type.equals("freeClinic"))
               onClickPlusSign(null);

        }
    };

    @Override
    public void onClickSave(View view) {
        // Saving is allowed in free clinic mode, when the service is off, or when a price title is
        // shown; only "on with no price" falls to the warning. E.g. referral mode, checked, empty
        // title gives the referral_price_null dialog, whose button opens the wheel.
        if((!TextUtils.isEmpty(type) && type.equals("freeClinic")) || !plus_sign_cb.isChecked() || !TextUtils.isEmpty(doctor_user_info_plus_sign.getText().toString().trim())){
            Intent intent = new Intent();
            intent.putExtra("isPlusSign", plus_sign_cb.isChecked());
            intent.putExtra("plusSignTextView", doctor_user_info_plus_sign.getText().toString().trim());
            intent.putExtra("plusSignId", plusSignId);
            setResult(RESULT_OK, intent);
            // Leaves the screen through the same handler as the top back button.
            onClickTopBack(null);
        }else{
            String message;
            if (!TextUtils.isEmpty(type) && type.equals("order")) {
                message = getString(R.string.order_price_null);
            } else if(!TextUtils.isEmpty(type) && type.equals("referral")){
                message = getString(R.string.referral_price_null);
            }
            else{
                message = getString(R.string.plus_sign_price_null);
            }
            String title = getString(R.string.logout_dialog_title);
            utilsDialog.showConfirmOnlyOk(title, message, "", doConfirmDialogOn, 1);
        }
    }

    @Override
    protected void doConfirmDialogOnlyOk() {
        super.doConfirmDialogOnlyOk();
        onClickPlusSign(null);
    }



    public void onClickPlusSign(View view){
        showWheel(plusSignList);
    }

    public void showWheel(List<Map<String, String>> priceList){
        // First call inflates the wheel layout and styles all three wheels; later calls reuse
        // them.
        if (sigleWheelView == null) {
            sigleWheelView = getLayoutInflater().inflate(
                    R.layout.wheel_sigle_new, null);

            wheel_one = (RelativeLayout) sigleWheelView.findViewById(R.id.wheel_one);
            wheelView = (WheelView) sigleWheelView.findViewById(R.id.wheel);

            wheel_two = (LinearLayout) sigleWheelView.findViewById(R.id.wheel_two);
            wheel_two_a = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_a);
            wheel_two_b = (WheelView) sigleWheelView.findViewById(R.id.wheel_two_b);


            // Five rows visible, with the shared holo background, selection foreground and
            // translucent white shadow.
            wheelView.setVisibleItems(5);
            wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelView.setWheelForeground(R.drawable.wheel_val_holo);
            wheelView.setShadowColor(0x88ffffff, 0x88ffffff, 0x88ffffff);



            wheel_two_a.setVisibleItems(5);
            wheel_two_a.setWheelBackground(R.drawable.wheel_bg_holo);
            wheel_two_a.setWheelForeground(R.drawable.wheel_val_holo);
            wheel_two_a.setShadowColor(0x88ffffff, 0x88ffffff, 0x88ffffff);

            wheel_two_b.setVisibleItems(5);
            wheel_two_b.setWheelBackground(R.drawable.wheel_bg_holo);
            wheel_two_b.setWheelForeground(R.drawable.wheel_val_holo);
            wheel_two_b.setShadowColor(0x88ffffff, 0x88ffffff, 0x88ffffff);


            // Refills the second wheel whenever the first changes, unless a drag is still in
            // progress.
            wheel_two_a.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!scrolling) {
                        updateCities(wheel_two_b, departments, newValue);
                    }
                }
            });

            wheel_two_a.addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }

                // A drag ends with one refill for the final first-wheel position.
                public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    updateCities(wheel_two_b, departments,
                            wheel_two_a.getCurrentItem());
                }
            });

        }
        // Reset to the first row, then setWheelViewItem moves to the row matching the shown title.
        wheelView.setCurrentItem(0);
        // Shows the single wheel, hides the pair, and sets a fresh adapter over the current list.
        if (priceList != null) {
            wheel_one.setVisibility(View.VISIBLE);
            wheel_two.setVisibility(View.GONE);
            wheelView.setViewAdapter(new PriceAdapter(this, priceList));
            setWheelViewItem(priceList);
        }



        // The dialog is created once, bottom-anchored, around the shared wheel view.
        if (menuDialog == null) {
            menuDialog = new Dialog(this, R.style.DialogLoading);
            menuDialog.setContentView(sigleWheelView);

            menuDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // The menu key closes the dialog; returning false leaves every key, including
                    // back, to default handling.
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

    private void setWheelViewItem(List<Map<String, String>> priceList) {
        String value = doctor_user_info_plus_sign.getText().toString();
        wheelView.setCurrentItem(getValueIndex(priceList,value));
    }

    /**
     * Linear search by title where the first match wins; an empty value or no match gives 0. E.g.
     * titles ["A","B","C"] with "B" give 1, with "D" give 0.
     */
    private int getValueIndex(List<Map<String, String>> priceList,String value) {
        int index = 0;
        if (StringUtil.isNotEmpty(value)) {
            for(Map<String,String> map : priceList){
                if(value.equals(map.get("title"))){
                    return index;
                }
                index ++;
            }
        }
        return 0;
    }

    /**
     * Handles both wheel buttons; only wheel_yes commits a choice, and any button closes the
     * dialog.
     */
    public void onClickWheelButton(View v) {
        int viewID = v.getId();
        if (viewID == R.id.wheel_yes) {
            int selectItem = wheelView.getCurrentItem();
            // the price list may still be empty if loading failed
            if (selectItem < plusSignList.size()) {
                // Id and title are updated together so onClickSave returns a matching pair.
                plusSignId = plusSignList.get(selectItem).get("priceId");
                doctor_user_info_plus_sign.setText(plusSignList.get(selectItem).get("title"));
            }

        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }

    }

    /**
     * Updates the city wheel
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        // Fills the given wheel with row index of the array. If a title is shown, its second
        // "-"-separated part selects the matching row, the last match winning; e.g. text "X-Y"
        // selects the row "Y".
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
                cities[index]);
        adapter.setItemResource(R.layout.wheel_layout);
        adapter.setItemTextResource(R.id.wheel_name);
        city.setViewAdapter(adapter);
        if (StringUtil.isNotEmpty(doctor_user_info_plus_sign.getText()
                .toString())) {
            String[] departmentValue = doctor_user_info_plus_sign.getText()
                    .toString().split("-");
            int i = 0;
            for (String x2 : cities[index]) {
                if (departmentValue[1].equals(x2)) {
                    city.setCurrentItem(i);
                }
                i++;
            }
        } else {
            city.setCurrentItem(0);
        }

    }

    /**
     * Adapter for prices
     */
    private class PriceAdapter extends AbstractWheelTextAdapter {
        /**
         * Held by reference, so it is the same list the caller passed, here plusSignList.
         */
        private List<Map<String, String>> priceList;

        protected PriceAdapter(Context context, List<Map<String, String>> priceList) {
            // Rows inflate wheel_layout; the text view is given as NO_RESOURCE here and set to
            // wheel_name on the next line.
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
            // Row count follows the held list's current size.
            return priceList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Each row shows the entry's "title"; "priceId" is read only when a choice is
            // confirmed.
            return priceList.get(index).get("title");
        }
    }

}
