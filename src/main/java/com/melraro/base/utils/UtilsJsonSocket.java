/*
 * Wraps the message repositories for one login user: each method passes the loginUserId given at
 * construction, so an instance only reads or changes that user's rows. Unread counts come from the
 * private, group and system repositories. jSONToMessageSystem builds a MessageSystem from a server
 * notice but does not save it, while insertOrUpdateMessageSystemToMEssageSession reads stored
 * notices, so a built notice reaches the "system" session row only after it has been saved.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoMessageGroupRepository;
import com.melraro.base.database.GreenDaoMessagePrivateRepository;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.database.GreenDaoMessageSystemRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.greenrobot.dao.MessageSystem;
import com.renmetec.kuizhaoyi.utils.UtilsMy;

import java.util.List;

import org.json.JSONObject;

/**
 * The login user's stored messages: unread counts ("100" unread, "200" read), deleting a
 * conversation, and system notices from the server with their "system" conversation row.
 */
public class UtilsJsonSocket {
    /**
     * Used to reach the application's DaoSession when loading an existing notice.
     */
    private Context context;
    private String loginUserId;
    private GreenDaoMessageSystemRepository greenDaoMessageSystemRepository;
    private GreenDaoMessagePrivateRepository greenDaoMessagePrivateRepository;
    private GreenDaoMessageGroupRepository greenDaoMessageGroupRepository;
    private GreenDaoMessageSessionRepository greenDaoMessageSessionRepository;

    /**
     * The login user is fixed here; serving another user needs a new instance.
     */
    public UtilsJsonSocket(Context context, String loginUserId) {
        this.context = context;
        this.loginUserId = loginUserId;
        greenDaoMessageSystemRepository = new GreenDaoMessageSystemRepository(context);
        greenDaoMessagePrivateRepository = new GreenDaoMessagePrivateRepository(context);
        greenDaoMessageGroupRepository = new GreenDaoMessageGroupRepository(context);
        greenDaoMessageSessionRepository = new GreenDaoMessageSessionRepository(context);
    }

    public void deleteMessageGroup(String groupId) {
        greenDaoMessageGroupRepository.delete(loginUserId, groupId);
    }

    /**
     * Removes that user's whole private conversation for the login user, not a single message.
     */
    public void deleteMessagePrivate(String userId) {
        greenDaoMessagePrivateRepository.delete(loginUserId, userId);
    }

    public int getCountMessageGroupIsRead100(String groupId) {
        return greenDaoMessageGroupRepository.getCountIsRead100(loginUserId, groupId);
    }

    public int getCountMessagePrivateIsRead100(String userId) {
        return greenDaoMessagePrivateRepository.getCountIsRead100(loginUserId, userId);
    }

    public int getCountMessageSystemIsRead100() {
        return greenDaoMessageSystemRepository.getCountIsRead100(loginUserId);
    }

    /**
     * Every unread message of the login user: private, group and system.
     */
    public int getCountMessageIsRead100() {
        // A sum of three counts: 2 unread private, 3 unread group and 1 unread system give 6.
        return greenDaoMessagePrivateRepository.getCountIsRead100(loginUserId, null)
                + greenDaoMessageGroupRepository.getCountIsRead100(loginUserId, null)
                + getCountMessageSystemIsRead100();
    }

    /**
     * A notice of /notify/pagelist: {id, content, act, created_time}. act ({"cmd", "params"})
     * gives its type and the id it points at (MessageType.getAct). The row key is the notice id,
     * so a notice fetched again replaces its row and keeps whether it was read.
     */
    public MessageSystem jSONToMessageSystem(JSONObject jsonObject) {
        // An absent id gives "", so the notice gets no row key and nothing is loaded from the
        // store.
        String id = UtilsMy.JSONGetString(jsonObject, "id", "");
        MessageSystem messageSystem = null;
        if (!TextUtils.isEmpty(id)) {
            // Loaded by numeric key, so the id must be all digits: "42" loads row 42.
            messageSystem = ((MyApplication) context.getApplicationContext()).getDaoSession()
                    .getMessageSystemDao().load(Long.valueOf(id));
        }
        if (messageSystem == null) {
            messageSystem = new MessageSystem();
            // Only a notice not stored yet starts unread; a stored one keeps its is_read value.
            messageSystem.setIs_read("100");
        }
        if (!TextUtils.isEmpty(id)) {
            // Row id and message_id are both the notice id; message_id is what the session row
            // copies.
            messageSystem.setId(Long.valueOf(id));
            messageSystem.setMessage_id(Long.valueOf(id));
        }
        messageSystem.setLogin_user_id(loginUserId);
        messageSystem.setContent(UtilsMy.JSONGetString(jsonObject, "content", ""));
        // Set before getAct, so plain system text is the type of any notice without an act.
        messageSystem.setType(MessageType.SYSTEM_TEXT.getValue());
        String act = jsonObject.optString("act");
        if (!TextUtils.isEmpty(act)) {
            MessageType.getAct(act, messageSystem);
        }
        messageSystem.setCreated_time(DatetimeUtil.parseDate(
                UtilsMy.JSONGetString(jsonObject, "created_time", ""), UtilsDate.YMDHMS));
        return messageSystem;
    }

    /**
     * Puts the newest system notice into the login user's "system" conversation row.
     */
    public void insertOrUpdateMessageSystemToMEssageSession() {
        // Only the first notice the repository returns is used; with none stored, the session row
        // is left untouched.
        List<MessageSystem> messageSystems = greenDaoMessageSystemRepository.getAll(loginUserId, 1, 1);
        if (messageSystems.size() == 0) {
            return;
        }
        MessageSystem messageSystem = messageSystems.get(0);
        MessageSession messageSession = greenDaoMessageSessionRepository.getMessageSession(loginUserId, "system");
        // The system row is created once per login user, pinned to the top and typed SYSTEM_BOOK;
        // later calls keep those settings and only refresh the copied fields.
        if (messageSession == null) {
            messageSession = new MessageSession();
            messageSession.setLogin_user_id(loginUserId);
            messageSession.setPrivate_user_id("system");
            messageSession.setIs_placed_top(1);
            messageSession.setType(MessageType.SYSTEM_BOOK.getValue());
        }
        messageSession.setMessage_id(messageSystem.getMessage_id());
        messageSession.setContent(messageSystem.getContent());
        messageSession.setCreated_time(messageSystem.getCreated_time());
        messageSession.setExtra(messageSystem.getExtra());
        // is_read is copied from the notice, so the conversation shows unread while that notice is
        // unread.
        messageSession.setIs_read(messageSystem.getIs_read());
        greenDaoMessageSessionRepository.insertOrUpdate(messageSession);
    }
}
