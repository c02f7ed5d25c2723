/*
 * Shows system notices for the logged-in user from the local GreenDao store in pages of 30. The
 * newest page sits at the bottom, and older pages are added on top on pull-to-refresh. On open it
 * also downloads notices from the server page by page, saves them, marks them read, and after the
 * last server page reloads the list from local page 1. Two counters are kept apart: page drives
 * local paging and hPage drives server paging.
 */
package com.melraro.base.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.melraro.base.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.adapter.AdapterChatSystem;
import com.melraro.base.adapter.ChatMsgEntity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoMessageSystemRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.base.widgets.ChatListView;
import com.melraro.greenrobot.dao.MessageSystem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示系统消息的页面
 *
 */
public class SystemMessageScreen extends BaseNavigateActivity {
    private ChatListView systemListView;
    private GreenDaoMessageSystemRepository greenDaoMessageSystemRepository;
    private String loginUserId;
    /**
     * Shared with adapterChatSystem; index 0 holds the oldest loaded notice, because older pages
     * are inserted at the front.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    private AdapterChatSystem adapterChatSystem;
    private JSONUtil jsonUtil;

    /**
     * Local page number, raised by pull-to-refresh and lowered again when that page adds nothing.
     */
    private int page = 1;
    /**
     * Server page number, raised after each reply that still has more to fetch.
     */
    private int hPage = 1;
    private UtilsJsonSocket utilsJsonSocket;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.systemmessage);
        initView();
        initData();
        initListener();
        loadHttpData();
    }

    private void initView(){
        systemListView = (ChatListView) findViewById(R.id.listview);
    }

    private void initData(){
        loginUserId = MyApplication.loginUserId;
        utilsJsonSocket = new UtilsJsonSocket(this, loginUserId);
        jsonUtil = new JSONUtil(this);
        greenDaoMessageSystemRepository = new GreenDaoMessageSystemRepository(this);
        adapterChatSystem = new AdapterChatSystem(this, mDataArrays);
        systemListView.setAdapter(adapterChatSystem);
        mDataArrays.clear();

        loadData();
        // Runs after the first local load, marking every stored notice of this user as read.
        greenDaoMessageSystemRepository.updateIsRead(loginUserId);
    }

    private void initListener(){
        systemListView.setOnRefreshListener(new ChatListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // loadData undoes this increment when the page yields no new rows, so the next
                // pull retries the same page.
                page ++;
                loadData();
            }
        });
    }

    private void loadData(){
        List<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();
        // Loads up to 30 stored notices for the current local page.
        List<MessageSystem> messageSystems = greenDaoMessageSystemRepository.getAll(loginUserId, page, 30);
        List<ChatMsgEntity> chatMsgEntities = jsonUtil.messageSystemsToChatMsgEntities(messageSystems);
        // Drops notices whose messageId is already in the list; a notice with an empty id never
        // counts as a duplicate, so it is always added.
        for(ChatMsgEntity chatMsgEntity : chatMsgEntities){
            boolean b = false;
            for(int i=0;i<mDataArrays.size();i++){
                if(!TextUtils.isEmpty(chatMsgEntity.getMessageId()) && !TextUtils.isEmpty(mDataArrays.get(i).getMessageId()) && mDataArrays.get(i).getMessageId().equals(chatMsgEntity.getMessageId())){
                    b =true;
                    break;
                }
            }
            if(!b) {
                messages.add(chatMsgEntity);
            }
        }
        if(messages.size() > 0) {
            // Inserting at index 0 puts the older page above the rows already shown.
            mDataArrays.addAll(0, messages);
            adapterChatSystem.setData(mDataArrays);

            // On page 1 the list jumps to the last row; on later pages the selection is the number
            // of added rows. For example, after 30 rows are prepended, the row that was at index 0
            // is now at 30, so the view stays where the user was.
            if(page == 1){
                systemListView .setSelection(systemListView.getCount() - 1);
            }else{
                systemListView .setSelection(messages.size());
            }
        }else{
            if(page > 1){
                page --;
            }
        }

        // Runs on every path so the pull-to-refresh indicator always stops.
        systemListView .onRefreshComplete();
    }

    private void loadHttpData(){
        if (NetworkUtil.isNetworkAvailable(this)) {
            // When offline nothing is fetched, and the list shows only notices already stored
            // locally.
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, mDataArrays.size() == 0 );
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_NOTIFY_LIST
                    + "?page=" + hPage, null, "", "GET");
        }
    }

    @Override
    protected void doSuccess(Object obj) {

        JSONObject data = (JSONObject) obj;
        try {

            // This local page shadows the field, which is why the reset below writes this.page.
            int page = data.getInt("page");
            int size = data.getInt("size");
            int total = data.getInt("total");
            JSONArray notifies = data.getJSONArray("list");

            List<MessageSystem> messageSystems = new ArrayList<MessageSystem>();
            for(int i=0;i<notifies.length();i++){
                JSONObject message = notifies.getJSONObject(i);
                MessageSystem messageSystem = utilsJsonSocket.jSONToMessageSystem(message);
                messageSystems.add(messageSystem);
            }
            greenDaoMessageSystemRepository.insertOrReplaceInTx(messageSystems);
            // The notices just fetched are shown now, so they are read too.
            greenDaoMessageSystemRepository.updateIsRead(loginUserId);

            utilsJsonSocket.insertOrUpdateMessageSystemToMEssageSession();

            // More server pages remain while total exceeds page times size. With total 45 and size
            // 20, page 2 gives 40 < 45, so page 3 is fetched; page 3 gives 60, so the chain stops.
            if(total > page * size){
                hPage ++;
                loadHttpData();
            }else{
                // After the last server page, the list is rebuilt from local page 1 so it shows
                // everything just saved.
                this.page = 1;
                mDataArrays.clear();
                loadData();
            }

        } catch (JSONException e) {
            // A malformed reply stops the fetch chain, and the list keeps what was loaded locally.
            e.printStackTrace();
        }
    }
}
