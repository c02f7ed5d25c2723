/*
 * Shows the hospitals of a city or province, fetched from the server one page at a time, and
 * returns the tapped one to the caller. listData is the single list behind the adapter: each
 * successful reply appends its rows and notifies the adapter. The footer stays visible while the
 * server's total exceeds the rows held. Scrolling to the end makes CustomerListView call onLoad,
 * which advances page and loads again until isLoadData turns false. A failed or errored request
 * steps page back, so the next load asks for the same page again.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择医院
 *
 */
public class SelectHospitalScreen extends BaseNavigateActivity {

    private CustomerListView listView;

    /**
     * Grows across pages and is not cleared, so the adapter shows every page loaded so far.
     */
    private List<Map<String, Object>> listData = new ArrayList<>();

    /**
     * Sent as the province or the city query value, depending on Const.TYPE_SELECT_CITY.
     */
    private String cityCode;

    /**
     * Set from the tapped row just before goBackWithResult reads it.
     */
    private TextView titleTextView;

    /**
     * Set from the tapped row just before goBackWithResult reads it.
     */
    private TextView codeTextView;

    private static final String PROVINCE = "PROVINCE";

    private static final String CITY = "CITY";

    private static final String HOSPITAL = "HOSPITAL";

    private SimpleAdapter hospitalAdapter;

    /**
     * The page number to request; it starts at 1, is raised by nextPageData and is lowered again
     * on failure, but not below 1.
     */
    private int page = 1;

    /**
     * Cleared when the server sends no list or every row is loaded; after that onLoad does
     * nothing.
     */
    private boolean isLoadData = true;

    private View select_tv_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select);
        listView = (CustomerListView) findViewById(R.id.selectPronvince_list);
        select_tv_null = findViewById(R.id.select_tv_null);
        Intent intent = getIntent();
        cityCode = intent.getStringExtra("cityCode");
        String[] fields = getTableFields();
        int[] toFields = {R.id.item_name, R.id.item_code};
        hospitalAdapter = new SimpleAdapter(this, listData, R.layout.common_list_item, fields,
                toFields);
        listView.setAdapter(hospitalAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the row's views so goBackWithResult can read the name and code the adapter
                // put there.
                titleTextView = (TextView) view.findViewById(R.id.item_name);
                codeTextView = (TextView) view.findViewById(R.id.item_code);
                goBackWithResult();
            }
        });
        listView.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override
            public void onLoad() {
                if (isLoadData) {
                    nextPageData();
                }
            }
        });
        // The first page is requested at once; the list stays empty until its reply arrives.
        loadData();
    }

    private void goBackWithResult() {
        Intent intent = new Intent();
        // SelectCityScreen reads these two extras when it started this screen.
        intent.putExtra("hospital", titleTextView.getText().toString());
        intent.putExtra("hospitalCode", codeTextView.getText().toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, intent);
        Const.overridePendingTransitionFinish(this);
        finish();
    }

    private List<HashMap<String, Object>> getData(SQLiteDBUtil sqLiteDBUtil, String[] fields) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("parent_code", cityCode);
        return sqLiteDBUtil.getAllRecords(HOSPITAL, fields, where);
    }

    private String[] getTableFields() {
        return new String[]{"title", "hospital_id"};
    }

    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this);
            // A value of 0 sends cityCode as province and 1 sends it as city; any other value
            // sends no request.
            switch (Const.TYPE_SELECT_CITY) {
                case 0:
                    // With cityCode 110000 and page 2, the query ends in ?province=110000&page=2.
                    task.execute(ServiceConstants.BASEURL + ServiceConstants.GET_HOSPITAL + "?province=" + cityCode + "&page=" + page, null, "正在加载...", "GET");
                    break;
                case 1:
                    task.execute(ServiceConstants.BASEURL + ServiceConstants.GET_HOSPITAL + "?city=" + cityCode + "&page=" + page, null, "正在加载...", "GET");
                    break;
            }
        }

    }

    @Override
    protected void doSuccess(Object result) {
        if (result != null) {
            JSONObject obj = (JSONObject) result;

            // A missing or null list stops paging and shows the empty view, even when earlier
            // pages already filled the list.
            if (obj.isNull("list")) {
                isLoadData = false;
                select_tv_null.setVisibility(View.VISIBLE);
            } else {

                try {
                    // This local page shadows the field, so the reply does not change the field;
                    // only total decides the paging below.
                    int page = obj.getInt("page");
                    int size = obj.getInt("size");
                    int total = obj.getInt("total");

                    JSONArray jsonArray = obj.getJSONArray("list");
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, Object> fields = new HashMap<String, Object>();
                            fields.put("hospital_id", jsonArray.getJSONObject(i).getString("hospital_id"));
                            fields.put("title", jsonArray.getJSONObject(i).getString("title"));
                            listData.add(fields);
                        }

                        // Example: if pages hold 20 rows and total is 45, the footer shows at 20
                        // and 40 rows, and the third reply brings 45, which hides the footer and
                        // stops paging.
                        if (total > listData.size()) {
                            listView.setFooterVisibility(View.VISIBLE);
                        } else {
                            listView.setFooterVisibility(View.GONE);
                            listView.setFooterDividersEnabled(false);
                            isLoadData = false;
                        }
                        hospitalAdapter.notifyDataSetChanged();
                    } else if (listData.size() == 0) {
                        select_tv_null.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        // Undoes nextPageData's increment so the next onLoad retries the same page; the first page
        // stays at 1.
        if (page > 1) {
            page--;
        }
    }

    @Override
    protected void doError() {
        super.doError();
        // Errors get the same rollback as doFailed.
        if (page > 1) {
            page--;
        }
    }

    private void nextPageData() {
        // Checked before the increment, so scrolling while offline leaves page unchanged.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        page++;
        loadData();
    }

}
