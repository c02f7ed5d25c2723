/*
 * Loads the hospitals of one city on a background task and lists them. A tap stores the choice in
 * GlobalFlag and closes this screen along with the screens recorded in
 * ActivityRecord.locationList. The back image closes only this screen and leaves the earlier
 * picker steps open.
 */
package com.melraro.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.img.download.GlobalFlag;
import com.melraro.base.R;
import com.melraro.base.constants.ActivityRecord;
import com.melraro.base.model.LocationM;
import com.melraro.base.net.service.HospitalJsonService;
import com.melraro.base.ui.adapter.LocationAdapter;

import java.util.ArrayList;

/**
 * Last step of the old (v1) hospital picker: the hospitals of the city "city_code". The one tapped
 * goes to GlobalFlag.hospital_id/hospital_name, and the whole picker chain closes.
 */
public class HospitalListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<LocationM> hospitalList;
    private LocationAdapter mAdapter;
    private HospitalJsonService mHospitalService;
    private String cityCode;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.location);
        mHospitalService = new HospitalJsonService(mActivity);
        // With no extras, cityCode stays null and is still passed to the service.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            cityCode = b.getString("city_code");
        }
        setLeftBtnBg(R.drawable.button_back_selector1, this);
        setCentreTextView("选择医院");
        hideRightBtn();
        ListView location_listview = (ListView) findViewById(R.id.location_listview);
        location_listview.setAdapter(mAdapter = new LocationAdapter(mActivity));
        location_listview.setOnItemClickListener(this);
        // The task has no title, so no progress dialog shows, and the list stays empty until the
        // result arrives.
        new MyAsyncTask(null) {
            @Override
            protected Object doInBackground(Object... params) {
                return mHospitalService.getHospitalList(cityCode);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The service's result is cast to the list without a check, and it replaces
                // hospitalList, which item taps read.
                hospitalList = (ArrayList<LocationM>) result;
                mAdapter.setData(hospitalList);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap before the list has loaded, or on an empty list, does nothing.
        if (hospitalList != null && hospitalList.size() > 0) {
            GlobalFlag.hospital_id = hospitalList.get(position).code;
            GlobalFlag.hospital_name = hospitalList.get(position).title;
            finish();
            // The recorded picker screens are finished and the record is then cleared, so the next
            // picker run starts from an empty record.
            ActivityRecord.activityFinish(ActivityRecord.locationList);
            ActivityRecord.locationList.clear();
        }
    }
}
