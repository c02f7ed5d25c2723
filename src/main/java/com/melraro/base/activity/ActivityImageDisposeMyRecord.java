/*
 * Shows one of three record lists, chosen by the TYPE extra: 0 is the paged history of image
 * readings, 1 is best corrected visual acuity, and 2 is intraocular pressure. initNet builds a GET
 * URL from type and page and starts the request. doSuccess parses the reply into
 * imageDisposeRecords, the one list the adapter is bound to, and toggles the empty view and the
 * footer. Pull-to-refresh resets page to 1 and load-more increments it before calling initNet; the
 * offline, failed and error paths take a load-more step back. Only type 0 rows open a detail
 * screen.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterImageDisposeToBeProcessed;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ImageDisposeRecord;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的记录
 */
public class ActivityImageDisposeMyRecord extends BaseNavigateActivity {
    /**
     * Log tag for item clicks and fetched data.
     */
    private static final String TAG = "ActivityImageDisposeMyRecord";

    /**
     * Shown after a successful reply leaves the list empty, and hidden otherwise.
     */
    private RelativeLayout include_rl_no_content; // 暂无数据界面
    private CustomerListView customer_listview;
    /**
     * Holds the same list instance as imageDisposeRecords, so doSuccess edits the list and then
     * calls notifyDataSetChanged.
     */
    private AdapterImageDisposeToBeProcessed adapterImageDisposeToBeProcessed;

    /**
     * Intent extra keys: TYPE selects the list kind, and PATIENT_ID is needed for types 1 and 2.
     */
    public static final String TYPE = "ActivityImageDisposeMyRecord_type";// 0 影像处理记录 1 最佳矫正视力 2 眼压
    public static final String PATIENT_ID = "ActivityImageDisposeMyRecord_patient_id";
    private int type;
    private String patient_id;
    /**
     * Never replaced, only cleared or appended to, because the adapter keeps this reference.
     */
    private List<ImageDisposeRecord> imageDisposeRecords = new ArrayList<ImageDisposeRecord>();
    /**
     * A 1-based page number, sent only in the type 0 URL.
     */
    private int page = 1;
    /**
     * True only until the first request has been started; it is passed to that request's task and
     * cleared after execute.
     */
    private boolean isFirstOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initNet, since type decides both the title and the URL; the
        // first load starts at creation.
        setContentView(R.layout.activity_image_dispose_record);

