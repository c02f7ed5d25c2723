/*
 * Shows a paged list of plus-sign orders fetched from the server and opens the detail screen for a
 * tapped row. Each request sends the current offset. Pull-to-refresh and onStart reset the offset
 * to 0, load-more advances it by 20, and a failure or an offline attempt steps it back so the same
 * page is asked for again. doSuccess parses the JSON page into PlusSign objects, replacing the
 * list on the first page and appending otherwise. It then sets the empty view, the load-more
 * footer and the adapter from the accumulated list.
 */
package com.melraro.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melraro.base.activity.ActivityDetailPlusSign;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterPlusSignListItem;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.PlusSign;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.doctor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加号申请列表
 */
public class ActivityListPlusSign extends BaseNavigateActivity {

    private static final String TAG = "ActivityListPlusSign";

    /**
     * Empty-state view, shown only when a parsed response leaves plusSigns empty.
     */
    private RelativeLayout include_rl_no_content;

    private CustomerListView order_listview;

    /**
     * Accumulates every page loaded since the last offset reset; the adapter is handed this same
     * list.
     */
    private List<PlusSign> plusSigns = new ArrayList<PlusSign>();

    private AdapterPlusSignListItem adapterPlusSignListItem;

    /**
     * Index of the first order requested; it stays a multiple of 20 because every change adds or
     * subtracts 20 or sets it to 0.
     */
    private int offset = 0;

