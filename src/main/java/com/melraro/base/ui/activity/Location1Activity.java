/*
 * Shows the province list as the first step of choosing a location. AsyProvince fills the adapter
 * from LocationJsonService, and a tapped row passes its code and title to Location2Activity as
 * province_code and province_name. Each resume records this screen in ActivityRecord. Leaving by
 * the back button or back key finishes this screen, passes the recorded location screens to
 * ActivityRecord.activityFinish and empties that list.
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
import com.melraro.base.utils.LogUtil;

import java.util.ArrayList;

public class Location1Activity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final static String TAG = "Location1Activity";
    private ListView location_listview;
    private ArrayList<LocationM> locationList;
    private LocationAdapter mAdapter;
    private LocationJsonService mLocationService;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentView(R.layout.location);
        mLocationService = new LocationJsonService(mActivity);
        initparams();
        initview();
        // The province list is loaded once, when the screen is set up.
        new AsyProvince(null).execute();
    }

    private void initview() {
        setLeftBtnBg(R.drawable.button_back_selector1, this);
        setCentreTextView("选择省份");
        hideRightBtn();
        location_listview = (ListView) findViewById(R.id.location_listview);
        location_listview.setAdapter(mAdapter = new LocationAdapter(mActivity));
        location_listview.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityRecord.addActivity(this);
    }

    private void initparams() {}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            finish();
            // Clearing after activityFinish lets the next location pick start with an empty
            // record.
            ActivityRecord.activityFinish(ActivityRecord.locationList);
            ActivityRecord.locationList.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Until the load finishes locationList is null, so clicks are ignored.
        if (locationList != null && locationList.size() > 0) {
            String  province = locationList.get(position).code;
            String name = locationList.get(position).title;
            Bundle b = new Bundle();
            b.putString("province_code" , province);
            b.putString("province_name" , name);
            LogUtil.d(TAG, "选择身份==province is "  + province + ",name is " + name);
            IntentUtil.activityForward(mActivity, Location2Activity.class, b, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same cleanup as the back button; the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityRecord.activityFinish(ActivityRecord.locationList);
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
            return mLocationService.getProvinceList();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The service result is cast unchecked to a LocationM list, and the adapter shows
            // whatever it holds.
            locationList = (ArrayList<LocationM>) result;
            mAdapter.setData(locationList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
