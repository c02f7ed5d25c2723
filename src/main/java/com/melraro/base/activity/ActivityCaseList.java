/*
 * Shows a paged list of cases loaded from the server and returns the tapped case to the caller as
 * the activity result. initNet fetches the page held in the page field: pull-to-refresh resets it
 * to 1, load-more increments it, and a failed or skipped request steps it back. Replies come to
 * doNetGetPostResult, which ends the refresh state and passes successful ones to doSuccessNew.
 * doSuccessNew merges them into daoCases and updates the adapter, the footer and the empty view.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterCase;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsJsonCase;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.greenrobot.dao.DaoCase;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 病例列表，选中的病例作为结果返回
 * 
 */
public class ActivityCaseList extends BaseNavigateActivity implements
        NetGetPostResult {

    private RelativeLayout nodataLayout = null;
    private CustomerListView customerListView = null;
    /**
     * Page to request next, starting at 1; it is moved only by the refresh and load listeners and
     * rolled back on failure.
     */
    private int page = 1;
    /**
     * Cases loaded so far across all pages; null until the first successful reply.
     */
    private List<DaoCase> daoCases;
    private AdapterCase adapterCase;
    private UtilsJsonCase utilsJsonCase;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caselist);
        initView();
        initData();
        initListener();
        // The first page loads after the listeners are in place, using page 1.
        initNet();
    }

    private void initView() {
        nodataLayout = (RelativeLayout) this.findViewById(R.id.caselist_nodata);
        customerListView = (CustomerListView) this
                .findViewById(R.id.consultation_listview);
    }

    private void initData() {
        utilsJsonCase = new UtilsJsonCase(this);
        type = getIntent().getStringExtra("type");
    }

    private void initListener() {

        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initNet();
            }
        });
        customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {

            @Override
            public void onLoad() {
                page += 1;
                initNet();
            }
        });

        // 条目点击
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position is one ahead of the daoCases index, so row 1 maps to the first case.
                DaoCase daoCase = daoCases.get(position - 1);
                Intent intent = new Intent();
                // The caller receives the caseId and title of the tapped case with RESULT_OK, set
                // before onClickTopBack closes the screen.
                intent.putExtra("caseId", daoCase.getCaseId());
                intent.putExtra("title", daoCase.getCaseName());
                // 设置结果并退出
                setResult(RESULT_OK, intent);
                onClickTopBack(null);

            }
        });

    }

    private void initNet() {
        if (NetworkUtil
                .isNetworkAvailable(ActivityCaseList.this)) {
            String strUrl = ServiceConstants.BASEURL
                    + ServiceConstants.GET_CASE_LIST + "?page=" + page;
            NetGetPost netGetPost = new NetGetPost(ActivityCaseList.this, true,
            		ActivityCaseList.this);
            netGetPost.execute(strUrl, null, getString(R.string.msg_loading),
                    "GET");
        } else {
            // Undoes the increment made by onLoad so the next load retries the same page; page
            // never drops below 1.
            if (page > 1) {
                page -= 1;
            }
            // Ends the refresh or load indicator even though no request was sent.
            customerListView.onRefreshComplete();
        }
    }

    private void doSuccessNew(Object object) {
        try {
            if (object != null && !TextUtils.isEmpty(object.toString())) {
                JSONObject jsonObject = (JSONObject) object;
                // This page is the page number the server reports, not the field, and it decides
                // whether the list is cleared.
                int page = jsonObject.getInt("page");
                int size = jsonObject.getInt("size");
                int total = jsonObject.getInt("total");
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // Page 1 replaces the list, for example after pull-to-refresh; later pages are
                // appended.
                if (page == 1) {
                    if (daoCases != null) {
                        daoCases.clear();
                    }
                }
                // 后续页追加到已加载的列表
                List<DaoCase> pageCases = utilsJsonCase.JSONToDaoCases(jsonArray);
                if (daoCases == null) {
                    daoCases = pageCases;
                } else {
                    daoCases.addAll(pageCases);
                }

                // The load-more footer stays visible while the server reports more cases than are
                // loaded: with total 25 and two pages of 10 loaded, 20 < 25 keeps it visible; a
                // third page of 5 reaches 25 and hides it.
                if (total > daoCases.size()) {
                    customerListView.setFooterVisibility(View.VISIBLE);
                } else {
                    customerListView.setFooterVisibility(View.GONE);
                }

                if (daoCases.size() == 0) {
                    nodataLayout.setVisibility(View.VISIBLE);
                } else {
                    nodataLayout.setVisibility(View.GONE);
                }

                // The adapter is created once with the list; later replies hand it the grown list
                // through setDate.
                if (adapterCase == null) {
                    adapterCase = new AdapterCase(this, daoCases);
                    customerListView.setAdapter(adapterCase);
                } else {
                    adapterCase.setDate(daoCases);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {
        // Called for every reply, success or failure, so the list never stays in its refreshing
        // state.
        customerListView.onRefreshComplete();
        switch (msg.what) {

        // A what value of 1 marks success; any other value undoes a load-more page increment.
        case 1:
            doSuccessNew(msg.obj);
            break;
        default:
            if (page > 1) {
                page -= 1;
            }
            break;
        }
    }
}
