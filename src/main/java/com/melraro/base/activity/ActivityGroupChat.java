/*
 * Runs one conversation, private or group, on top of ChatScreen. Each storage and send hook checks
 * isGroup, which is true when a non-empty groupId extra was given, and then works on either
 * MessageGroup or MessagePrivate rows. Stored rows become SocketContent through the two content
 * methods, which set message_id to the local row id, so getMessage, updateStatus, markRead and
 * deleteMessageById parse it back with Long.parseLong. Sending goes through the service's static
 * send. An ACTION_UP_UNREAD_COUNT broadcast makes this screen call refreshData, and this screen
 * also sends that same broadcast after marking messages read.
 */
package com.melraro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.application.SocketCommand;
import com.melraro.base.database.GreenDaoMessageGroupRepository;
import com.melraro.base.database.GreenDaoMessagePrivateRepository;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.model.socket.SocketRequest;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDate;
import com.melraro.greenrobot.dao.MessageGroup;
import com.melraro.greenrobot.dao.MessagePrivate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The chat screen the app opens: with a person (extras userid, and username and userHead when
 * known) or in a group (groupId, and groupName and groupHead when known). It is ChatScreen over
 * the greenDAO store (MessagePrivate or MessageGroup rows) and the socket of ServiceSocketConnect,
 * which stores what is pushed and tells this screen by broadcast.
 */
public class ActivityGroupChat extends ChatScreen {

    /**
     * Rows read per page by loadMessages.
     */
    private static final int PAGE_SIZE = 20;

    private String groupId;
    private GreenDaoMessagePrivateRepository privateRepository;
    private GreenDaoMessageGroupRepository groupRepository;

