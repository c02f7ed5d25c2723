/*
 * Shows the logged-in user's message sessions as a searchable, pull-to-refresh list read from the
 * local database, and opens a session on tap or deletes it after a long press. initData is the one
 * reload path: it makes sure the system booking session exists, adds or removes the image-dispose
 * session for doctors according to the stored dme_enable value, then queries sessions matching the
 * search box and hands them to the adapter. Text edits, the search key, pull-to-refresh, deletion
 * and the two registered broadcasts all lead back to that method. The messageSessions list it
 * stores is what the click handlers index into, so it has to match what the adapter shows.
 */
package com.melraro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melraro.base.R;
import com.melraro.base.activity.base.BaseNomalActivity;
import com.melraro.base.adapter.AdapterSessionV3;
import com.melraro.base.application.Const;
import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.greenrobot.dao.MessageSession;

import java.util.ArrayList;
import java.util.List;

public class MessageScreen extends BaseNomalActivity {

    /**
     * Created on the first initData call and reused afterwards; later reloads only swap its data.
     */
    private AdapterSessionV3 adapterSessionV3;
    private CustomerListView customerListView;
    private EditText searchEditText;
    private View include_search_iv_cancel;
    /**
     * Replaced on every initData call; item clicks read from it, so it must hold the same list the
     * adapter was last given.
     */
    private List<MessageSession> messageSessions = new ArrayList<MessageSession>();

    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private DaoUserInfo daoUserInfo;
    /**
     * Read from the stored user record in initData; only the exact value "1" keeps the
     * image-dispose session for doctors.
     */
    private String dme_enable;

    /**
     * Set by the long-click listener and read later by doConfirmAction to know which session to
     * delete.
     */
    private MessageSession messageSessionOnLongClick;
    private String loginUserId;
    private GreenDaoMessageSessionRepository greenDaoMessageSessionRepository;
    private UtilsJsonSocket utilsJsonSocket;

