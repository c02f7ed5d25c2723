/*
 * Shows a group's members in a four-column pull-to-refresh grid, loaded 60 at a time from the
 * server, and lets the viewer open a member, pick one, or remove one. Each request goes through
 * BaseActivity.TimeConsumingTask, and its outcome returns through doSuccess, doFailed or doError.
 * The flag field records which request is in flight so those callbacks can tell a page load from a
 * delete. The page, deletePosition and groupChatMembers fields carry state between the click
 * handlers, the confirm dialog and these callbacks. onCreate must build the views before initData
 * attaches the adapter, and initData must read group_id before initNet builds the URL.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterGroupChatMembers;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.GroupChatMembers;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.PullToRefreshBase;
import com.melraro.base.widgets.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员|可编辑的活动页面
 */
public class ActivityGroupMembers extends BaseNavigateActivity {
    private static final String TAG = "ActivityGroupMembers";
    /**
     * Page size sent as the size query parameter on every member request.
     */
    private static final int size = 60;

    private String activity_type;
    private PullToRefreshGridView mPullListView;
    private GridView group_members_gv_members;
    private AdapterGroupChatMembers adapterGroupChatMembers;

    private List<GroupChatMembers> groupChatMembers = new ArrayList<>();
    private String flag;
    private String groupLordId;
    private String group_id;
    private String userId;
    private int page = 1;
    /**
     * Index of the member whose delete was last requested, stored by onClickDeleterGroupMember and
     * read after confirmation and again after the server replies.
     */
    private int deletePosition = -1;
    /**
     * True only for the first request after creation, then cleared, so only that request passes
     * true to the task constructor.
     */
    private boolean isFirstOpen = true;
    /**
     * Builds the month-day hour:minute text shown as the last-updated label after a pull-down.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Request code for FriendDetail, checked in onActivityResult to apply a changed remark.
     */
    private static final int RESULT_REQUEST_NOTE_CHANGE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members_v2);
        initView();
        initData();
        initNet();
        initListener();
    }

    private void initView() {
        mPullListView = (PullToRefreshGridView) findViewById(R.id.group_members_gv_members);
        // Pull-up loading is off and scroll loading is on, so later pages are requested through
        // onPullUpToRefresh rather than by dragging.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        group_members_gv_members = mPullListView.getRefreshableView();
        group_members_gv_members.setNumColumns(4);

        setSaveTextView(R.string.edit);
    }

    private void initData() {
        Intent intent = getIntent();
        activity_type = intent.getStringExtra("intent_type");
        groupLordId = intent.getStringExtra("groupLordId");
        group_id = intent.getStringExtra("group_id");
        userId = intent.getStringExtra("userId");
        boolean isMyGroup = intent.getBooleanExtra("isMyGroup", false);
        // Only the group's owner sees the edit/finish button that toggles delete mode.
        if (isMyGroup) {
            setSaveVisibility(true);
        } else {
            setSaveVisibility(false);
        }

        // The same list instance is handed to the adapter, so later clear/add/remove calls on
        // groupChatMembers followed by notifyDataSetChanged update the grid.
        adapterGroupChatMembers = new AdapterGroupChatMembers(this, groupChatMembers, "", false, false, 1, groupLordId);
        group_members_gv_members.setAdapter(adapterGroupChatMembers);
    }

    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(ActivityGroupMembers.this)) {
            // flag is set before the request starts so the shared callbacks know this result is a
            // member page.
            flag = "getGroupMembers";
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, isFirstOpen);
            // For page 2 the query ends in "?group_id=<id>&page=2&size=60".
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_GROUP_MEMBER_PAGINATOR + "?group_id=" + group_id + "&page=" + page + "&size=" + size, null, "请稍后...", "GET");
            isFirstOpen = false;
        } else {
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            if (page > 1) {
                page--;
            }
        }
    }

    private String formatDateTime(long time) {
        // A time of 0 yields an empty label instead of a formatted value.
        return (0 == time) ? "" : mDateFormat.format(new Date(time));
    }

    private void initListener() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                String text = formatDateTime(System.currentTimeMillis());
                mPullListView.setLastUpdatedLabel(text);
                // Resetting to page 1 makes doSuccess clear the list before appending, so a
                // pull-down replaces the members rather than duplicating them.
                page = 1;
                initNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page is advanced before the request, and doFailed, doError or the offline
                // branch step it back if the load does not succeed.
                page++;
                initNet();
            }
        });
        group_members_gv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String user_id = groupChatMembers.get(position).getUser_id();
                // Tapping one's own entry, matched against the userId extra, opens
                // BarcodeCardScreen instead of a profile.
                if (userId.equals(user_id)) {
                    Intent intent = new Intent(ActivityGroupMembers.this, BarcodeCardScreen.class);
                    startActivity(intent);
                    Const.overridePendingTransition(ActivityGroupMembers.this);
                } else if (!TextUtils.isEmpty(activity_type) && activity_type.equals("intent_type_value1")) {
                    Intent intent = new Intent();
                    intent.putExtra("userId", groupChatMembers.get(position).getUser_id());
                    intent.putExtra("userName", groupChatMembers.get(position).getName());
                    setResult(RESULT_OK, intent);
                    onClickTopBack(null);
                } else {
                    String uType = groupChatMembers.get(position).getUtype();
                    // A doctor viewer opens members of utype "1" in ActivityDoctorInfo and
                    // everyone else in FriendDetail, which can send back an edited remark.
                    if (isDoctor()) {
                        if (uType.equals("1")) {
                            Intent intent = new Intent(ActivityGroupMembers.this, ActivityDoctorInfo.class);
                            intent.putExtra("userId", user_id);
                            startActivity(intent);
                            Const.overridePendingTransition(ActivityGroupMembers.this);
                        } else {
                            Intent intent = new Intent(ActivityGroupMembers.this, FriendDetail.class);
                            intent.putExtra("userId", user_id);
                            intent.putExtra("userHead", groupChatMembers.get(position).getIco());
                            intent.putExtra("userName", groupChatMembers.get(position).getName());
                            startActivityForResult(intent, RESULT_REQUEST_NOTE_CHANGE);
                            Const.overridePendingTransition(ActivityGroupMembers.this);
                        }
                    } else {
                        // A non-doctor viewer can open only utype "1" members, in
                        // DoctorInfoScreen; any other member just shows a no-permission toast.
                        if (uType.equals("1")) {
                            Intent intent = new Intent(ActivityGroupMembers.this, DoctorInfoScreen.class);
                            intent.putExtra("doctorId", user_id);
                            startActivity(intent);
                            Const.overridePendingTransition(ActivityGroupMembers.this);
                        } else {
                            showToast(getString(R.string.group_chat_setting_no_right));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClickSave(View view) {
        // The button toggles the adapter's delete mode, and its label always names the next
        // action: "edit" while deletion is hidden, "finish" while it is shown.
        if (adapterGroupChatMembers.isShowDelete()) {
            adapterGroupChatMembers.setShowDelete(false);
            setSaveTextView(R.string.edit);
        } else {
            adapterGroupChatMembers.setShowDelete(true);
            setSaveTextView(R.string.finish);
        }
        adapterGroupChatMembers.notifyDataSetChanged();
    }

    /**
     * Saves the position for doConfirmAction and asks for confirmation with a message that ends in
     * the member's name and a question mark.
     */
    public void onClickDeleterGroupMember(int position) {
        deletePosition = position;
        showConfirmCustom(getString(R.string.group_chat_setting_members_delete),
                getString(R.string.group_chat_setting_members_delete_msg) + groupChatMembers.get(position).getName() + getString(R.string.question_mark));
    }

    @Override
    protected void doConfirmAction() {
        super.doConfirmAction();
        if (NetworkUtil.isNetworkAvailable(ActivityGroupMembers.this)) {
            flag = "deleterGroupMember";
            Map<String, String> params = new HashMap<>();
            params.put("group_id", group_id);
            params.put("member_user_id", groupChatMembers.get(deletePosition).getUser_id());
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_DOCTOR_GROUP_MEMBER_DELETE, params, "请稍后...", "POST");
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        // Both refresh indicators are stopped whichever request finished, since either gesture may
        // have started it.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        if (flag.equals("getGroupMembers")) {
            // Page 1 starts from an empty list, while later pages append to what is already shown.
            if (page == 1) {
                groupChatMembers.clear();
                adapterGroupChatMembers.notifyDataSetChanged();
            }
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.v(TAG, "##-->>getGroupMembers:" + obj.toString());
                try {
                    JSONObject jsonObject = (JSONObject) obj;
                    int total = 0;
                    if (!jsonObject.isNull("total")) {
                        total = jsonObject.getInt("total");
                    }
                    if (!jsonObject.isNull("list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GroupChatMembers groupChatMember = new GroupChatMembers();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            // Each field is copied only when the key is present, not JSON null and
                            // not empty, so missing values keep the GroupChatMember defaults.
                            if (!jsonObject2.isNull("realname")) {
                                String realname = jsonObject2.getString("realname");
                                if (!TextUtils.isEmpty(realname)) {
                                    groupChatMember.setName(realname);
                                }
                            }
                            if (!jsonObject2.isNull("head")) {
                                String head = jsonObject2.getString("head");
                                if (!TextUtils.isEmpty(head)) {
                                    groupChatMember.setIco(head);
                                }
                            }
                            if (!jsonObject2.isNull("user_id")) {
                                String user_id = jsonObject2.getString("user_id");
                                if (!TextUtils.isEmpty(user_id)) {
                                    groupChatMember.setUser_id(user_id);
                                }
                            }
                            if (!jsonObject2.isNull("utype")) {
                                String utype = jsonObject2.getString("utype");
                                if (!TextUtils.isEmpty(utype)) {
                                    groupChatMember.setUtype(utype);
                                }
                            }
                            if (!jsonObject2.isNull("identify")) {
                                String identify = jsonObject2.getString("identify");
                                if (!TextUtils.isEmpty(identify)) {
                                    groupChatMember.setIdentify(identify);
                                }
                            }
                            //备注
                            if (!jsonObject2.isNull("remark")) {
                                String remark = jsonObject2.getString("remark");
                                if (!TextUtils.isEmpty(remark)) {
                                    groupChatMember.setRemark(remark);
                                }
                            }

                            groupChatMembers.add(groupChatMember);
                        }
                        adapterGroupChatMembers.notifyDataSetChanged();
                        //判断是否还有更多
                        mPullListView.setHasMoreData(total > groupChatMembers.size());
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }
            }
        } else if (flag.equals("deleterGroupMember")) {
            // The response body is only logged; the broadcast and removal below follow any success
            // callback for this flag.
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.v(TAG, "##-->>删除组成员结果：" + obj.toString());
            }
            // 广播已删除的群成员
            Intent intent = new Intent();
            intent.setAction(Const.ACTION_GROUP_MEMBERS_DELETE);
            // The removed member's id is read before the remove call, because afterwards
            // deletePosition points at the next member or past the end.
            intent.putExtra(Const.ACTION_GROUP_MEMBERS_DELETE, groupChatMembers.get(deletePosition).getUser_id());
            sendBroadcast(intent);
            // 刷新界面
            groupChatMembers.remove(deletePosition);
            adapterGroupChatMembers.notifyDataSetChanged();
        }
    }

    @Override
    protected void doFailed(Object obj) {
        super.doFailed(obj);
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        // Only a failed page load rolls back the page counter; a failed delete leaves paging
        // untouched.
        if ("getGroupMembers".equals(flag) && page > 1) {
            page--;
        }
    }

    @Override
    protected void doError() {
        super.doError();
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        // Same rollback as doFailed, so a later scroll retries the page that did not load.
        if ("getGroupMembers".equals(flag) && page > 1) {
            page--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and super.onActivityResult is reached only on this
        // path.
        if (resultCode == RESULT_OK) {
            String userNote;
            switch (requestCode) {
                case RESULT_REQUEST_NOTE_CHANGE:
                    userNote = data.getStringExtra("userNote");
                    // This local userId comes from FriendDetail's result and shadows the field
                    // holding the viewer's own id.
                    String userId = data.getStringExtra("userId");
                    for (int i = 0; i < groupChatMembers.size(); i++) {
                        // Only the first member with the matching id gets the new remark, and the
                        // loop stops there.
                        if (groupChatMembers.get(i).getUser_id().equals(userId)) {
                            groupChatMembers.get(i).setRemark(userNote);
                            // 刷新界面
                            adapterGroupChatMembers.notifyDataSetChanged();
                            // 发出刷新事件，更新上一界面
                            Intent intent = new Intent();
                            // Returns RESULT_OK to the caller so the previous screen knows a
                            // remark changed.
                            setResult(RESULT_OK, intent);
                            break;
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