    private final Handler handler = new Handler();
    private final Runnable tellRead = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(ServiceSocketConnect.ACTION_UP_UNREAD_COUNT));
        }
    };

    /**
     * Any ACTION_UP_UNREAD_COUNT broadcast reloads the list. The receiver is registered in
     * onCreate and unregistered in onDestroy, so it lives exactly as long as the screen.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so that any hook the base class runs from there already knows
        // the mode and has its repositories.
        groupId = getIntent().getStringExtra("groupId");
        privateRepository = new GreenDaoMessagePrivateRepository(this);
        groupRepository = new GreenDaoMessageGroupRepository(this);
        super.onCreate(savedInstanceState);
        registerReceiver(receiver, new IntentFilter(ServiceSocketConnect.ACTION_UP_UNREAD_COUNT));
    }

    @Override
    protected void onDestroy() {
        // A pending read broadcast is dropped so that it is not sent after the screen is gone.
        handler.removeCallbacks(tellRead);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private boolean isGroup() {
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    void initData() {
        // Private chats keep the base behaviour, with only the peer's head taken from the extras.
        if (!isGroup()) {
            userHead = getIntent().getStringExtra("userHead");
            super.initData();
            return;
        }
        // Group mode fills in the login user's id and head itself, because the base initData is
        // skipped on this path.
        loginUserId = ApplicationConstants.getInstant(this).getUserInfo().getUserId();
        loginUserHead = ApplicationConstants.getInstant(this).getUserInfo().getHead();
        userName = getIntent().getStringExtra("groupName");
        userHead = getIntent().getStringExtra("groupHead");
        if (StringUtil.isNotEmpty(userName)) {
            titleTextView.setText(userName);
        } else if (NetworkUtil.isNetworkAvailable(this)) {
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, false);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_GROUP_GET_INFO + "?group_id=" + groupId,
                    null, "", "GET");
        }
        refreshData();
    }

    /**
     * The peer's or the group's card, when the screen was opened with the id alone.
     */
    @Override
    protected void doSuccess(Object obj) {
        if (isGroup()) {
            // optString gives "" for a missing key, and the title changes only when the resulting
            // name is not empty.
            userName = ((JSONObject) obj).optString("title");
            userHead = ((JSONObject) obj).optString("logo");
        } else {
            super.doSuccess(obj);
        }
        if (StringUtil.isNotEmpty(userName)) {
            titleTextView.setText(userName);
        }
    }

    @Override
    public void onClickPerson(View view) {
        if (!isGroup()) {
            super.onClickPerson(view);
            return;
        }
        Intent intent = new Intent(this, ActivityGroupChatSetting.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("groupName", userName);
        intent.putExtra("groupHead", userHead);
        startActivity(intent);
    }

    @Override
    public void onClickFriendDetail(View view) {
        if (isGroup()) {
            // In a group, tapping a sender's detail opens the group settings, the same as the
            // person button.
            onClickPerson(view);
        } else {
            super.onClickFriendDetail(view);
        }
    }

    /**
     * The group's card in a group; the user's own otherwise.
     */
    @Override
    public void onClickBarcode(View view) {
        if (!isGroup()) {
            super.onClickBarcode(view);
            return;
        }
        Intent intent = new Intent(this, BarcodeCardScreen.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("groupName", userName);
        intent.putExtra("groupHead", userHead);
        startActivity(intent);
    }

    /**
     * The socket is the service's.
     */
    @Override
    void connect() {
        // startService may be called repeatedly; Android delivers each call to the one running
        // service rather than starting another.
        startService(new Intent(this, ServiceSocketConnect.class));
    }

    /**
     * Hands the message to the service's socket; without one it fails at once, to be retried.
     */
    @Override
    void sendMessage(SocketRequest<SocketContent> request) {
        // The base request is rewritten into the group command and carries the group id.
        if (isGroup()) {
            request.setCmd(SocketCommand.SEND_GROUP.getValue());
            request.getParams().setGroup_id(groupId);
        }
        // If send fails, getExtra is used as the local row id: that row is marked "2", the service
        // is started, and the list is redrawn on the UI thread so the failed state shows.
        if (!ServiceSocketConnect.send(request)) {
            updateStatus(request.getParams().getExtra(), "2");
            connect();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            });
        }
    }

    @Override
    long saveMessage(SocketContent message) {
        // Outgoing group messages are stored with the login user as sender, plus the group's
        // current title and logo. Is_read "200" means markRead never acts on the user's own
        // messages.
        if (isGroup()) {
            MessageGroup row = new MessageGroup();
            row.setLogin_user_id(loginUserId);
            row.setGroup_id(groupId);
            row.setGroup_title(userName);
            row.setGroup_logo(userHead);
            row.setUser_id(loginUserId);
            row.setUser_head(loginUserHead);
            row.setContent(message.getContent());
            row.setCreated_time(DatetimeUtil.parseDate(message.getCreated_time(), UtilsDate.YMDHMS));
            row.setCreated_ip(message.getCreated_ip());
            row.setType(message.getM_type());
            row.setExtend(message.getExtend());
            row.setIs_send(message.getSendStatus());
            row.setIs_read("200");
            // The id returned here is the one that getMessage, updateStatus and markRead later
            // look up.
            long id = groupRepository.insertOrReplace(row);
            ServiceSocketConnect.saveSession(this, row);
            return id;
        }
        MessagePrivate row = new MessagePrivate();
        row.setLogin_user_id(loginUserId);
        row.setPrivate_user_id(userId);
        // ChatScreen sends the peer's card as from_user_*: it is what the conversation shows.
        row.setPrivate_user_head(message.getFrom_user_head());
        row.setPrivate_user_name(message.getFrom_user_realname());
        row.setUser_id(loginUserId);
        row.setUser_head(loginUserHead);
        row.setContent(message.getContent());
        row.setCreated_time(DatetimeUtil.parseDate(message.getCreated_time(), UtilsDate.YMDHMS));
        row.setCreated_ip(message.getCreated_ip());
        row.setType(message.getM_type());
        row.setExtend(message.getExtend());
        row.setIs_send(message.getSendStatus());
        row.setIs_read("200");
        // The private store uses insertOrUpdate. In both modes the new id goes back to ChatScreen
        // and the row is handed to saveSession.
        long id = privateRepository.insertOrUpdate(row);
        ServiceSocketConnect.saveSession(this, row);
        return id;
    }

    @Override
    List<SocketContent> loadMessages(int page) {
        List<SocketContent> messages = new ArrayList<SocketContent>();
        if (isGroup()) {
            // Each row is inserted at the front, so a page comes out reversed: rows r1, r2, r3
            // from getAll become r3, r2, r1.
            for (MessageGroup row : groupRepository.getAll(loginUserId, groupId, page, PAGE_SIZE)) {
                messages.add(0, content(row));
            }
        } else {
            for (MessagePrivate row : privateRepository.getAll(loginUserId, userId, page, PAGE_SIZE)) {
                messages.add(0, content(row));
            }
        }
        return messages;
    }

    @Override
    SocketContent getMessage(String messageId) {
        if (isGroup()) {
            // A row that no longer exists gives null instead of a message.
            MessageGroup row = groupRepository.getMessageGroup(Long.parseLong(messageId));
            return row == null ? null : content(row);
        }
        MessagePrivate row = privateRepository.getMessagePrivate(Long.parseLong(messageId));
        return row == null ? null : content(row);
    }

    @Override
    void updateStatus(String messageId, String status) {
        // An empty id, such as a request with no extra, changes nothing.
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        if (isGroup()) {
            MessageGroup row = groupRepository.getMessageGroup(Long.parseLong(messageId));
            if (row != null) {
                row.setIs_send(status);
                groupRepository.update(row);
            }
        } else {
            MessagePrivate row = privateRepository.getMessagePrivate(Long.parseLong(messageId));
            if (row != null) {
                row.setIs_send(status);
                privateRepository.update(row);
            }
        }
    }

    /**
     * A message shown for the first time is marked read here and at the server, and the unread
     * badges are told.
     */
    @Override
    void markRead(String messageId) {
        SocketContent read = new SocketContent();
        SocketRequest<SocketContent> request = new SocketRequest<SocketContent>();
        if (isGroup()) {
            MessageGroup row = groupRepository.getMessageGroup(Long.parseLong(messageId));
            // Only rows still at "100" go on. A missing row, or one already at "200", stops here,
            // which keeps a message from being reported as read twice.
            if (row == null || !"100".equals(row.getIs_read())) {
                return;
            }
            row.setIs_read("200");
            groupRepository.update(row);
            // The server is given the row's message_id, not the local row id that the list uses.
            read.setMessage_id(String.valueOf(row.getMessage_id()));
            read.setGroup_id(groupId);
            request.setCmd(SocketCommand.READ_GROUP.getValue());
        } else {
            MessagePrivate row = privateRepository.getMessagePrivate(Long.parseLong(messageId));
            if (row == null || !"100".equals(row.getIs_read())) {
                return;
            }
            row.setIs_read("200");
            privateRepository.update(row);
            read.setMessage_id(String.valueOf(row.getMessage_id()));
            request.setCmd(SocketCommand.READ.getValue());
        }
        request.setParams(read);
        ServiceSocketConnect.send(request);
        // Once for all the messages read together.
        handler.removeCallbacks(tellRead);
        // Removing and then posting leaves at most one tellRead waiting. It runs after the current
        // main-thread work, so several markRead calls in a row produce one broadcast.
        handler.post(tellRead);
    }

    @Override
    void deleteMessageById(String messageId) {
        if (isGroup()) {
            MessageGroup row = groupRepository.getMessageGroup(Long.parseLong(messageId));
            if (row != null) {
                groupRepository.delete(row);
            }
        } else {
            MessagePrivate row = privateRepository.getMessagePrivate(Long.parseLong(messageId));
            if (row != null) {
                privateRepository.delete(row);
            }
        }
    }

    @Override
    boolean isFromPeer(SocketContent message) {
        // In a group, every sender other than the login user counts as the peer.
        return !loginUserId.equals(message.getFrom_uid());
    }

    private SocketContent content(MessagePrivate row) {
        SocketContent message = new SocketContent();
        // message_id is the local row id, which the other hooks parse back; from_uid and user_id
        // are both set to the row's sender.
        message.setMessage_id(String.valueOf(row.getId()));
        message.setUser_id(row.getUser_id());
        message.setFrom_uid(row.getUser_id());
        message.setTo_uid(row.getPrivate_user_id());
        message.setFrom_user_head(row.getUser_head());
        message.setFrom_user_realname(row.getUser_name());
        message.setContent(row.getContent());
        message.setM_type(row.getType());
        message.setCreated_time(DatetimeUtil.parseDateToString(row.getCreated_time()));
        message.setCreated_ip(row.getCreated_ip());
        message.setExtend(row.getExtend());
        message.setSendStatus(row.getIs_send());
        return message;
    }

    private SocketContent content(MessageGroup row) {
        SocketContent message = new SocketContent();
        // Group rows have no single recipient, so the group id is set in place of to_uid.
        message.setMessage_id(String.valueOf(row.getId()));
        message.setUser_id(row.getUser_id());
        message.setFrom_uid(row.getUser_id());
        message.setGroup_id(row.getGroup_id());
        message.setFrom_user_head(row.getUser_head());
        message.setFrom_user_realname(row.getUser_name());
        message.setContent(row.getContent());
        message.setM_type(row.getType());
        message.setCreated_time(DatetimeUtil.parseDateToString(row.getCreated_time()));
        message.setCreated_ip(row.getCreated_ip());
        message.setExtend(row.getExtend());
        message.setSendStatus(row.getIs_send());
        return message;
    }
}
