package com.melraro.base.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows consultation orders or bookings, chosen by the "type" intent extra ("2" orders, "1"
 * bookings).
 */
public class ConsultationListScreen extends BaseNavigateActivity {

    private String                   TAG       = "ConsultationListScreen";
    CustomerListView                 customerListView = null;
    private String                   type;
    private int                      page      = 1;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter            adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultation_list);
        // Only "2" picks the orders; a missing extra (the manifest's "booklist" callers pass none)
        // is the bookings, "1".
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "1";
        }
        if ("2".equals(type)) {
            titleTextView.setText(R.string.msg_order_list);
        } else {
            titleTextView.setText(R.string.msg_book_list);
        }
        customerListView = (CustomerListView) findViewById(R.id.consultation_listview);
        adapter = new SimpleAdapter(this, rows, R.layout.consultation_item, new String[] { "name", "time", "status" },
                new int[] { R.id.consultation_name, R.id.consultation_time, R.id.consultation_status });
        customerListView.setAdapter(adapter);

        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
                customerListView.onRefreshComplete();
            }
        });
        customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {

            @Override
            public void onLoad() {
                page++;
                loadData();
            }
        });

    }

    @Override
    protected void onResume() {
        // Reloads page 1 every time the screen comes back to the foreground, not only on first
        // creation.
        page = 1;
        loadData();
        super.onResume();

    }

    /**
     * Offline, a load-more page is taken back and the indicator ends. The path depends on both the
     * user's role and type; a type other than "1" or "2" leaves the path empty.
     */
    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            BaseActivity.TimeConsumingTask t = new TimeConsumingTask(this, false);
            String url = "";
            Log.v(TAG, type);
            if (isDoctor()) {
                if ("2".equals(type)) {
                    url = ServiceConstants.GET_CONSULT_ORDER_LIST_D;
                } else if ("1".equals(type)) {
                    url = ServiceConstants.GET_CONSULT_BOOK_LIST_D;
                }
            } else {
                if ("2".equals(type)) {
                    url = ServiceConstants.GET_CONSULT_ORDER_LIST_P;
                } else if ("1".equals(type)) {
                    url = ServiceConstants.GET_CONSULT_BOOK_LIST_P;
                }
            }
            // With page 1 and type "2" the query is "?page=1&type=2". Load-more asks for the next
            // page; refresh and resume go back to page 1.
            t.execute(ServiceConstants.BASEURL + url + "?page=" + page + "&type=" + type, null, "", "GET");
        } else {
            if (page > 1) {
                page--;
            }
            customerListView.onRefreshComplete();
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        JSONObject json = (JSONObject) obj;
        // A missing field throws on that read, so the rows stay as they were and only the stack
        // trace is printed. Page 1 replaces the rows and later pages add to them; the load-more
        // footer shows while fewer than total are shown.
        try {
            int page = json.getInt("page");
            json.getInt("size");
            int total = json.getInt("total");
            JSONArray list = json.getJSONArray("list");
            if (page == 1) {
                rows.clear();
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject book = list.getJSONObject(i);
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", book.getString(isDoctor() ? "patient_name" : "doctor_name"));
                row.put("time", DatetimeUtil.parseDateStr(book.getString("start_time"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                        + "-" + DatetimeUtil.parseDateStr(book.getString("end_time"), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                row.put("status", getResources().getStringArray(R.array.book_states)[book.getInt("status")]);
                rows.add(row);
            }
            customerListView.setFooterVisibility(total > rows.size() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        if (page > 1) {
            page--;
        }
    }

    @Override
    protected void doError() {
        super.doError();
        if (page > 1) {
            page--;
        }
    }
}
