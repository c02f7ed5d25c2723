/*
 * Lets a doctor pick the price option for a consultation order and toggle the free-clinic flag,
 * then returns both to the caller. The intent supplies the current orderId, label text and flag,
 * and onCreate requests the price list. doSuccess turns that list into orderList, whose index
 * order is the wheel's item order. onClickOrderPrice opens a bottom dialog with a wheel over
 * orderList, the confirm button copies the chosen priceId and title back, and onClickSave hands
 * them to the caller with RESULT_OK. A second pair of linked wheels, driven by departments, sits
 * in the same dialog layout but is hidden when prices are shown.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;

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

public class ActivityDoctorOrderSetting extends BaseNavigateActivity {
    private final static String TAG="ActivityDoctorOrderSetting";
    private View sigleWheelView;
    private Dialog menuDialog;
    private WheelView wheelView;
    private RelativeLayout wheel_one;
    private LinearLayout wheel_two;
    private WheelView wheel_two_a;
    private WheelView wheel_two_b;
    /**
     * Rows for wheel_two_b: updateCities shows the row whose index is selected on wheel_two_a.
     */
    private String [][]departments;
    private String orderId;
    private CheckBox free_clinic_cb;
    private TextView doctor_user_info_order;
    /**
     * Each entry holds "title" and "priceId"; loaded entries are appended, and both the wheel
     * adapter and onClickWheelButton index into this same list.
     */
    List<Map<String,String>> orderList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_order_setting);
        initView();
        initData();
        initListener();
        initNet();
    }
    private void initView() {
        doctor_user_info_order=(TextView) findViewById(R.id.doctor_user_info_order);
        free_clinic_cb=(CheckBox)findViewById(R.id.free_clinic_cb);
    }
    private void initData() {
        setTitleMy(R.string.msg_consultation_setting_order);
        setSaveVisibility(true);
        Intent intent=getIntent();
        orderId=intent.getStringExtra("orderId");
        // With no extra the checkbox starts checked.
        free_clinic_cb.setChecked(intent.getBooleanExtra("isFreeClinic",true));
        String orderTextView=intent.getStringExtra("orderTextView");
        // The passed label is shown until doSuccess replaces it, if it finds the title whose
        // price_id matches orderId.
        if(!TextUtils.isEmpty(orderTextView))
            doctor_user_info_order.setText(orderTextView);
    }
    private void initListener(){
        // Shows the confirmation dialog on every click, whether the click checked or unchecked the
        // box.
        free_clinic_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmOnlyOk(-1,R.string.dialog_free_clinic_yes,R.string.dialog_free_clinic_bt_ok_text);
            }
        });
    }
    private void initNet(){
        // Without a network the list stays empty, and the wheel then opens with no items.
        if( NetworkUtil.isNetworkAvailable(this)){
            BaseActivity.TimeConsumingTask t=new BaseActivity.TimeConsumingTask(this,true);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_PRICE_LIST_ORDER, null, "", "GET");
        }
    }
    @Override
    protected void doSuccess(Object obj){//在这里处理返回状态
        if(obj==null||TextUtils.isEmpty(obj.toString()))return;
        LogUtil.e(TAG, "##-->>获取图文咨询价格列表数据：" + obj.toString());
        try {
            // A response that is not a JSONArray throws ClassCastException, which is caught below
            // and shown as a service error toast.
            JSONArray data=(JSONArray)obj;
            for (int i=0;i<data.length();i++){
                // Each element is parsed on its own, so a bad entry is skipped and the rest still
                // load; e.g. [{"title":"A","price_id":"3"},{"title":"B"}] adds only A.
                try {
                    JSONObject price =data.getJSONObject(i);
                    String title=price.getString("title");
                    String priceId=price.getString("price_id");
                    Map<String,String>map=new HashMap<>();
                    map.put("title",title);
                    // Stored under "priceId" rather than the JSON key "price_id";
                    // onClickWheelButton reads this key.
                    map.put("priceId",priceId);
                    orderList.add(map);
                    if(StringUtil.isNotEmpty(orderId)&&orderId.equals(priceId)){
                        doctor_user_info_order.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            showToast(getString(R.string.service_error));
        }

    }

    @Override
    public void onClickSave(View view) {
        // A free clinic needs a price label, but with the box unchecked an empty label is
        // accepted.
        if(free_clinic_cb.isChecked()&& TextUtils.isEmpty(doctor_user_info_order.getText().toString().trim())){
            showAlert(getString(R.string.order_price_null));
        }else{
            Intent intent=new Intent();
            intent.putExtra("isFreeClinic",free_clinic_cb.isChecked());
            intent.putExtra("orderTextView",doctor_user_info_order.getText().toString().trim());
            intent.putExtra("orderId",orderId);
            setResult(RESULT_OK,intent);
            onClickTopBack(null);
        }
    }

    public void onClickOrderPrice(View view){
        showWheel(orderList);
    }
    public void showWheel(List<Map<String,String>> priceList){
        // Views are inflated and styled only once; later calls just reset the adapter and
        // selection.
        if(sigleWheelView==null){
            sigleWheelView=this.getLayoutInflater().inflate(R.layout.wheel_sigle_new,null);
            wheel_one=(RelativeLayout) sigleWheelView.findViewById(R.id.wheel_one);
            wheelView=(WheelView)sigleWheelView.findViewById(R.id.wheel);
            wheel_two=(LinearLayout)sigleWheelView.findViewById(R.id.wheel_two);
            wheel_two_a=(WheelView)sigleWheelView.findViewById(R.id.wheel_two_a);
            wheel_two_b=(WheelView)sigleWheelView.findViewById(R.id.wheel_two_b);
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
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Changes are ignored while a drag is under way, and the row is refreshed in
                    // onScrollingFinished, so dragging past several items rebuilds wheel_two_b
                    // only once.
                    if (!scrolling) {
                        updateCities(wheel_two_b, departments, newValue);
                    }
                }
            });
            wheel_two_a.addScrollingListener(new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }
                public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    updateCities(wheel_two_b, departments, wheel_two_a.getCurrentItem());
                }
            });
        }
        // Reset first, so the new adapter starts at item 0 before setWheelViewItem moves it to the
        // current label.
        wheelView.setCurrentItem(0);
        // A null list leaves the wheel's previous adapter and visibility as they were.
        if(priceList!=null) {
            wheel_one.setVisibility(View.VISIBLE);
            wheel_two.setVisibility(View.GONE);
            wheelView.setViewAdapter(new PriceAdapter(this, priceList));
            setWheelViewItem(priceList);
        }
        if(menuDialog==null){
            menuDialog=new Dialog(this,R.style.DialogLoading);
            menuDialog.setContentView(sigleWheelView);
            menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode==KeyEvent.KEYCODE_MENU){
                        dialog.dismiss();
                    }
                    // Returning false leaves the key event unconsumed, even when the menu key has
                    // closed the dialog.
                    return false;
                }
            });

            menuDialog.getWindow().setGravity(Gravity.BOTTOM);

        }
        menuDialog.show();

    }

    private void setWheelViewItem(List<Map<String,String>>priceList) {
        String value=doctor_user_info_order.getText().toString();
        wheelView.setCurrentItem(getValueIndex(priceList,value));
    }

    /**
     * Returns the index of the first title equal to value, or 0 when value is empty or nothing
     * matches; with titles [A, B, C], "B" gives 1 and "Z" gives 0.
     */
    private int getValueIndex(List<Map<String,String>> priceList, String value) {
        int i=0;
        if(StringUtil.isNotEmpty(value)) {
            for (Map<String, String> map : priceList) {
                if(value.equals(map.get("title"))){
                    return i;
                }
                i++;
            }
        }
        return 0;
    }

    public void onClickWheelButton(View view) {
        // Only wheel_yes commits the selection; every button, including it, closes the dialog.
        int viewId=view.getId();
        if(viewId==R.id.wheel_yes) {
            int selectItem=wheelView.getCurrentItem();
            // the price list may still be empty when nothing was loaded
            if(selectItem<orderList.size()){
                orderId=orderList.get(selectItem).get("priceId");
                doctor_user_info_order.setText(orderList.get(selectItem).get("title"));
            }
        }
        if(menuDialog!=null)
            menuDialog.dismiss();
    }
    private class PriceAdapter extends AbstractWheelTextAdapter{
        private List<Map<String,String>> priceList;

        protected PriceAdapter(Context context, List<Map<String,String>> priceList) {
            // Each item is inflated from wheel_layout, and its wheel_name view receives the title
            // from getItemText.
            super(context, R.layout.wheel_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheel_name);
            this.priceList=priceList;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Reads the list's current size, because the adapter keeps the caller's list reference
            // rather than a copy.
            return priceList.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return priceList.get(index).get("title");
        }
    }


    /**
     * Fills the given wheel with row cities[index], then selects the entry equal to the second
     * "-"-separated part of the current label; e.g. label "Surgery-Bone" looks for "Bone". With
     * several matches the last one stays selected, and with an empty label item 0 is selected.
     */
    private void updateCities(WheelView city, String[][] cities, int index) {
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setItemResource(R.layout.wheel_layout);
        adapter.setItemTextResource(R.id.wheel_name);
        city.setViewAdapter(adapter);
        if(StringUtil.isNotEmpty(doctor_user_info_order.getText().toString())){
            String department=doctor_user_info_order.getText().toString().split("-")[1];
            int i=0;
            for(String c:cities[index]){
                if(department.equals(c)){
                    city.setCurrentItem(i);
                }
                i++;
            }
        }else {
            city.setCurrentItem(0);
        }
    }
    /**
     * Set by wheel_two_a's scroll listener and read by its change listener.
     */
    private boolean scrolling = false;

}
