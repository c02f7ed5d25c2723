/*
 * Shows the logged-in user's message sessions from the local session repository, filtered by the
 * search box text, and opens or deletes a session on tap or long press. initData is the single
 * refresh path. It first makes sure the "system" session exists, and for doctors it adds or
 * removes the "image_dispose" session according to dme_enable. It then reloads the filtered list
 * into the adapter and asks the activity to recount unread messages. Search edits, the search key,
 * pull-to-refresh, a confirmed delete and both actions handled by the inner receiver all call it;
 * onCreate must run before onCreateView because initView reads the user record loaded there.
 */
package com.melraro.base.fragment;

import android.app.Fragment;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melraro.base.R;
import com.melraro.base.activity.ActivityGroupChat;
import com.melraro.base.activity.ActivityImageDispose;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.SystemMessageScreen;
import com.melraro.base.adapter.AdapterSessionV3;
import com.melraro.base.application.Const;
import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.utils.UtilsJsonSocket;
import com.melraro.base.widgets.CustomerListView;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.greenrobot.dao.MessageSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表
 */
public class FragmentHome extends Fragment {
    private static final String TAG = "FragmentHome";
    private View include_search_iv_cancel;
    private EditText searchEditText;
    private CustomerListView customerListView;
    /**
     * Cast to ActivityMain in onCreate because initData calls its countUnread; hosting this
     * fragment in another activity type fails the cast with ClassCastException.
     */
    private ActivityMain activity;
    private String loginUserId;
    /**
     * Replaced, not mutated, by each initData call and handed to the adapter, so the item
     * listeners index the same list the rows show.
     */
    private List<MessageSession> messageSessions = new ArrayList<MessageSession>();
    private UtilsDialog utilsDialog;
    private AdapterSessionV3 adapterSessionV3;
    private ReceiverUpUnreadCount receiverUpUnreadCount;//刷新数据Receiver
    private UtilsJsonSocket utilsJsonSocket;
    private GreenDaoMessageSessionRepository greenDaoMessageSessionRepository;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    /**
     * Session chosen by the last long press, kept because the confirm dialog's callback receives
     * only the clicked View and needs to know which session to delete.
     */
    private MessageSession messageSessionOnLongClick;

    /**
     * Copied from the user record; only the value "1" keeps the image_dispose session for doctors.
     * It is reloaded when the user-info action arrives.
     */
    private String dme_enable;
    private DaoUserInfo daoUserInfo;

