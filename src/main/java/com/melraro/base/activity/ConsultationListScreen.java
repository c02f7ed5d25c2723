package com.melraro.base.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows consultation orders or bookings, chosen by the "type" intent extra ("2" orders, "1"
 * bookings).
 */
public class ConsultationListScreen extends BaseNavigateActivity {

    private String                   TAG       = "ConsultationListScreen";
    CustomerListView                 customerListView = null;
    private String                   type;
    private int                      page      = 1;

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

        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadData runs on a worker thread; onRefreshComplete runs in onPostExecute, on
                // the UI thread, once loadData returns.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        loadData();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        customerListView.onRefreshComplete();
                    }
                }.execute(null, null, null);
            }
        });
        customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {

            @Override
            public void onLoad() {

            }
        });

    }

    @Override
    protected void onResume() {
        // Reloads every time the screen comes back to the foreground, not only on first creation.
        loadData();
        super.onResume();

    }

    /**
     * Does nothing when offline. The path depends on both the user's role and type; a type other
     * than "1" or "2" leaves the path empty.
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
            // With page 1 and type "2" the query is "?page=1&type=2". No shown code changes page
            // from 1.
            t.execute(ServiceConstants.BASEURL + url + "?page=" + page + "&type=" + type, null, "", "GET");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        JSONObject json = (JSONObject) obj;
        // A missing field throws on that read, so the reads after it are skipped and only the
        // stack trace is printed.
        try {
            json.getInt("page");
            json.getInt("size");
            json.getInt("total");
            json.getJSONArray("list");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