        initView();
        initData();
        initListener();
        initNet();
    }

    private void initView() {
        include_rl_no_content = (RelativeLayout) findViewById(R.id.include_rl_no_content);
        customer_listview = (CustomerListView) findViewById(R.id.customer_listview);
    }

    private void initData() {
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent. Then no case below matches, the title is left
        // unchanged, and initNet sends an empty URL.
        type = intent.getIntExtra(TYPE,-1);
        patient_id = intent.getStringExtra(PATIENT_ID);

        switch(type){
            case 0:
                titleTextView.setText(getString(R.string.image_dispose_record));
                break;
            case 1:
                titleTextView.setText(getString(R.string.best_corrected_visual_acuity));
                break;
            case 2:
                titleTextView.setText(getString(R.string.intraocular_pressure));
                break;
        }

        adapterImageDisposeToBeProcessed = new AdapterImageDisposeToBeProcessed(this, imageDisposeRecords);
        customer_listview.setAdapter(adapterImageDisposeToBeProcessed);
    }

    private void initListener() {
        customer_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.v(TAG,"##-->>position:"+position);
                // Only reading records (type 0) have a detail; acuity and pressure rows are measurements.
                if (type != 0) {
                    return;
                }
                Intent intent = new Intent(ActivityImageDisposeMyRecord.this, ActivityImageDisposeMyRecordInfo.class);
                // List positions run one ahead of the record index, so position 1 opens record 0.
                intent.putExtra("batch_id",imageDisposeRecords.get(position - 1).getId());
                intent.putExtra("patient_id",imageDisposeRecords.get(position - 1).getPatient_id());
                startActivity(intent);
                Const.overridePendingTransition(ActivityImageDisposeMyRecord.this);
            }
        });

        customer_listview.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes doSuccess clear the list, so a refresh replaces rows instead of
                // appending them.
                page = 1;
                initNet();
            }
        });
        customer_listview.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is advanced before the request; the offline, failed and error paths
                // undo this step.
                page += 1;
                initNet();
            }
        });
    }

    private void initNet(){
        if(NetworkUtil.isNetworkAvailable(this)) {
            String url = "";
            TimeConsumingTask t = new TimeConsumingTask(this,isFirstOpen);
            switch(type){
                case 0:

                    // For example, page 3 gives the history endpoint followed by "?page=3".
                    url = ServiceConstants.BASEURL+ServiceConstants.GET_BATCH_HISTORY_PAGINATOR
                            + "?page=" +page;
                    break;
                case 1:
                    // Types 1 and 2 share one endpoint and differ only in the type parameter: 100
                    // for type 1 and 200 for type 2. Neither is paged.
                    url = ServiceConstants.BASEURL+ServiceConstants.GET_BATCH_INTRAOCULAR_PRESSURE_HISTORY
                            + "?patient_id=" +patient_id
                            + "&type=100";

                    break;
                case 2:
                    url = ServiceConstants.BASEURL+ServiceConstants.GET_BATCH_INTRAOCULAR_PRESSURE_HISTORY
                            + "?patient_id=" +patient_id
                            + "&type=200";

                    break;
            }
            t.execute(url,null,getString(R.string.msg_loading),"GET");
            isFirstOpen = false;
        }else{
            // Offline, a load-more is undone (page 2 goes back to 1) so the next attempt asks for
            // the same page. The refresh indicator is always ended.
            if (page > 1) {
                page -= 1;
            }
            customer_listview.onRefreshComplete();
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        customer_listview.onRefreshComplete();
        // A first page, or a refresh, starts from an empty list; later pages append.
        if(page == 1){
            imageDisposeRecords.clear();
        }
        try{
            if(obj!=null && !TextUtils.isEmpty(obj.toString())){
                LogUtil.v(TAG,"##-->>Get data:"+obj.toString());

                JSONArray jsonArray;
                JSONObject jsonObject;
                ImageDisposeRecord imageDisposeRecord;
                switch(type) {
                    case 0: {
                        // A type 0 reply is an object holding "total" and "list". A reply of
                        // another shape throws, the exception is caught below, and the list keeps
                        // whatever it had.
                        jsonObject = (JSONObject) obj;
                        // A missing total counts as "0", which hides the footer.
                        String total = "0";
                        if(!jsonObject.isNull("total")){
                            total = jsonObject.getString("total");
                        }

                        if (!jsonObject.isNull("list")) {
                            jsonArray = jsonObject.getJSONArray("list");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                imageDisposeRecord = new ImageDisposeRecord();
                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                if (!itemObject.isNull("id")) {
                                    imageDisposeRecord.setId(itemObject.getString("id"));
                                }
                                if (!itemObject.isNull("id")) {
                                    // Field A also gets the id, while B gets the finish time
                                    // reformatted as "yyyy-MM-dd HH:mm".
                                    imageDisposeRecord.setA(itemObject.getString("id"));
                                }
                                if (!itemObject.isNull("finish_time")) {
                                    imageDisposeRecord.setB(DatetimeUtil.parseDateString(itemObject.getString("finish_time"),"yyyy-MM-dd HH:mm"));
                                }

                                if (!itemObject.isNull("patient_id")) {
                                    imageDisposeRecord.setPatient_id(itemObject.getString("patient_id"));
                                }


                                imageDisposeRecords.add(imageDisposeRecord);
                            }
                        }
                        // The footer stays visible while the server total exceeds the rows loaded.
                        // With total 25, 20 rows keep it visible and 25 rows hide it. A
                        // non-numeric total throws and leaves the footer unchanged.
                        if (Integer.parseInt(total) > imageDisposeRecords.size()) {
                            customer_listview.setFooterVisibility(View.VISIBLE);
                        } else {
                            customer_listview.setFooterVisibility(View.GONE);
                        }
                    }
                        break;
                    case 1: {
                        // These replies are one whole array, so the list is cleared whatever the
                        // page, and the footer is always hidden.
                        imageDisposeRecords.clear();
                        jsonArray = (JSONArray) obj;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            imageDisposeRecord = new ImageDisposeRecord();
                            jsonObject = jsonArray.getJSONObject(i);
                            if (!jsonObject.isNull("id")) {
                                imageDisposeRecord.setId(jsonObject.getString("id"));
                            }
                            if (!jsonObject.isNull("measuring_time")) {
                                imageDisposeRecord.setA(DatetimeUtil.parseDateString(jsonObject.getString("measuring_time")));
                            }
                            if (!jsonObject.isNull("left")) {
                                String left = jsonObject.getString("left");
                                if (!TextUtils.isEmpty(left)) {
                                    if (!jsonObject.isNull("right")) {
                                        String right = jsonObject.getString("right");
                                        if (!TextUtils.isEmpty(right)) {
                                            // B is set only when both left and right are
                                            // non-empty. It holds HTML with left as OD and right
                                            // as OS, each shown in orange.
                                            imageDisposeRecord.setB("OD:<font color='#f47920'>" + left + "</font>/OS:<font color='#f47920'>" + right + "</font>");
                                        }
                                    }
                                }

                            }

                            imageDisposeRecords.add(imageDisposeRecord);
                        }

                        customer_listview.setFooterVisibility(View.GONE);
                    }
                        break;
                    case 2: {
                        imageDisposeRecords.clear();
                        jsonArray = (JSONArray) obj;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            imageDisposeRecord = new ImageDisposeRecord();
                            jsonObject = jsonArray.getJSONObject(i);
                            if (!jsonObject.isNull("id")) {
                                imageDisposeRecord.setId(jsonObject.getString("id"));
                            }
                            if (!jsonObject.isNull("measuring_time")) {
                                imageDisposeRecord.setA(DatetimeUtil.parseDateString(jsonObject.getString("measuring_time")));
                            }
                            if (!jsonObject.isNull("left")) {
                                String left = jsonObject.getString("left");
                                if (!TextUtils.isEmpty(left)) {
                                    if (!jsonObject.isNull("right")) {
                                        String right = jsonObject.getString("right");
                                        if (!TextUtils.isEmpty(right)) {
                                            imageDisposeRecord.setB("OD:<font color='#f47920'>" + left + "</font>/OS:<font color='#f47920'>" + right + "</font>");
                                        }
                                    }
                                }

                            }

                            imageDisposeRecords.add(imageDisposeRecord);
                        }

                        customer_listview.setFooterVisibility(View.GONE);
                    }
                        break;
                }
            }
        }catch(Exception ex){

        }
        // Runs even after a swallowed parse exception, so rows parsed before the failure still
        // show.
        if (imageDisposeRecords.size() == 0) {
            include_rl_no_content.setVisibility(View.VISIBLE);
        } else {
            include_rl_no_content.setVisibility(View.GONE);
        }
        adapterImageDisposeToBeProcessed.notifyDataSetChanged();
    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        // Failed requests leave the list as it is, take back a load-more page and end the
        // indicator.
        if (page > 1) {
            page -= 1;
        }
        customer_listview.onRefreshComplete();
    }

    @Override
    protected void doError() {
        super.doError();
        // Same as doFailed.
        if (page > 1) {
            page -= 1;
        }
        customer_listview.onRefreshComplete();
    }
}