    /**
     * Page name reported to the analytics service, as a start in onResume and an end in onPause.
     */
    private static final String pageName = "会话列表页";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because the receiver registration and both repositories below are built from
        // it.
        activity = (ActivityMain) getActivity();
        utilsDialog = new UtilsDialog(activity);
        registerReceiver();
        greenDaoMessageSessionRepository = new GreenDaoMessageSessionRepository(activity);
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(activity);
        // Loaded here because initView, which runs later from onCreateView, reads dme_enable from
        // this record.
        daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);

    }

    /**
     * One receiver handles both actions. It stays registered from onCreate until onDestroy, so
     * broadcasts still refresh the list while the fragment is paused.
     */
    private void registerReceiver() {
        receiverUpUnreadCount = new ReceiverUpUnreadCount();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.BROADCAST_UP_UNREAD_COUNT");
        intentFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO);
        activity.registerReceiver(receiverUpUnreadCount, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message, null);
        // initView must run before initListener, which attaches listeners to the views it looks
        // up. No list load happens here; initData runs only from listeners and the receiver.
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(activity, pageName);
        // Adds the current-user-info task to ServiceTask's static task set unless it is already
        // present, then starts the service on every resume so the task gets processed.
        if (!ServiceTask.taskSet.contains(ServiceTask.TYPE_TASK_GET_CURRENT_USER_INFO)) {
            ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CURRENT_USER_INFO);
        }
        Intent intent = new Intent(activity, ServiceTask.class);
        activity.startService(intent);
    }

    private void initView(View view) {
        include_search_iv_cancel = view.findViewById(R.id.include_search_iv_cancel);
        searchEditText = (EditText) view.findViewById(R.id.include_search_et);
        customerListView = (CustomerListView) view.findViewById(R.id.message_listview);
        loginUserId = MyApplication.loginUserId;
        dme_enable = daoUserInfo.getDme_enable();
        // Socket helper bound to this user id; the confirm callback uses it to send group or
        // private deletes.
        utilsJsonSocket = new UtilsJsonSocket(activity,loginUserId);
    }

    private void initData() {

        // Creates the "system" session if it is missing, so each refresh guarantees a row keyed by
        // private_user_id "system" exists before the list is queried.
        MessageSession messageSession = greenDaoMessageSessionRepository.getMessageSession(loginUserId, "system");
        if (messageSession == null) {
            MessageSession newSystemSession = new MessageSession();
            newSystemSession.setLogin_user_id(loginUserId);
            newSystemSession.setPrivate_user_id("system");
            newSystemSession.setIs_read("200");// 是否读过
            newSystemSession.setIs_placed_top(0);
            newSystemSession.setType(MessageType.SYSTEM_BOOK.getValue());
            greenDaoMessageSessionRepository.insertOrUpdate(newSystemSession);
        }

        // Only for doctors: the image_dispose session is inserted when dme_enable is "1" and
        // deleted by id otherwise. For example, dme_enable "0" with a stored session removes it on
        // this refresh. Non-doctors' sessions are left untouched.
        if(MyApplication.isDoctor){
            MessageSession imageDisposeSession = greenDaoMessageSessionRepository.getMessageSession(loginUserId, "image_dispose");
            if(!TextUtils.isEmpty(dme_enable)&&dme_enable.equals("1")){
                if (imageDisposeSession == null) {
                    MessageSession newImageDisposeSession = new MessageSession();
                    newImageDisposeSession.setLogin_user_id(loginUserId);
                    newImageDisposeSession.setPrivate_user_id("image_dispose");
                    newImageDisposeSession.setIs_read("200");// 是否读过
                    // Marked as placed on top (1), unlike the system session (0).
                    newImageDisposeSession.setIs_placed_top(1);
                    newImageDisposeSession.setType(MessageType.SYSTEM_IMAGE_DISPOSE.getValue());
                    greenDaoMessageSessionRepository.insertOrUpdate(newImageDisposeSession);
                }
            }else{
                if (imageDisposeSession != null) {
                    greenDaoMessageSessionRepository.delete(imageDisposeSession.getId());
                }
            }
        }


        // The current search text, empty included, is passed unchanged as the filter for the
        // query.
        String search = searchEditText.getText().toString();
        messageSessions = greenDaoMessageSessionRepository.getAllSearch(loginUserId, search);
        // The adapter is created and bound to the list only once; later refreshes just give it the
        // new list.
        if (adapterSessionV3 == null) {
            adapterSessionV3 = new AdapterSessionV3(activity, messageSessions, loginUserId);
            customerListView.setAdapter(adapterSessionV3);
        } else {
            adapterSessionV3.setData(messageSessions);
        }

        // Runs after the reload so the activity recounts unread messages against the updated
        // sessions.
        activity.countUnread();
    }

    private void initListener() {
        include_search_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button and reloads
                // the unfiltered list.
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke re-queries the repository. The cancel
                // button is visible only while the box holds text.
                LogUtil.v(TAG, "##-->>afterTextChanged()-Editable:" + s);
                String search = searchEditText.getText().toString();
                if (TextUtils.isEmpty(search)) {
                    include_search_iv_cancel.setVisibility(View.INVISIBLE);
                } else {
                    include_search_iv_cancel.setVisibility(View.VISIBLE);
                }
                initData();
            }

        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the search box loses focus.
                if (!hasFocus) {
                    InputMethodManager im = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(),
                            0);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsumed = false;
                // IME_ACTION_SEARCH and IME_NULL, which the Enter key produces, both run the
                // search. Returning true consumes the action so no default editor handling
                // follows. Any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    initData();
                    isConsumed = true;
                }
                return isConsumed;
            }
        });

        customerListView.setOnRefreshListener(new CustomerListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list reloads synchronously. The background task then sleeps 500 ms before
                // onRefreshComplete runs on the UI thread, so the refresh indicator stays visible
                // for about that long.
                initData();

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Simulates a background job.
                        try {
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The list reports positions one higher than indexes into messageSessions, so
                // position 1 maps to the first session and position 0 maps to none.
                MessageSession messageSession = messageSessions.get(position - 1);
                String type = messageSession.getType();
                String group_id = messageSession.getGroup_id();
                String toUserId = messageSession.getPrivate_user_id();
                String group_title = messageSession.getGroup_title();
                String group_logo = messageSession.getGroup_logo();
                String user_head = messageSession.getPrivate_user_head();
                String user_name = messageSession.getPrivate_user_name();

                // A session with an empty type is treated as SYSTEM_TEXT.
                if (TextUtils.isEmpty(type)) {
                    type = MessageType.SYSTEM_TEXT.getValue();
                }

                // Checks run in this order: system types, then image dispose, then group if
                // group_id is non-empty, else private chat. Both chat branches open
                // ActivityGroupChat, with group extras (groupHead, groupName, groupId) or user
                // extras (userid, username, userHead).
                if (MessageType.getIsSystemMessage(type)) {
                    Intent intent = new Intent(activity, SystemMessageScreen.class);
                    startActivity(intent);
                    Const.overridePendingTransition(activity);
                } else if (MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(type)) {
                    Intent intent = new Intent(activity, ActivityImageDispose.class);
                    startActivity(intent);
                    Const.overridePendingTransition(activity);
                } else if (!TextUtils.isEmpty(group_id)) {
                    Intent intent = new Intent(activity, ActivityGroupChat.class);
                    intent.putExtra("groupHead", group_logo);
                    intent.putExtra("groupName", group_title);
                    intent.putExtra("groupId", group_id);
                    startActivity(intent);
                    Const.overridePendingTransition(activity);
                } else {
                    Intent intent = new Intent(activity, ActivityGroupChat.class);
                    intent.putExtra("userid", toUserId);
                    intent.putExtra("username", user_name);
                    intent.putExtra("userHead", user_head);
                    startActivity(intent);
                    Const.overridePendingTransition(activity);
                }

            }
        });

        //长按事件
        customerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // Stored for doConfirmDialogOn, which runs later after the dialog is confirmed.
                messageSessionOnLongClick = messageSessions.get(position - 1);
                String type = messageSessionOnLongClick.getType();
                if (TextUtils.isEmpty(type)) {
                    type = MessageType.SYSTEM_TEXT.getValue();
                }

                // System and image-dispose sessions cannot be deleted; the press is still consumed
                // but no dialog is shown.
                if (MessageType.SYSTEM_IMAGE_DISPOSE.getValue().equals(type) || MessageType.getIsSystemMessage(type)) {

                } else {
                    utilsDialog.showConfirm(getString(R.string.msg_confrim_delete_message),
                            getString(R.string.msg_confrim_delete_message_tip),
                            doConfirmDialogOn, doConfirmDialogOff);
                }

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }

        });
    }

    /**
     * Deletes the long-pressed session. It sends a group delete if the session has a group id,
     * else a private delete if it has a user id, then removes the local row by id. It then
     * broadcasts the unread-count action and reloads the list. That broadcast also reaches this
     * fragment's own receiver, so initData runs again when it arrives.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            String groupId = messageSessionOnLongClick.getGroup_id();
            String privateUserId = messageSessionOnLongClick.getPrivate_user_id();

            if(!TextUtils.isEmpty(groupId)){
                utilsJsonSocket.deleteMessageGroup(groupId);
            }else if(!TextUtils.isEmpty(privateUserId)){
                utilsJsonSocket.deleteMessagePrivate(privateUserId);
            }
            greenDaoMessageSessionRepository.delete(messageSessionOnLongClick.getId());
            Intent intent = new Intent();
            intent.setAction("com.action.BROADCAST_UP_UNREAD_COUNT");
            activity.sendBroadcast(intent);

            initData();
        }
    };

    private View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the page start recorded in onResume.
        StatService.onPageEnd(activity, pageName);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the null check covers a receiver that was never
        // created.
        if (receiverUpUnreadCount != null) {
            activity.unregisterReceiver(receiverUpUnreadCount);
        }

    }

    /**
     * Refreshes the list for the unread-count action. For the user-info action it first reloads
     * the user record.
     */
    private class ReceiverUpUnreadCount extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");
            if (action.equals("com.action.BROADCAST_UP_UNREAD_COUNT")) {
                initData();
            } else if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_USER_INFO)) {
                // The record is reloaded before initData so a changed dme_enable adds or removes
                // the image_dispose session in the same refresh.
                daoUserInfo = greenDaoUserInfoRepository.getUserInfo(loginUserId);
                dme_enable = daoUserInfo.getDme_enable();
                initData();
            }
        }
    }
}
