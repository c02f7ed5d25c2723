/*
 * Lists the join applications for one group, page by page, and lets an application be accepted.
 * The group id, name and head image come from the launching intent and are handed to the list
 * adapter along with the application list. Pull-to-refresh resets page to 1 and load-more
 * increments it. Both the list and accept requests are built by newTask, whose onPostExecute sets
 * flag to that request's kind before the base handling runs; doSuccess branches on flag, and
 * restoreListPage checks it. listRequestPage lets a failed list request step page back. upView
 * keeps a shared-preferences list of the group ids that have an application with status "100", and
 * it runs on resume and after each change.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterGroupChatApplyListItem;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.GroupChatApply;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名描述：群管理申请
 */
public class ActivityGroupChatSettingApply extends BaseNavigateActivity {
    private static final String TAG = "ActivityGroupChatSettingApply";
    private String group_id, groupName, groupHead;

    /**
     * Rows given to the adapter. They are replaced when a reply reports page 1, appended to
     * otherwise, and reordered when an application is accepted.
     */
    private List<GroupChatApply> groupChatApplies;
    private AdapterGroupChatApplyListItem adapterGroupChatApplyListItem;
    // 接口请求参数
    private int page = 1;
    /**
     * Rows per request. It is multiplied by page for the single reload in onActivityResult and
     * then set back to 20.
     */
    private int size = 20;
    private CustomerListView group_apply_clv;
    /**
     * Index into groupChatApplies of the application being accepted. initNetAgree stores it, and
     * doSuccess reads it when the accept reply arrives.
     */
    public int position;
    /**
     * 返回 双向保持变量
     */
    private int pageTemp;
    /**
     * Set just before each request, and again by each task made by newTask when its reply
     * arrives, so the shared doSuccess callback knows which response it holds.
     */
    private String flag;
    /**
     * Page sent by the pending list request, or 0 when no list request is pending.
     */
    private int listRequestPage;
    /**
     * Passed as the show flag to the first list request only.
     */
    private boolean isFristOpen = true;
    private RelativeLayout include_rl_no_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting_apply);
        initView();
        initData();
        initListener();
        initNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the stored pending-application marker each time the screen returns to the
        // front.
        upView();
    }

    private void initView() {
        group_apply_clv = (CustomerListView) findViewById(R.id.group_apply_clv);
        include_rl_no_content = (RelativeLayout) findViewById(R.id.include_rl_no_content);


    }

    private void initData() {
        Intent intent = getIntent();
        group_id = intent.getStringExtra("group_id");
        groupName = intent.getStringExtra("groupName");
        groupHead = intent.getStringExtra("groupHead");
        groupChatApplies = new ArrayList<GroupChatApply>();
        // The adapter is created once, before any request, so every reply handler can notify it
        // without a null check.
        adapterGroupChatApplyListItem = new AdapterGroupChatApplyListItem(this,
                groupChatApplies, groupName, group_id, groupHead);
        group_apply_clv.setAdapter(adapterGroupChatApplyListItem);
    }

    private void initListener() {
        group_apply_clv
                .setOnRefreshListener(new CustomerListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh starts over from page 1, and the reply for page 1 clears the old
                        // rows.
                        page = 1;
                        initNet();
                    }
                });
        group_apply_clv
                .setOnLoadListener(new CustomerListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        // Advanced before requesting; restoreListPage or the offline branch steps
                        // it back if the request does not go through.
                        page++;
                        initNet();
                    }
                });

    }

    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Set before executing, so the callbacks know that a list request for this page is
            // pending. A load-more to page 3 records 3.
            flag = "getGroupApplyList";
            listRequestPage = page;
            BaseActivity.TimeConsumingTask task = newTask("getGroupApplyList", isFristOpen);
            // group_id, page and size go in the query, e.g. page 2 with size 20 ends in
            // "&page=2&size=20".
            String url = ServiceConstants.BASEURL
                    + ServiceConstants.GET_GROUP_APPLY_LIST
                    + "?group_id=" + group_id + "&page=" + page + "&size="
                    + size;
            task.execute(url, null, getString(R.string.msg_wait), "GET");
            isFristOpen = false;
        } else {
            // Offline: undo the load-more increment and stop the indicator, since no reply will
            // arrive.
            if (page > 1) {
                page--;
            }
            group_apply_clv.onRefreshComplete();
        }
    }

    /**
     * A task whose reply is handled as the kind of request it was sent for, whatever request
     * started since.
     */
    private BaseActivity.TimeConsumingTask newTask(final String kind, boolean isShow) {
        // Each task remembers its own kind. A reply to an accept request is therefore handled as
        // an accept even if a list request set flag after it was sent.
        return new BaseActivity.TimeConsumingTask(this, isShow) {
            @Override
            protected void onPostExecute(String result) {
                // flag is set before super.onPostExecute, so whatever the base class calls with
                // this reply sees this request's kind.
                flag = kind;
                super.onPostExecute(result);
            }
        };
    }

    /**
     * Steps page back after a failed list request, using the page that request sent rather than
     * the current field. With listRequestPage 3, page becomes 2; with 1, page is left alone. It
     * does nothing when flag names the accept request. Resetting listRequestPage to 0 means each
     * request is rolled back at most once.
     */
    private void restoreListPage() {
        if ("getGroupApplyList".equals(flag) && listRequestPage != 0) {
            if (listRequestPage > 1) {
                page = listRequestPage - 1;
            }
            listRequestPage = 0;
        }
    }

    /**
     * 同意申请
     *
     * @param position 位置
     */
    public void initNetAgree(int position) {
        // Offline, nothing is sent.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // position must be a valid index into groupChatApplies, since get is called on it
            // below. It is kept for the reply handler.
            this.position = position;
            flag = "postGroupApplyAgree";

            Map<String, String> params = new HashMap<String, String>();
            params.put("group_id", group_id);
            // The chosen application's user id is sent as the applicant.
            params.put("applicant",
                    groupChatApplies.get(position).getUser_id());

            BaseActivity.TimeConsumingTask task = newTask("postGroupApplyAgree", true);

            String url = ServiceConstants.BASEURL
                    + ServiceConstants.POST_GROUP_APPLY_CONSENT;
            task.execute(url, params,
                    getString(R.string.msg_wait), "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        // The base handling runs first; then the refresh indicator is stopped for both kinds of
        // reply.
        super.doSuccess(obj);
        group_apply_clv.onRefreshComplete();
        if (flag.equals("getGroupApplyList")) {
            // The list request has been answered, so no page rollback is pending any more.
            listRequestPage = 0;
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.v(TAG, "##-->>获取群申请列表：" + obj.toString());
                try {
                    JSONObject jsonObject = ((JSONObject) obj);

                    // These locals shadow the fields. page comes from the reply and defaults to 1,
                    // so a reply without "page" replaces the list.
                    int page = 1;
                    int total = 0;

                    if (!jsonObject.isNull("page")) {
                        page = jsonObject.getInt("page");
                    }
                    if (!jsonObject.isNull("total")) {
                        total = jsonObject.getInt("total");
                    }

                    // A first-page reply replaces the rows; any later page is appended.
                    if (page == 1) {
                        groupChatApplies.clear();
                    }

                    if (!jsonObject.isNull("list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            GroupChatApply groupChatApply = new GroupChatApply();

                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);



                            if (!jsonObject2.isNull("id")
                                    && !TextUtils.isEmpty(jsonObject2
                                    .getString("id"))) {
                                groupChatApply.setId(jsonObject2
                                        .getString("id"));
                            }
                            if (!jsonObject2.isNull("context")
                                    && !TextUtils.isEmpty(jsonObject2
                                    .getString("context"))) {
                                groupChatApply.setContent(jsonObject2
                                        .getString("context"));
                            }
                            if (!jsonObject2.isNull("deal_status")
                                    && !TextUtils.isEmpty(jsonObject2
                                    .getString("deal_status"))) {
                                groupChatApply.setDeal_status(jsonObject2
                                        .getString("deal_status"));
                            }
                            // user_info and doctor_info are each parsed in their own try, so a bad
                            // nested object leaves only its fields unset and the application is
                            // still added.
                            if (!jsonObject2.isNull("user_info")) {
                                try {
                                    JSONObject jsonObject3 = jsonObject2
                                            .getJSONObject("user_info");
                                    if (!jsonObject3.isNull("user_id")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("user_id"))) {
                                        groupChatApply.setUser_id(jsonObject3
                                                .getString("user_id"));
                                    }
                                    if (!jsonObject3.isNull("head")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("head"))) {
                                        groupChatApply.setHead(jsonObject3
                                                .getString("head"));
                                    }
                                    if (!jsonObject3.isNull("realname")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("realname"))) {
                                        groupChatApply.setRealname(jsonObject3
                                                .getString("realname"));
                                    }
                                    if (!jsonObject3.isNull("city_title")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("city_title"))) {
                                        groupChatApply.setCity_title(jsonObject3
                                                .getString("city_title"));
                                    }
                                    if (!jsonObject3.isNull("province_title")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("province_title"))) {
                                        groupChatApply
                                                .setProvince_title(jsonObject3
                                                        .getString("province_title"));
                                    }
                                    if (!jsonObject3.isNull("utype")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("utype"))) {
                                        groupChatApply.setUtype(jsonObject3
                                                .getString("utype"));
                                    }
                                } catch (Exception e) {

                                }
                            }
                            if (!jsonObject2.isNull("doctor_info"))
                                try {
                                    JSONObject jsonObject3 = jsonObject2
                                            .getJSONObject("doctor_info");
                                    if (!jsonObject3.isNull("hospital_title")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("hospital_title"))) {
                                        groupChatApply
                                                .setHospital_title(jsonObject3
                                                        .getString("hospital_title"));
                                    }
                                    if (!jsonObject3.isNull("rank_title")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("rank_title"))) {
                                        groupChatApply.setRank_title(jsonObject3
                                                .getString("rank_title"));
                                    }
                                    if (!jsonObject3.isNull("poffice_title")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("poffice_title"))) {
                                        groupChatApply
                                                .setPoffice_title(jsonObject3
                                                        .getString("poffice_title"));
                                    }
                                    if (!jsonObject3.isNull("office_title")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("office_title"))) {
                                        groupChatApply.setOffice_title(jsonObject3
                                                .getString("office_title"));
                                    }
                                    if (!jsonObject3.isNull("is_verified")
                                            && !TextUtils.isEmpty(jsonObject3
                                            .getString("is_verified"))) {
                                        groupChatApply.setIs_verified(jsonObject3
                                                .getString("is_verified"));
                                    }
                                } catch (Exception e) {

                                }
                            groupChatApplies.add(groupChatApply);
                        }
                    }
                    LogUtil.v(TAG, "##-->>groupChatApplies.size():"
                            + groupChatApplies.size());
                    // Notified after every parsed reply, including one that only cleared the list.
                    adapterGroupChatApplyListItem.notifyDataSetChanged();
                    if (groupChatApplies.size() == 0) {
                        include_rl_no_content.setVisibility(View.VISIBLE);
                    } else {
                        include_rl_no_content.setVisibility(View.GONE);
                    }
                    // The load-more footer shows while the server total exceeds the rows held,
                    // e.g. total 30 with 20 rows shows it and 30 rows hides it.
                    if (total > groupChatApplies.size()) {
                        group_apply_clv.setFooterVisibility(View.VISIBLE);
                    } else {
                        group_apply_clv.setFooterVisibility(View.GONE);
                    }

                    // The statuses may have changed, so the stored marker is recomputed.
                    upView();
                } catch (Exception e) {

                }

            }
        } else if (flag.equals("postGroupApplyAgree")) {
            // The reply body is only logged; the local list is updated the same way whatever it
            // contains.
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.v(TAG, "##-->>Agree to apply for the results:"
                        + obj.toString());
            }
            // move the accepted application to the end of the list
            GroupChatApply groupChatApply = groupChatApplies
                    .get(position);
            // Removing and re-adding at the end with deal_status "200" shifts the rows after it.
            // Accepting index 0 of three rows makes the former rows 1 and 2 become 0 and 1.
            groupChatApplies.remove(position);
            groupChatApply.setDeal_status("200");
            groupChatApplies.add(groupChatApply);
            adapterGroupChatApplyListItem.notifyDataSetChanged();
            Intent intent = new Intent(
                    ActivityGroupChatSettingApply.this,
                    ActivityGroupChatSetting.class);
            // Gives RESULT_OK, with an intent naming ActivityGroupChatSetting, to the activity
            // that started this screen. Only a successful accept sets a result.
            setResult(Activity.RESULT_OK, intent);
            // Accepting the last application with status "100" removes this group from the stored
            // marker.
            upView();
        }

    }

    /**
     * Either kind of failed request stops the indicator, but only a list request steps page back.
     */
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        restoreListPage();
        group_apply_clv.onRefreshComplete();

    }

    ;

    /**
     * Handled the same way as doFailed: step back a failed list page and stop the indicator.
     */
    protected void doError() {
        super.doError();
        restoreListPage();
        group_apply_clv.onRefreshComplete();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super.onActivityResult is called only for them.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // reload every page loaded so far in one request, then restore paging
                    pageTemp = page;
                    // With page 3, a single request asks for page 1 with size 60. initNet builds
                    // the URL and records listRequestPage as 1 before page and size are restored,
                    // so a failed reload leaves page at 3.
                    size = size * page;
                    page = 1;
                    initNet();
                    page = pageTemp;
                    size = 20;
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    ;

    /**
     * Checks whether any application has deal_status "100". If so, this group_id is added to the
     * id list stored under SHARED_PREFERENCES_GROUP_APPLY_NEW; if not, it is removed. The list is
     * written back only when this group's membership in it changes.
     */
    private void upView() {
        if (null != groupChatApplies) {
            boolean b = false;
            for (int i = 0; i < groupChatApplies.size(); i++) {
                // equals is called on each deal_status, so every application reaching this loop
                // needs one set.
                if (groupChatApplies.get(i).getDeal_status()
                        .equals("100")) {
                    b = true;
                    break;
                }
            }
            // An empty string is the default when nothing has been stored yet.
            String temp = SharedPreferencesUtil.getSharedPreferences(
                    ActivityGroupChatSettingApply.this,
                    "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
            ArrayList<String> list = StringUtil.stringToArrayList(temp);
            if (b) {
                if (!list.contains(group_id)) {
                    list.add(group_id);
                    SharedPreferencesUtil
                            .setSharedPreferences(
                                    ActivityGroupChatSettingApply.this,
                                    "SHARED_PREFERENCES_GROUP_APPLY_NEW",
                                    StringUtil.arrayListToString(list));
                }
            } else {
                if (list.contains(group_id)) {
                    list.remove(group_id);
                    SharedPreferencesUtil
                            .setSharedPreferences(
                                    ActivityGroupChatSettingApply.this,
                                    "SHARED_PREFERENCES_GROUP_APPLY_NEW",
                                    StringUtil.arrayListToString(list));
                }
            }

        }
    }


}
