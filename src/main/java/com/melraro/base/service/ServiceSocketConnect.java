/*
 * Holds at most one chat WebSocket per process in a static field. onStartCommand opens it with the
 * stored token, and the static send writes frames over it from anywhere. Each received frame is
 * parsed into a SocketResponse. Pushes become new private or group rows plus an updated
 * conversation row, and send answers find the local row through the id in extra. Close and destroy
 * both run lost once per socket, because whoever clears the field first handles the loss.
 */
package com.melraro.base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.MessageType;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.application.SocketCommand;
import com.melraro.base.database.GreenDaoMessageGroupRepository;
import com.melraro.base.database.GreenDaoMessagePrivateRepository;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.model.MessageExtra;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.model.socket.SocketRequest;
import com.melraro.base.model.socket.SocketResponse;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.DatetimeUtil;
import com.melraro.base.utils.FileUtil;
import com.melraro.base.utils.HttpDownLoader;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.UtilsDate;
import com.melraro.greenrobot.dao.MessageGroup;
import com.melraro.greenrobot.dao.MessagePrivate;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.greenrobot.dao.MessageSessionDao;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

/**
 * The chat socket of the logged-in user, kept open while the app runs (started again on every
 * resume of the main screen and on every push). Pushed private and group messages are stored
 * unread with their conversation; the server's answer to a message sent marks its row sent or
 * failed. Every change is told with the broadcast ACTION_UP_UNREAD_COUNT.
 */
public class ServiceSocketConnect extends Service {

    private static final String TAG = "ServiceSocketConnect";
    /**
     * Listeners register for this action. It is sent after each handled frame and after each lost
     * socket.
     */
    public static final String ACTION_UP_UNREAD_COUNT = "com.action.BROADCAST_UP_UNREAD_COUNT";

