/*
 * Shows the cities of the province chosen on Location1Activity and forwards the picked city to
 * HospitalListActivity. The province code and name come from the intent extras. The code drives
 * the city request in AsyProvince, and a tapped row sends province_code and city_code on. This
 * screen adds itself to ActivityRecord during onInit, and leaving it clears
 * ActivityRecord.locationList.
 */
package com.melraro.base.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melraro.base.R;
import com.melraro.base.constants.ActivityRecord;
import com.melraro.base.model.LocationM;
import com.melraro.base.net.service.LocationJsonService;
import com.melraro.base.ui.adapter.LocationAdapter;
import com.melraro.base.utils.IntentUtil;

import java.util.ArrayList;

public class Location2Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView location_listview;
    private ArrayList<LocationM> locationList;
    private LocationAdapter mAdapter;
    private String provincecode, provinceName;
    private LocationJsonService mLocationService;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentView(R.layout.location);
        mLocationService = new LocationJsonService(mActivity);
        ActivityRecord.addActivity(this);
        // initparams must run first: initview titles the screen with provinceName and the task
        // requests cities for provincecode; without extras both stay null.
        initparams();
        initview();
        new AsyProvince(null).execute();
        
    }

    private void initview() {
        setLeftBtnBg(R.drawable.button_back_selector1, this);
        setCentreTextView("" + provinceName);
        hideRightBtn();
        location_listview = (ListView) findViewById(R.id.location_listview);
        location_listview.setAdapter(mAdapter = new LocationAdapter(mActivity));
        location_listview.setOnItemClickListener(this);
    }

    
    private void initparams() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            provincecode  = b.getString("province_code");
            provinceName = b.getString("province_name");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
           // The record is cleared without calling activityFinish, so only this screen is finished
           // here.
           ActivityRecord.locationList.clear();
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks before the city list arrives are ignored.
        if (locationList != null && locationList.size() > 0) {
            String  city_code = locationList.get(position).code;
            Bundle b = new Bundle();
            b.putString("province_code" , provincecode);
            b.putString("city_code" , city_code);
            IntentUtil.activityForward(mActivity, HospitalListActivity.class, b, false);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The list is cleared, but the key still goes to super, which handles the back action.
            ActivityRecord.locationList.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class AsyProvince extends MyAsyncTask {

        protected AsyProvince(String title) {
            super(title);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Loads the cities of provincecode, not provinces.
            return mLocationService.getCityList(provincecode);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The service result is cast unchecked to a LocationM list, as in Location1Activity.
            locationList = (ArrayList<LocationM>) result;
            mAdapter.setData(locationList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
