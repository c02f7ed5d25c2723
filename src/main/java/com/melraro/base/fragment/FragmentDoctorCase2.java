/*
 * Shows a paged list of the doctor's cases, twenty per request, and opens or returns the case a
 * row holds. onCreateView wires the list's refresh, load-more and click handlers; refresh,
 * load-more and onResume each set page and call initNet, which sends one GET and hands the reply
 * to doNetGetPostResult. page is shared by these paths: load-more raises it before the request,
 * and it is lowered again when the request cannot be sent or fails. myCases is the list the
 * adapter shows, filled in place and redrawn with notifyDataSetChanged.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melraro.base.R;
import com.melraro.base.activity.ActivityCaseDetail;
import com.melraro.base.adapter.AdapterDoctorCase2;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.MyCase;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsJsonCase;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The doctor's cases from /anamnesis/case/paginator: every case of the folder, or those of one
 * patient when a user id is given. A row opens the case; when choosing a case
 * ("intent_type_value3") it returns the case's "caseId" and "title" to the host's caller.
 */
public class FragmentDoctorCase2 extends Fragment implements NetGetPostResult {

    private Activity activity;
    private String userId;
    private String type;
    private CustomerListView customerListView;
    private View nodataLayout;
    private List<MyCase> myCases = new ArrayList<MyCase>();
    private AdapterDoctorCase2 adapterDoctorCase2;
    private UtilsJsonCase utilsJsonCase;
    /**
     * The page last asked for, starting at 1; the request uses it as its page parameter.
     */
    private int page = 1;

    public FragmentDoctorCase2() {
    }

    /**
     * The framework recreates a fragment through the no-argument constructor, which is why userId
     * is also kept in the saved state.
     */
    public FragmentDoctorCase2(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        utilsJsonCase = new UtilsJsonCase(activity);
        if (savedInstanceState != null) {
            // Restores what the constructor and setType gave before the fragment was recreated.
            userId = savedInstanceState.getString("userId");
            type = savedInstanceState.getString("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putString("type", type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.caselist, container, false);
        nodataLayout = view.findViewById(R.id.caselist_nodata);
        customerListView = (CustomerListView) view.findViewById(R.id.consultation_listview);
        adapterDoctorCase2 = new AdapterDoctorCase2(activity, myCases);
        customerListView.setAdapter(adapterDoctorCase2);
        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to the first page; the reply with page 1 then clears the old rows.
                page = 1;
                initNet();
            }
        });
        customerListView.setOnLoadListener(new CustomerListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Raised first, so the request asks for the next page.
                page++;
                initNet();
            }
        });
        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCase myCase = (MyCase) parent.getItemAtPosition(position);
                // A position with no case item gives null and the click is ignored.
                if (myCase == null) {
                    return;
                }
                if ("intent_type_value3".equals(type)) {
                    Intent data = new Intent();
                    data.putExtra("caseId", myCase.getCase_id());
                    data.putExtra("title", myCase.getTitle());
                    // The result is set before finish so the caller receives it, and the closing
                    // transition follows finish.
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                    Const.overridePendingTransitionFinish(activity);
                } else {
                    Intent intent = new Intent(activity, ActivityCaseDetail.class);
                    intent.putExtra("case_id", myCase.getCase_id());
                    intent.putExtra("casename", myCase.getTitle());
                    intent.putExtra("need_show_editview", true);
                    startActivity(intent);
                    Const.overridePendingTransition(activity);
                }
            }
        });
        return view;
    }

    /** Reloads from the first page, so a case made or renamed meanwhile shows. */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        initNet();
    }

    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // For page 2 and user "5" the address ends "?size=20&page=2&user_id=5"; with no user
            // id every case is asked for.
            String url = ServiceConstants.GET_DOCTOR_CASE_CASE_LIST + "?size=20&page=" + page;
            if (!TextUtils.isEmpty(userId)) {
                url += "&user_id=" + userId;
            }
            new NetGetPost(activity, false, this).execute(url, null, getString(R.string.msg_loading), "GET");
        } else {
            // Offline, a load-more step is undone so the next try asks for the same page again.
            if (page > 1) {
                page--;
            }
            customerListView.onRefreshComplete();
        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {
        // Ends the refresh or load spinner on every reply, failed ones included.
        customerListView.onRefreshComplete();
        if (msg.what == 1 && msg.obj instanceof JSONObject) {
            JSONObject data = (JSONObject) msg.obj;
            // Clears by the page the reply reports, taken as 1 when the key is missing, so a first
            // page replaces the list.
            if (data.optInt("page", 1) == 1) {
                myCases.clear();
            }
            JSONArray list = data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                MyCase myCase = utilsJsonCase.JSONToMyCase(list.optJSONObject(i));
                if (myCase != null) {
                    myCases.add(myCase);
                }
            }
            // With total 45, pages 1 and 2 leave 40 rows and the footer shows; page 3 adds 5, 45
            // is not above 45, and the footer hides.
            customerListView.setFooterVisibility(data.optInt("total") > myCases.size() ? View.VISIBLE : View.GONE);
            nodataLayout.setVisibility(myCases.isEmpty() ? View.VISIBLE : View.GONE);
            adapterDoctorCase2.notifyDataSetChanged();
        } else if (page > 1) {
            // A failed load-more is undone so the same page is asked for next time.
            page--;
        }
    }
}