    /** The open (or opening) connection; null while there is none. */
    private static WebSocketConnection connection;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The token is read again on every start, so a new login is picked up once the old socket
        // is gone.
        String token = ApplicationConstants.getInstant(this).getToken();
        if (TextUtils.isEmpty(token)) {
            // Without a token there is nothing to connect with, so the service stops and leaves
            // connection null.
            stopSelf();
        } else if (connection == null) {
            // A non-null connection means a socket is open or still opening, so repeated starts
            // never open a second one.
            connect(token);
        }
        // The system may restart the service with a null intent; the intent is unused here, so
        // such a restart only reconnects.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The field is copied and cleared before disconnecting, so the onClose that follows sees
        // connection != c and does not run lost a second time.
        WebSocketConnection c = connection;
        if (c != null) {
            connection = null;
            c.disconnect();
            lost();
        }
        super.onDestroy();
    }

    /** What was still being sent is lost with the socket. */
    private void lost() {
        new GreenDaoMessagePrivateRepository(this).updateIsSend2();
        new GreenDaoMessageGroupRepository(this).updateIsSend2();
        // Sent after the rows are updated, so listeners that read them see the new state.
        sendBroadcast(new Intent(ACTION_UP_UNREAD_COUNT));
    }

    /**
     * Sends a frame if the socket is open; false when it is not.
     */
    public static boolean send(SocketRequest<SocketContent> request) {
        // A local copy, because onClose or onDestroy may clear the field between the check and the
        // write.
        WebSocketConnection c = connection;
        // Also false while the handshake is still running. The frame is then neither queued nor
        // sent, and the caller decides what to do with false.
        if (c == null || !c.isConnected()) {
            return false;
        }
        // JSONUtil.parse turns the whole request, cmd and params, into the frame's text.
        c.sendTextMessage(JSONUtil.parse(request));
        return true;
    }

    private void connect(String token) {
        final WebSocketConnection c = new WebSocketConnection();
        // Stored before connecting, so a start that arrives during the handshake finds it non-null
        // and does not connect again.
        connection = c;
        try {
            // The token's bytes (in the platform charset) go Base64-encoded into the query.
            // NO_WRAP keeps line breaks out of the url; for example "abc" becomes "YWJj".
            c.connect(ServiceConstants.SOCKET_HOST + "?ticket="
                    + Base64.encodeToString(token.getBytes(), Base64.NO_WRAP), new WebSocketHandler() {
                @Override
                public void onClose(int code, String reason) {
                    LogUtil.v(TAG, "onClose " + code + " " + reason);
                    // A socket closed by onDestroy has been dealt with there.
                    if (connection == c) {
                        // Clearing the field lets the next onStartCommand open a new socket.
                        connection = null;
                        lost();
                    }
                }

                @Override
                public void onTextMessage(String payload) {
                    // Frames from a socket that has since been replaced or dropped are ignored.
                    if (connection == c) {
                        receive(payload);
                    }
                }
            });
        } catch (WebSocketException e) {
            LogUtil.e(TAG, "connect " + e);
            // A failed connect leaves no socket behind, so the next start tries again.
            connection = null;
        }
    }

    private void receive(String payload) {
        SocketResponse response = JSONUtil.format(payload, SocketResponse.class);
        String loginUserId = MyApplication.loginUserId;
        // A frame without result or data, or arriving when no user is logged in, is dropped with
        // no broadcast.
        if (response == null || response.getResult() == null || response.getResult().getData() == null
                || TextUtils.isEmpty(loginUserId)) {
            return;
        }
        SocketContent data = response.getResult().getData();
        String cmd = response.getCmd();
        boolean stat = response.getResult().isStat();
        // Pushes are stored only when stat is true. A push with stat false matches none of the
        // branches, since its cmd is not a send command, and is dropped.
        if (stat && SocketCommand.PUSH.getValue().equals(cmd)) {
            MessagePrivate message = new MessagePrivate();
            message.setLogin_user_id(loginUserId);
            // Non-numeric ids become null through toLong.
            message.setMessage_id(toLong(data.getMessage_id()));
            // An incoming private message comes from the peer, so the sender fills both the peer
            // fields and the message's user fields.
            message.setPrivate_user_id(data.getFrom_uid());
            message.setPrivate_user_head(data.getFrom_user_head());
            message.setPrivate_user_name(data.getFrom_user_realname());
            message.setUser_id(data.getFrom_uid());
            message.setUser_head(data.getFrom_user_head());
            message.setUser_name(data.getFrom_user_realname());
            message.setContent(data.getContent());
            message.setCreated_time(DatetimeUtil.parseDate(data.getCreated_time(), UtilsDate.YMDHMS));
            message.setType(data.getM_type());
            message.setExtend(data.getExtend());
            // "1" is the same code a successful send answer sets, so pushed rows count as sent.
            message.setIs_send("1");
            // saveSession copies this value into the conversation row.
            message.setIs_read("100");
            new GreenDaoMessagePrivateRepository(this).insertOrUpdate(message);
            saveSession(this, message);
            // Runs after the row is saved, so the row exists even if the download fails.
            download(data);
        } else if (stat && SocketCommand.PUSH_GROUP.getValue().equals(cmd)) {
            MessageGroup message = new MessageGroup();
            message.setLogin_user_id(loginUserId);
            message.setMessage_id(toLong(data.getMessage_id()));
            message.setGroup_id(data.getGroup_id());
            message.setGroup_title(data.getGroup_title());
            message.setGroup_logo(data.getGroup_logo());
            message.setUser_id(data.getFrom_uid());
            message.setUser_head(data.getFrom_user_head());
            message.setUser_name(data.getFrom_user_realname());
            message.setContent(data.getContent());
            message.setCreated_time(DatetimeUtil.parseDate(data.getCreated_time(), UtilsDate.YMDHMS));
            message.setType(data.getM_type());
            message.setExtend(data.getExtend());
            message.setIs_send("1");
            message.setIs_read("100");
            new GreenDaoMessageGroupRepository(this).insertOrReplace(message);
            saveSession(this, message);
            // Send answers are handled whether stat is true or false; only the outcome differs.
            download(data);
        } else if (SocketCommand.SEND.getValue().equals(cmd)) {
            // The answer to a message sent: its extra is the local row id.
            GreenDaoMessagePrivateRepository repository = new GreenDaoMessagePrivateRepository(this);
            // rowId gives 0 when extra holds no numeric db_id. If no row is found, the method
            // returns without a broadcast.
            MessagePrivate message = repository.getMessagePrivate(rowId(data));
            if (message == null) {
                return;
            }
            message.setIs_send(stat ? "1" : "2");
            // The server's message is kept on the private row for both outcomes.
            message.setMsg(response.getResult().getMsg());
            if (stat) {
                // The server id replaces the stored one only on success; a failed row keeps what
                // it had.
                message.setMessage_id(toLong(data.getMessage_id()));
            }
            repository.update(message);
        } else if (SocketCommand.SEND_GROUP.getValue().equals(cmd)) {
            GreenDaoMessageGroupRepository repository = new GreenDaoMessageGroupRepository(this);
            MessageGroup message = repository.getMessageGroup(rowId(data));
            if (message == null) {
                return;
            }
            message.setIs_send(stat ? "1" : "2");
            if (stat) {
                message.setMessage_id(toLong(data.getMessage_id()));
            }
            repository.update(message);
        } else {
            // Any other command is ignored without a broadcast.
            return;
        }
        // One broadcast for each frame that changed a row.
        sendBroadcast(new Intent(ACTION_UP_UNREAD_COUNT));
    }

    /**
     * A voice message is fetched at once into the record folder, named by the last part of its
     * url, where the chat plays it from.
     */
    private void download(SocketContent data) {
        final String url = data.getContent();
        // Only audio with a non-empty url is fetched.
        if (!MessageType.AUDIO.getValue().equals(data.getM_type()) || TextUtils.isEmpty(url)) {
            return;
        }
        // A separate thread keeps the blocking download off the thread that delivers frames.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is the part after the last '/', so "a/b/c.amr" gives "c.amr". A
                // url with no '/' keeps its whole text, since lastIndexOf returns -1.
                new HttpDownLoader().downfile(url, FileUtil.BASE_DIR + FileUtil.BASE_RECORD_DIR,
                        url.substring(url.lastIndexOf('/') + 1));
            }
        }).start();
    }

    /**
     * The private conversation of the message's peer, made or brought up to this message.
     */
    public static void saveSession(Context context, MessagePrivate message) {
        GreenDaoMessageSessionRepository repository = new GreenDaoMessageSessionRepository(context);
        // Looked up by login user and peer id, so each pair has one conversation.
        MessageSession session = repository.getMessageSession(message.getLogin_user_id(), message.getPrivate_user_id());
        if (session == null) {
            session = new MessageSession();
            session.setLogin_user_id(message.getLogin_user_id());
            session.setPrivate_user_id(message.getPrivate_user_id());
            // New conversations start with is_placed_top 0.
            session.setIs_placed_top(0);
        }
        // The peer's picture and name are replaced only when the message carries them, so a
        // message without them keeps the earlier values.
        if (!TextUtils.isEmpty(message.getPrivate_user_head())) {
            session.setPrivate_user_head(message.getPrivate_user_head());
        }
        if (!TextUtils.isEmpty(message.getPrivate_user_name())) {
            session.setPrivate_user_name(message.getPrivate_user_name());
        }
        // The last-message fields are always overwritten with this message's values.
        session.setMessage_id(message.getMessage_id());
        session.setUser_id(message.getUser_id());
        session.setUser_head(message.getUser_head());
        session.setUser_name(message.getUser_name());
        session.setContent(message.getContent());
        session.setCreated_time(message.getCreated_time());
        session.setType(message.getType());
        session.setIs_read(message.getIs_read());
        repository.insertOrUpdate(session);
    }

    /**
     * The group's conversation, made or brought up to this message.
     */
    public static void saveSession(Context context, MessageGroup message) {
        // Goes to the DAO directly through the application's DaoSession. The cast needs the
        // application context to be a MyApplication.
        MessageSessionDao dao = ((MyApplication) context.getApplicationContext()).getDaoSession().getMessageSessionDao();
        // unique() expects at most one row for each login user and group; greenDAO throws when it
        // finds more.
        MessageSession session = dao.queryBuilder()
                .where(MessageSessionDao.Properties.Login_user_id.eq(message.getLogin_user_id()),
                        MessageSessionDao.Properties.Group_id.eq(message.getGroup_id())).unique();
        if (session == null) {
            session = new MessageSession();
            session.setLogin_user_id(message.getLogin_user_id());
            session.setGroup_id(message.getGroup_id());
            session.setIs_placed_top(0);
        }
        if (!TextUtils.isEmpty(message.getGroup_title())) {
            // The title and logo are replaced only when non-empty, so earlier values survive a
            // message without them.
            session.setGroup_title(message.getGroup_title());
        }
        if (!TextUtils.isEmpty(message.getGroup_logo())) {
            session.setGroup_logo(message.getGroup_logo());
        }
        session.setMessage_id(message.getMessage_id());
        session.setUser_id(message.getUser_id());
        session.setUser_head(message.getUser_head());
        session.setUser_name(message.getUser_name());
        session.setContent(message.getContent());
        session.setCreated_time(message.getCreated_time());
        session.setType(message.getType());
        session.setIs_read(message.getIs_read());
        // Inserts a new conversation or overwrites the existing row with the same key.
        dao.insertOrReplace(session);
    }

    private static long rowId(SocketContent data) {
        // MessageExtra.jsonExtra reads extra as JSON, and its db_id text is turned into a number.
        Long id = toLong(MessageExtra.jsonExtra(data.getExtra()).getDb_id());
        // A missing or non-numeric db_id maps to 0, so the lookup asks for row 0.
        return id == null ? 0 : id;
    }

    private static Long toLong(String value) {
        try {
            // For example "42" gives 42. Null, "" and "4a" all throw NumberFormatException, which
            // gives null below.
            return Long.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
