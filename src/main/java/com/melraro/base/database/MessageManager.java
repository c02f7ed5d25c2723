/*
 * Stores and reads chat messages through DBManager, opening a new manager in each call and closing
 * it before returning, so no connection is shared between methods. Writes go through saveMessage
 * and the private update helper; reads go through query, which turns each row back into a
 * SocketContent, and count, which reads one count(*). Conversations are picked with the PAIR
 * clause, whose four arguments are given in the order login user, peer, peer, login user at each
 * use. Every stored column is created as text, so flags and ids are compared as strings.
 */
package com.melraro.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melraro.base.application.MessageType;
import com.melraro.base.database.po.BaseObject;
import com.melraro.base.model.socket.SocketContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat messages in the table MESSAGE of doctor.db. A message between the login user L and a
 * peer P is either sent by L (user_id L, to_uid P) or received from P (from_uid P, to_uid L).
 * is_read is "1" or "0"; send_status "0" sending, "1" sent, "2" failed. The message id every
 * method takes is the local row id (saveMessage's result); messages read back carry it as their
 * message_id.
 */
public class MessageManager {

    private static final String TABLE_MESSAGE = "MESSAGE";

    private static final int PAGE_SIZE = 20;

    /**
     * The first pair of placeholders matches rows the login user sent to the peer, the second rows
     * the peer sent to the login user; the argument order must follow that layout.
     */
    private static final String PAIR = "((user_id=? and to_uid=?) or (from_uid=? and to_uid=?))";

    /**
     * These are the stored columns; the local row id that query reads back is a separate id column
     * not listed here.
     */
    private static String[] columns = new String[]{"message_id", "user_id", "from_uid", "to_uid", "content", "m_type",
            "type", "created_time", "created_ip", "from_user_head", "from_user_realname", "from_user_nickname",
            "send_status", "is_read", "extra", "extend", "group_id", "group_title", "group_logo", "user_type",
            "user_head", "voice_length", "is_play"};
    /**
     * Column name to SQL type, all text, handed to DBManager.create when the table is made.
     */
    private static Map<String, String> fileds = new HashMap<String, String>();

    static {
        for (String column : columns) {
            fileds.put(column, "text");
        }
    }

    public static void createTable(Context context) {
        DBManager dBManager = new DBManager(context);
        dBManager.create(TABLE_MESSAGE, fileds);
        dBManager.close();
    }

    /**
     * Returns the new row id, or -1 when the row could not be stored.
     */
    public static long saveMessage(Context context, SocketContent message) {
        // Copies each SocketContent field into the column of the same name; is_read becomes "1" or
        // "0". message_id keeps the id the message arrived with, while the row id returned here is
        // what the other methods take.
        final Map<String, String> fields = new HashMap<String, String>();
        fields.put("message_id", message.getMessage_id());
        fields.put("user_id", message.getUser_id());
        fields.put("from_uid", message.getFrom_uid());
        fields.put("to_uid", message.getTo_uid());
        fields.put("content", message.getContent());
        fields.put("m_type", message.getM_type());
        fields.put("type", message.getType());
        fields.put("created_time", message.getCreated_time());
        fields.put("created_ip", message.getCreated_ip());
        fields.put("from_user_head", message.getFrom_user_head());
        fields.put("from_user_realname", message.getFrom_user_realname());
        fields.put("from_user_nickname", message.getFrom_user_nickname());
        fields.put("send_status", message.getSendStatus());
        fields.put("is_read", message.getIs_read() ? "1" : "0");
        fields.put("extra", message.getExtra());
        fields.put("extend", message.getExtend());
        fields.put("group_id", message.getGroup_id());
        fields.put("group_title", message.getGroup_title());
        fields.put("group_logo", message.getGroup_logo());
        fields.put("user_type", message.getUser_type());
        fields.put("user_head", message.getUser_head());
        fields.put("voice_length", message.getVoice_length());
        fields.put("is_play", message.getIs_play());
        DBManager dBManager = new DBManager(context);
        // The anonymous BaseObject only wraps the map so insert gets the table name and the
        // fields.
        long id = dBManager.insert(new BaseObject() {
            @Override
            public String getTableName() {
                return TABLE_MESSAGE;
            }

            @Override
            public Map<String, String> getFields() {
                return fields;
            }
        });
        dBManager.close();
        return id;
    }

    /**
     * Every message between the two users, oldest first.
     */
    public static List<SocketContent> loadMessage(Context context, String loginUserId, String userId) {
        // Sorted by the row id, so the order is the order of saving, not of created_time.
        return query(context, PAIR, new String[]{loginUserId, userId, userId, loginUserId}, "id asc", null);
    }

    /**
     * One page of PAGE_SIZE messages between the two users, oldest first within the page. Page 1
     * holds the newest messages, page 2 the ones before them.
     */
    public static List<SocketContent> loadMessage(Context context, String loginUserId, String userId, int page) {
        // Newest first, then cut to one page: page 1 gives limit "0,20", page 3 gives "40,20", the
        // 41st to 60th newest messages.
        List<SocketContent> messages = query(context, PAIR, new String[]{loginUserId, userId, userId, loginUserId},
                "id desc", ((page - 1) * PAGE_SIZE) + "," + PAGE_SIZE);
        // Turns the newest-first page back into oldest-first for display.
        Collections.reverse(messages);
        return messages;
    }

    /**
     * Returns null when no such row exists.
     */
    public static SocketContent getMessage(Context context, String messageId) {
        // Matches the local row id, not the stored message_id column.
        List<SocketContent> messages = query(context, "id=?", new String[]{messageId}, null, null);
        return messages.size() > 0 ? messages.get(0) : null;
    }

    /**
     * Marks the login user's messages still being sent as failed, for when the socket closes.
     */
    public static void updateStatus(Context context, String loginUserId) {
        // Only rows still at "0" change; messages already sent ("1") or failed keep their status.
        update(context, "send_status", "2", "user_id=? and send_status=?", new String[]{loginUserId, "0"});
    }

    public static void updateStatus(Context context, String messageId, String status) {
        // status is stored as given, so callers pass "0", "1" or "2".
        update(context, "send_status", status, "id=?", new String[]{messageId});
    }

    public static void markRead(Context context, String messageId) {
        update(context, "is_read", "1", "id=?", new String[]{messageId});
    }

    public static void deleteMessageById(Context context, String messageId) {
        DBManager dBManager = new DBManager(context);
        dBManager.delete(TABLE_MESSAGE, "id=?", new String[]{messageId});
        dBManager.close();
    }

    /**
     * Deletes the whole conversation between the two users.
     */
    public static void deleteMessage(Context context, String userId, String otherUserId) {
        DBManager dBManager = new DBManager(context);
        dBManager.delete(TABLE_MESSAGE, PAIR, new String[]{userId, otherUserId, otherUserId, userId});
        dBManager.close();
    }

    /**
     * Unread messages the user received from toUserId.
     */
    public static int countUnRead(Context context, String userId, String toUserId) {
        return count(context, "from_uid=? and to_uid=? and is_read=?", new String[]{toUserId, userId, "0"});
    }

    /**
     * Unread messages of the group that others sent.
     */
    public static int countUnReadGroup(Context context, String userId, String groupId) {
        // ifnull turns a null from_uid into an empty string, so such rows still count as sent by
        // others; a plain comparison with null would give null and drop them.
        return count(context, "group_id=? and is_read=? and ifnull(from_uid,'')<>?", new String[]{groupId, "0", userId});
    }

    /**
     * Unread system notices sent to the user (the types MessageType.getIsSystemMessage names).
     */
    public static int countUnReadSystem(Context context, String userId) {
        // The first two arguments fill to_uid and is_read; one more is added for each system type,
        // in the order of its placeholder.
        List<String> args = new ArrayList<String>();
        args.add(userId);
        args.add("0");
        String types = "";
        for (MessageType type : MessageType.values()) {
            if (MessageType.getIsSystemMessage(type.getValue())) {
                // One placeholder per system type: two system types give "m_type in (?,?)" with
                // arguments user, "0", type one, type two.
                types += (types.length() == 0 ? "?" : ",?");
                args.add(type.getValue());
            }
        }
        return count(context, "to_uid=? and is_read=? and m_type in (" + types + ")", args.toArray(new String[args.size()]));
    }

    private static void update(Context context, String column, String value, String where, String[] whereArgs) {
        // Changes the one column for every row matching the clause; any number of rows, including
        // none, may change.
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        DBManager dBManager = new DBManager(context);
        dBManager.update(TABLE_MESSAGE, cv, where, whereArgs);
        dBManager.close();
    }

    private static int count(Context context, String where, String[] whereArgs) {
        DBManager dBManager = new DBManager(context);
        Cursor cursor = dBManager.query(TABLE_MESSAGE, new String[]{"count(*)"}, where, whereArgs);
        // Reads the single count(*) value, or 0 when the cursor has no row.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        dBManager.close();
        return count;
    }

    private static List<SocketContent> query(Context context, String where, String[] whereArgs, String orderBy, String limit) {
        List<SocketContent> messages = new ArrayList<SocketContent>();
        DBManager dBManager = new DBManager(context);
        // Null columns fetch every column, so value can look each one up by name.
        Cursor cursor = dBManager.query(TABLE_MESSAGE, null, where, whereArgs, null, null, orderBy, limit);
        while (cursor.moveToNext()) {
            SocketContent message = new SocketContent();
            // The local id becomes message_id; the stored message_id column is never read back.
            message.setMessage_id(value(cursor, "id"));
            message.setUser_id(value(cursor, "user_id"));
            message.setFrom_uid(value(cursor, "from_uid"));
            message.setTo_uid(value(cursor, "to_uid"));
            message.setContent(value(cursor, "content"));
            message.setM_type(value(cursor, "m_type"));
            message.setType(value(cursor, "type"));
            message.setCreated_time(value(cursor, "created_time"));
            message.setCreated_ip(value(cursor, "created_ip"));
            message.setFrom_user_head(value(cursor, "from_user_head"));
            message.setFrom_user_realname(value(cursor, "from_user_realname"));
            message.setFrom_user_nickname(value(cursor, "from_user_nickname"));
            message.setSendStatus(value(cursor, "send_status"));
            // Any value but "1", null included, reads as unread.
            message.setIs_read("1".equals(value(cursor, "is_read")));
            message.setExtra(value(cursor, "extra"));
            message.setExtend(value(cursor, "extend"));
            message.setGroup_id(value(cursor, "group_id"));
            message.setGroup_title(value(cursor, "group_title"));
            message.setGroup_logo(value(cursor, "group_logo"));
            message.setUser_type(value(cursor, "user_type"));
            message.setUser_head(value(cursor, "user_head"));
            message.setVoice_length(value(cursor, "voice_length"));
            message.setIs_play(value(cursor, "is_play"));
            messages.add(message);
        }
        cursor.close();
        dBManager.close();
        return messages;
    }

    private static String value(Cursor cursor, String column) {
        // The column index is looked up by name for each field of each row.
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