    /**
     * Page size reported by the server, used only to decide the footer when total is -1.
     */
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultationlist);
        initView();
        initData();
        initListener();
        initNet();
    }

    /**
     * Reloads from the first page each time the activity becomes visible, for example on return
     * from the detail screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        offset = 0;
        initNet();
    }

    private void initView() {
        include_rl_no_content = (RelativeLayout) findViewById(R.id.include_rl_no_content);
        order_listview = (CustomerListView) findViewById(R.id.order_listview);
    }

    private void initData() {

    }

    /**
     * Function：监听
     */
    private void initListener() {
        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityListPlusSign.this, ActivityDetailPlusSign.class);
                // The list position is one ahead of the data index, so tapping position 1 opens
                // plusSigns.get(0).
                intent.putExtra("order_id", plusSigns.get(position-1).getOrder_id());
                startActivity(intent);
                Const.overridePendingTransition(ActivityListPlusSign.this);
            }
        });
        order_listview.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                initNet();
            }
        });

        order_listview.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: after the first page, offset 0 becomes 20; if that request fails, the
                // rollback returns it to 0, so the next load asks for offset 20 again.
                offset = offset + 20;
                initNet();
            }
        });
    }

    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(this)) {

            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, false);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_ORDER_PLUS_LIST_DOCTOR + "?offset=" + offset, null, "", "GET");
        } else {
            // No request is sent while offline, so the refresh indicator is stopped here and the
            // load-more step is undone, the same as in doFailed and doError.
            order_listview.onRefreshComplete();
            if (offset > 0) {
                offset = offset - 20;
            }
        }
    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        order_listview.onRefreshComplete();
        // The offset > 0 guard keeps a failed first page at offset 0 instead of -20.
        if (offset > 0) {
            offset = offset - 20;
        }
    }

    @Override
    protected void doError() {
        super.doError();
        order_listview.onRefreshComplete();
        if (offset > 0) {
            offset = offset - 20;
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        order_listview.onRefreshComplete();
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            LogUtil.v(TAG, "##-->>获取加号订单列表：" + obj.toString());
        }
        try {
            JSONObject data = (JSONObject) obj;
            if (!data.isNull("limit")) {
                limit = data.getInt("limit");
            }
            int total = 0;
            if (!data.isNull("total")) {
                total = data.getInt("total");
            }
            // On the first page the list is cleared before appending and the adapter is refreshed
            // at once, so old rows vanish even if parsing below fails.
            if (offset == 0) {
                plusSigns.clear();
                upAdapter();
            }
            // Without a "list" key the empty view and footer are left as they were, even after a
            // first-page clear.
            if (!data.isNull("list")) {
                JSONArray orders = data.getJSONArray("list");

                for (int i = 0; i < orders.length(); i++) {
                    PlusSign plusSign = new PlusSign();
                    JSONObject jsonObject = orders.getJSONObject(i);
                    // Each field is set only when it is present, not JSON null and not empty;
                    // otherwise the PlusSign keeps its default for that field.
                    if (!jsonObject.isNull("order_id")) {
                        String order_id = jsonObject.getString("order_id");
                        if (!TextUtils.isEmpty(order_id)) {
                            plusSign.setOrder_id(order_id);
                        }
                    }
                    if (!jsonObject.isNull("doctor_name")) {
                        String doctor_name = jsonObject.getString("doctor_name");
                        if (!TextUtils.isEmpty(doctor_name)) {
                            plusSign.setDoctor_name(doctor_name);
                        }
                    }
                    if (!jsonObject.isNull("realname")) {
                        String realname = jsonObject.getString("realname");
                        if (!TextUtils.isEmpty(realname)) {
                            plusSign.setRealname(realname);
                        }
                    }
                    if (!jsonObject.isNull("remark")) {
                        String remark = jsonObject.getString("remark");
                        if (!TextUtils.isEmpty(remark)) {
                            plusSign.setRemark(remark);
                        }
                    }
                    if (!jsonObject.isNull("status")) {
                        String status = jsonObject.getString("status");
                        if (!TextUtils.isEmpty(status)) {
                            plusSign.setStatus(status);
                        }
                    }
                    if (!jsonObject.isNull("created_time")) {
                        String created_time = jsonObject.getString("created_time");
                        if (!TextUtils.isEmpty(created_time)) {
                            plusSign.setCreated_time(created_time);
                        }
                    }
                    if (!jsonObject.isNull("updated_time")) {
                        String updated_time = jsonObject.getString("updated_time");
                        if (!TextUtils.isEmpty(updated_time)) {
                            plusSign.setUpdated_time(updated_time);
                        }
                    }
                    if (!jsonObject.isNull("visit_time")) {
                        String visit_time = jsonObject.getString("visit_time");
                        if (!TextUtils.isEmpty(visit_time)) {
                            plusSign.setVisit_time(visit_time);
                        }
                    }
                    if (!jsonObject.isNull("note")) {
                        String note = jsonObject.getString("note");
                        if (!TextUtils.isEmpty(note)) {
                            plusSign.setNote(note);
                        }
                    }
                    plusSigns.add(plusSign);
                }
                // Checks the accumulated list, so an empty later page keeps the empty view hidden
                // while earlier rows remain.
                if (plusSigns.size() == 0) {
                    include_rl_no_content.setVisibility(View.VISIBLE);
                } else {
                    include_rl_no_content.setVisibility(View.GONE);
                }

                // With total -1 there is no count, so a full page suggests more: with limit 20, 20
                // items returned shows the footer and 7 hides it. Otherwise total is compared with
                // the rows held: total 45 with 40 loaded shows it, and 45 loaded hides it.
                if (total == -1) {
                    if (limit == orders.length()) {
                        order_listview.setFooterVisibility(View.VISIBLE);
                    } else {
                        order_listview.setFooterVisibility(View.GONE);
                    }
                } else {
                    if (total > plusSigns.size()) {
                        order_listview.setFooterVisibility(View.VISIBLE);
                    } else {
                        order_listview.setFooterVisibility(View.GONE);
                    }
                }

                upAdapter();
            }
        } catch (JSONException e) {
            // A malformed item stops the loop, but items parsed before it stay in plusSigns and
            // are shown by the upAdapter call.
            e.printStackTrace();
            upAdapter();
        }
    }

    /**
     * Creates and attaches the adapter on first use; later calls hand it the list again and notify
     * it to redraw.
     */
    private void upAdapter() {
        if (adapterPlusSignListItem == null) {
            adapterPlusSignListItem = new AdapterPlusSignListItem(this, plusSigns);
            order_listview.setAdapter(adapterPlusSignListItem);
        } else {
            adapterPlusSignListItem.setData(plusSigns);
            adapterPlusSignListItem.notifyDataSetChanged();
        }
    }
}
