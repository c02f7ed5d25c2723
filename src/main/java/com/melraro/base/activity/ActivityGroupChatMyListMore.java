/*
 * Shows a paged list of group chats fetched from the server and opens the one tapped. onCreate
 * reads an array of group ids from the launching intent and sends the first request.
 * Pull-to-refresh resets page to 1 and load-more increments it, and both then call initNet.
 * Replies arrive in doNetGetPostResult, which steps page back on failure and passes a successful
 * payload to doSuccess2, which parses it into groupChatMyLists and updates the adapter, footer and
 * empty view. Tapping a row opens the chat itself when its group id is in the intent array, and
 * the group information screen otherwise.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterGroupChatMyList;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.GroupChatMyList;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.CustomerListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives network replies through NetGetPostResult, since it passes itself as the result target
 * of each NetGetPost it creates.
 */
public class ActivityGroupChatMyListMore extends
        BaseNavigateActivity implements NetGetPostResult {
    /**
     * Rows shown by the list. It is cleared when a reply reports page 1 and appended to for later
     * pages, so its size is the number of rows loaded so far.
     */
    private List<GroupChatMyList> groupChatMyLists = new ArrayList<GroupChatMyList>();
    /**
     * 数据适配器
     */
    private AdapterGroupChatMyList adapterGroupChatMyList;
    /**
     * 是否弹窗
     */
    private boolean isShow = true;
    /**
     * Page to request next. It is stepped back by one when a request cannot be sent or fails, so
     * the next load-more asks for the same page again, and those rollbacks never take it below 1.
     */
    private int page = 1;
    private CustomerListView group_chat_my_list_more_lv;
    private View include_rl_no_content;
    /**
     * Group ids passed in under the key "intent_type". When it is null, every tap counts as not
     * joined.
     */
    private String[] groupIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_my_list_more);
        // initView must run first, because initListener and initNet both use the list view it
        // looks up.
        initView();
        initData();
        initListener();
        initNet();
    }

    private void initView() {
        include_rl_no_content = findViewById(R.id.include_rl_no_content);
        group_chat_my_list_more_lv = (CustomerListView) findViewById(R.id.group_chat_my_list_more_lv);
    }

    private void initData() {
        groupIds = getIntent().getStringArrayExtra(
                "intent_type");
    }

    private void initListener() {
        group_chat_my_list_more_lv
                .setOnRefreshListener(new CustomerListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh starts over from the first page, and the reply for page 1 clears
                        // the old rows.
                        page = 1;
                        initNet();
                    }
                });
        group_chat_my_list_more_lv
                .setOnLoadListener(new CustomerListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        // Advanced before requesting, and rolled back in initNet or
                        // doNetGetPostResult if the request does not succeed.
                        page++;
                        initNet();
                    }
                });
        group_chat_my_list_more_lv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // the list view has a header, so positions are offset by one
                        GroupChatMyList groupChatMyList = groupChatMyLists
                                .get(arg2 - 1);
                        String groupId = groupChatMyList.getGroup_id();
                        // Rows without a group id do nothing when tapped.
                        if (!TextUtils.isEmpty(groupId)) {
                            boolean isNotJoined = true;
                            if (groupIds != null) {
                                // The group counts as joined when any non-empty entry of groupIds
                                // equals its id. The scan runs to the end even after a match.
                                for (int i = 0; i < groupIds.length; i++) {
                                    if (!TextUtils.isEmpty(groupIds[i]) && groupIds[i].equals(groupId)) {
                                        isNotJoined = false;
                                    }
                                }
                            }
                            if (isNotJoined) {
                                Intent intent = new Intent(ActivityGroupChatMyListMore.this, ActivityGroupChatSettingInformation.class);
                                intent.putExtra("group_id", groupId);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ActivityGroupChatMyListMore.this, ActivityGroupChat.class);
                                intent.putExtra("groupName", groupChatMyList.getTitle());
                                intent.putExtra("groupId", groupId);
                                intent.putExtra("groupHead", groupChatMyList.getLogo());
                                startActivity(intent);
                            }
                            // Runs after either startActivity, so both targets open with the same
                            // transition.
                            Const.overridePendingTransition(ActivityGroupChatMyListMore.this);
                        }

                    }
                });
    }

    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The page number is the only query parameter, e.g. page 3 gives "?page=3" appended to
            // the base address.
            String url = ServiceConstants.GET_PICC_GROUP_COMMUNITY_LIST
                    + "?page=" + page;
            // isShow is passed as the popup flag and then cleared, so only the first request of
            // this screen passes true, while refresh and load-more pass false.
            NetGetPost netGetPost = new NetGetPost(this, isShow, this);
            netGetPost.execute(url, null, getString(R.string.msg_loading),
                    "GET");
            isShow = false;

        } else {
            // Offline: undo the increment made by load-more (e.g. page 2 back to 1) and stop the
            // indicator, since no reply will come.
            if (page > 1)
                page--;
            group_chat_my_list_more_lv.onRefreshComplete();
        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {
        // The refresh indicator is stopped for every reply, successful or not.
        group_chat_my_list_more_lv.onRefreshComplete();
        switch (msg.what) {
            // what == 1 is the only success case; every other value is handled as a failure.
            case 1:
                doSuccess2(msg.obj);
                break;
            default:
                // A failed load-more steps page back, so the same page is asked for next time.
                if (page > 1)
                    page--;
                break;
        }
    }

    /**
     * Parses one page of reply. Any exception while casting or reading the JSON is caught and
     * dropped, so rows parsed before it stay in the list and the adapter is not notified.
     */
    private void doSuccess2(Object obj) {
        try {
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                JSONObject jsonObjectData = ((JSONObject) obj);
                // These locals shadow the fields. page comes from the reply and defaults to 1, so
                // a reply without "page" also clears the list.
                int page = 1;
                int total = 0;
                if (!jsonObjectData.isNull("page")) {
                    page = jsonObjectData.getInt("page");
                }
                if (!jsonObjectData.isNull("total")) {
                    total = jsonObjectData.getInt("total");
                }
                if (page == 1) {
                    if (groupChatMyLists != null)
                        groupChatMyLists.clear();
                }
                // When "list" is missing or null on a later page, the adapter, footer and empty
                // view are all left as they were. On the first page the cleared list is shown.
                if (!jsonObjectData.isNull("list")) {
                    JSONArray jsonArray = jsonObjectData.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each field is set only when present, non-null and non-empty; any other
                        // field keeps the model's default.
                        GroupChatMyList groupChatMyList = new GroupChatMyList();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (!jsonObject.isNull("group_id")) {
                            String group_id = jsonObject.getString("group_id");
                            if (!TextUtils.isEmpty(group_id))
                                groupChatMyList.setGroup_id(group_id);
                        }
                        if (!jsonObject.isNull("logo")) {
                            String logo = jsonObject.getString("logo");
                            if (!TextUtils.isEmpty(logo))
                                groupChatMyList.setLogo(logo);
                        }
                        if (!jsonObject.isNull("user_id")) {
                            String user_id = jsonObject.getString("user_id");
                            if (!TextUtils.isEmpty(user_id))
                                groupChatMyList.setUser_id(user_id);
                        }
                        if (!jsonObject.isNull("title")) {
                            String title = jsonObject.getString("title");
                            if (!TextUtils.isEmpty(title))
                                groupChatMyList.setTitle(title);
                        }
                        if (!jsonObject.isNull("created_time")) {
                            String created_time = jsonObject.getString("created_time");
                            if (!TextUtils.isEmpty(created_time))
                                groupChatMyList.setCreated_time(created_time);
                        }
                        if (!jsonObject.isNull("type")) {
                            String type = jsonObject.getString("type");
                            if (!TextUtils.isEmpty(type))
                                groupChatMyList.setType(type);
                        }
                        if (!jsonObject.isNull("is_dissolved")) {
                            String is_dissolved = jsonObject.getString("is_dissolved");
                            if (!TextUtils.isEmpty(is_dissolved))
                                groupChatMyList.setIs_dissolved(is_dissolved);
                        }
                        if (!jsonObject.isNull("realname")) {
                            String realname = jsonObject.getString("realname");
                            if (!TextUtils.isEmpty(realname))
                                groupChatMyList.setRealname(realname);
                        }

                        groupChatMyLists.add(groupChatMyList);
                    }
                    // The adapter is created from the first reply that carries a list; later
                    // replies only notify it.
                    if (adapterGroupChatMyList == null) {
                        adapterGroupChatMyList = new AdapterGroupChatMyList(
                                this, groupChatMyLists, null);
                        group_chat_my_list_more_lv
                                .setAdapter(adapterGroupChatMyList);
                    } else
                        adapterGroupChatMyList.notifyDataSetChanged();
                    // The load-more footer shows while the server total exceeds the rows loaded.
                    // With total 25 and 20 rows it shows; once the next page brings 25 rows it is
                    // hidden.
                    if (total > groupChatMyLists.size()) {
                        group_chat_my_list_more_lv.setFooterVisibility(View.VISIBLE);
                    } else {
                        group_chat_my_list_more_lv.setFooterVisibility(View.GONE);
                    }
                    // The list is empty here only when a page 1 reply carries an empty array.
                    if (groupChatMyLists.size() == 0) {
                        include_rl_no_content.setVisibility(View.VISIBLE);
                    } else {
                        include_rl_no_content.setVisibility(View.GONE);
                    }
                } else if (page == 1) {
                    // A first page with no list shows the cleared rows if an adapter exists, and
                    // shows the empty view.
                    if (adapterGroupChatMyList != null)
                        adapterGroupChatMyList.notifyDataSetChanged();
                    include_rl_no_content.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }


}