    private ReceiverUpUnreadCount receiverUpUnreadCount;
    private static final String TAG = "MessageScreen";
    /**
     * Page label passed to StatService in onResume and onPause so the start and end of each visit
     * are paired.
     */
    private static final String pageName = "会话列表页";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initView must run before initData, which reads the search box,
        // list view and session repository it creates.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.message);
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        // 1、初始化UI
        initView();
        // 2、从数据库获取匹配的数据
        initData();
        // 3、初始化监听
        initListener();
        // 4、注册广播刷新数据
        receiverUpUnreadCount = new ReceiverUpUnreadCount();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.BROADCAST_UP_UNREAD_COUNT");
        intentFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO);
        // Both actions simply trigger a reload; the receiver is unregistered in onDestroy.
        registerReceiver(receiverUpUnreadCount, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, pageName);
        // Queues the current-user-info task in the shared static task set, then starts ServiceTask
        // on every resume so it can pick that task up.
        if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CURRENT_USER_INFO)) {
            ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CURRENT_USER_INFO);
        }
        Intent intent = new Intent(this, ServiceTask.class);
        startService(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverUpUnreadCount != null) {
            unregisterReceiver(receiverUpUnreadCount);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here and passed to ActivityBase.ExitApp instead of the default
                // handling; all other keys fall through to the superclass.
                ActivityBase.ExitApp(this);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void initView() {
        include_search_iv_cancel = findViewById(R.id.include_search_iv_cancel);
        searchEditText = (EditText) findViewById(R.id.include_search_et);
        customerListView = (CustomerListView) findViewById(R.id.message_listview);
        loginUserId = MyApplication.loginUserId;
        greenDaoMessageSessionRepository = new GreenDaoMessageSessionRepository(this);
        // Needs loginUserId, so it must be built after the line above.
        utilsJsonSocket = new UtilsJsonSocket(this, loginUserId);
    }

    /**
     * Rebuilds the list from the database; it expects a stored user record for the login user,
     * because dme_enable is read from it straight away.
     */
    public void initData() {
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
        dme_enable = daoUserInfo.getDme_enable();
        //系统预约消息会话是默认存在的
        MessageSession messageSession = greenDaoMessageSessionRepository.getMessageSession(loginUserId, "system");
        // The system session is created once and pinned to the top; later calls find it and skip
        // the insert.
        if (messageSession == null) {
            MessageSession messageSession1 = new MessageSession();
            messageSession1.setLogin_user_id(loginUserId);
            messageSession1.setPrivate_user_id("system");
            messageSession1.setIs_read("200");
            messageSession1.setIs_placed_top(1);
            messageSession1.setType(MessageType.SYSTEM_BOOK.getValue());
            greenDaoMessageSessionRepository.insertOrUpdate(messageSession1);
        }
        //影像处理会话仅在开启dme时存在
        if (MyApplication.isDoctor) {
            MessageSession messageSession2 = greenDaoMessageSessionRepository.getMessageSession(loginUserId, "image_dispose");
            if (!TextUtils.isEmpty(dme_enable) && dme_enable.equals("1")) {
                if (messageSession2 == null) {
                    MessageSession messageSession3 = new MessageSession();
                    messageSession3.setLogin_user_id(loginUserId);
                    messageSession3.setPrivate_user_id("image_dispose");
                    messageSession3.setIs_read("200");
                    messageSession3.setIs_placed_top(0);
                    messageSession3.setType(MessageType.SYSTEM_IMAGE_DISPOSE.getValue());
                    greenDaoMessageSessionRepository.insertOrUpdate(messageSession3);
                }
            } else {
                if (messageSession2 != null) {
                    greenDaoMessageSessionRepository.delete(messageSession2.getId());
                }
            }
        }

        // 从数据库获取消息列表
        String search = searchEditText.getText().toString();
        messageSessions = greenDaoMessageSessionRepository
                .getAllSearch(loginUserId, search);
        // First call wires a new adapter into the list view; later calls reuse it so the list is
        // refreshed rather than replaced.
        if (adapterSessionV3 == null) {
            adapterSessionV3 = new AdapterSessionV3(this, messageSessions, loginUserId);
            customerListView.setAdapter(adapterSessionV3);
        } else {
            adapterSessionV3.setData(messageSessions);
        }

    }

    private void initListener() {
        include_search_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged below, which hides this button and
                // reloads the list.
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.v(TAG, "##-->>afterTextChanged()-Editable:" + s);
                String search = searchEditText.getText().toString();
                // The cancel button is only shown while there is search text.
                if (TextUtils.isEmpty(search)) {
                    include_search_iv_cancel.setVisibility(View.INVISIBLE);
                } else {
                    include_search_iv_cancel.setVisibility(View.VISIBLE);
                }
                // Each edit reloads from the database, so the list tracks the search box as the
                // user types.
                initData();
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard as soon as the search box loses focus.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches either the search key or a plain enter (IME_NULL); other actions return
                // false and keep the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH | actionId == EditorInfo.IME_NULL) {
                    // 收起键盘显示结果
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Reloads even though afterTextChanged already has, so pressing search always
                    // shows fresh results.
                    initData();
                    return true;
                }
                return false;
            }
        });
        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新数据
                initData();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Sleeps off the UI thread so the refresh indicator stays visible for
                            // at least half a second before onPostExecute closes it on the UI
                            // thread.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        customerListView.onRefreshComplete();
                    }
                }.execute(null, null, null);
            }
        });

        customerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are shifted by one: position 1 maps to the first session, so
                // position 0 has no session in this list.
                MessageSession messageSession = messageSessions.get(position - 1);
                String type = messageSession.getType();
                String group_id = messageSession.getGroup_id();
                String toUserId = messageSession.getPrivate_user_id();
                String group_title = messageSession.getGroup_title();
                String group_logo = messageSession.getGroup_logo();
                String user_head = messageSession.getPrivate_user_head();
                String user_name = messageSession.getPrivate_user_name();
                // A session with no type is treated as a plain system text message.
                if (TextUtils.isEmpty(type)) {
                    type = MessageType.SYSTEM_TEXT.getValue();
                }
                // The checks run in order: system types first, then image dispose, then group
                // chats by non-empty group id; anything else opens a private chat with the user
                // id, name and head.
                if (MessageType.getIsSystemMessage(type)) {
                    Intent intent = new Intent(MessageScreen.this, SystemMessageScreen.class);
                    startActivity(intent);
                    // The transition is applied through the parent activity, not this one.
                    Const.overridePendingTransition(MessageScreen.this.getParent());
                } else if (MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(type)) {
                    Intent intent = new Intent(MessageScreen.this, ActivityImageDispose.class);
                    startActivity(intent);
                    Const.overridePendingTransition(MessageScreen.this.getParent());
                } else if (!TextUtils.isEmpty(group_id)) {
                    Intent intent = new Intent(MessageScreen.this, ActivityGroupChat.class);
                    intent.putExtra("groupHead", group_logo);
                    intent.putExtra("groupName", group_title);
                    intent.putExtra("groupId", group_id);
                    startActivity(intent);
                    Const.overridePendingTransition(MessageScreen.this.getParent());
                } else {
                    Intent intent = new Intent(MessageScreen.this, ActivityGroupChat.class);
                    intent.putExtra("userid", toUserId);
                    intent.putExtra("username", user_name);
                    intent.putExtra("userHead", user_head);
                    startActivity(intent);
                    Const.overridePendingTransition(MessageScreen.this.getParent());
                }
            }
        });

        customerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the field so doConfirmAction can use it after the dialog.
                messageSessionOnLongClick = messageSessions.get(position - 1);

                String type = messageSessionOnLongClick.getType();
                if (TextUtils.isEmpty(type)) {
                    type = MessageType.SYSTEM_TEXT.getValue();
                }
                // System and image-dispose sessions get no confirmation dialog, so they cannot be
                // deleted from this list; the press is still consumed by returning true.
                if (MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(type)
                        || MessageType.getIsSystemMessage(type)) {
                } else {
                    showConfirm(getString(R.string.msg_confrim_delete_message),
                            getString(R.string.msg_confrim_delete_message_tip));
                }

                return true;
            }
        });
    }

    /**
     * Uses the session stored by the long-click listener, so that listener must have run first.
     */
    @Override
    protected void doConfirmAction() {
        super.doConfirmAction();
        // 删除消息Session
        String groupId = messageSessionOnLongClick.getGroup_id();
        String privateUserId = messageSessionOnLongClick.getPrivate_user_id();
        // Group id wins over private user id; if both are empty no delete is sent through the
        // socket, but the local row is still removed.
        if (!TextUtils.isEmpty(groupId)) {
            utilsJsonSocket.deleteMessageGroup(groupId);
        } else if (!TextUtils.isEmpty(privateUserId)) {
            utilsJsonSocket.deleteMessagePrivate(privateUserId);
        }
        // Removes the local session row whichever branch above ran.
        greenDaoMessageSessionRepository.delete(messageSessionOnLongClick.getId());
        // 广播刷新数据
        Intent intent = new Intent();
        intent.setAction("com.action.BROADCAST_UP_UNREAD_COUNT");
        // This activity's own receiver also gets this action and reloads, so the list is rebuilt
        // both by that and by the direct initData call below.
        sendBroadcast(intent);
        initData();

    }

    /**
     * Inner class so it can call initData on the activity; it is registered in onCreate for both
     * actions it checks.
     */
    private class ReceiverUpUnreadCount extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
            // Both actions lead to the same full reload; they are kept apart only by the action
            // string.
            if (action.equals("com.action.BROADCAST_UP_UNREAD_COUNT")) {
                initData();
            } else if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO)) {
                initData();
            }
        }

    }

}
