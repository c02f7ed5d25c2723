/*
 * Copies chat message data into a SocketContentSend that the caller supplies. The source is either
 * a live socket payload (SocketContent) or a stored group or private message record. Each method
 * only calls setters on the target, so any field it does not set keeps whatever the target already
 * held, and nothing is returned. For stored records, DatetimeUtil turns the creation time into a
 * string and the id becomes text; socket payload fields pass through unchanged.
 */
package com.melraro.base.model.socket;

import com.melraro.base.utils.DatetimeUtil;
import com.melraro.greenrobot.dao.MessageGroup;
import com.melraro.greenrobot.dao.MessagePrivate;

public class SocketContentUtils {
    /**
     * Sender identity is written twice: user_id and from_uid both take from_uid, and user_head and
     * from_user_head both take from_user_head. The target therefore names the same sender
     * whichever pair a consumer reads.
     */
    public static void SocketContentToSocketContentSend(SocketContent socketContent, SocketContentSend socketContentSend) {
        socketContentSend.setUser_id(socketContent.getFrom_uid());
        socketContentSend.setUser_head(socketContent.getFrom_user_head());
        socketContentSend.setContent(socketContent.getContent());
        socketContentSend.setCreated_ip(socketContent.getCreated_ip());
        socketContentSend.setCreated_time(socketContent.getCreated_time());
        socketContentSend.setExtra(socketContent.getExtra());
        socketContentSend.setExtend(socketContent.getExtend());
        socketContentSend.setType(socketContent.getType());
        socketContentSend.setGroup_id(socketContent.getGroup_id());
        socketContentSend.setGroup_logo(socketContent.getGroup_logo());
        socketContentSend.setGroup_title(socketContent.getGroup_title());
        socketContentSend.setTo_uid(socketContent.getTo_uid());
        socketContentSend.setM_type(socketContent.getM_type());
        socketContentSend.setFrom_uid(socketContent.getFrom_uid());
        socketContentSend.setFrom_user_head(socketContent.getFrom_user_head());
        socketContentSend.setFrom_user_realname(socketContent.getFrom_user_realname());
        socketContentSend.setFrom_user_nickname(socketContent.getFrom_user_nickname());
    }

    public static void MessageGroupToSocketContentSend(MessageGroup group, SocketContentSend socketContentSend) {
        // Appending an empty string turns the record id into its string form, because the target's
        // id is textual.
        socketContentSend.setId(group.getId() + "");
        socketContentSend.setUser_id(group.getUser_id());
        socketContentSend.setUser_head(group.getUser_head());
        socketContentSend.setContent(group.getContent());
        socketContentSend.setCreated_ip(group.getCreated_ip());
        socketContentSend.setCreated_time(DatetimeUtil.parseDateToString(group.getCreated_time()));
        socketContentSend.setExtra(group.getExtra());
        socketContentSend.setExtend(group.getExtend());
        socketContentSend.setType(group.getType());
        socketContentSend.setGroup_id(group.getGroup_id());
        socketContentSend.setGroup_logo(group.getGroup_logo());
        socketContentSend.setGroup_title(group.getGroup_title());
        // The record supplies no recipient and no nickname, so to_uid here and from_user_nickname
        // below are set to empty strings rather than left as they were.
        socketContentSend.setTo_uid("");
        // m_type and type both come from the record's type, so the two always match for group
        // records.
        socketContentSend.setM_type(group.getType());
        socketContentSend.setFrom_uid(group.getUser_id());
        socketContentSend.setFrom_user_head(group.getUser_head());
        socketContentSend.setFrom_user_realname(group.getUser_name());
        socketContentSend.setFrom_user_nickname("");
    }

    /**
     * Unlike the first variant, user_id comes from user_id rather than from_uid. user_head and the
     * group id, logo and title are not copied, so they keep the values already on the target.
     */
    public static void SocketContentToSocketContentSend2(SocketContent socketContent, SocketContentSend socketContentSend) {
        socketContentSend.setUser_id(socketContent.getUser_id());
        socketContentSend.setContent(socketContent.getContent());
        socketContentSend.setCreated_ip(socketContent.getCreated_ip());
        socketContentSend.setCreated_time(socketContent.getCreated_time());
        socketContentSend.setExtra(socketContent.getExtra());
        socketContentSend.setExtend(socketContent.getExtend());
        socketContentSend.setType(socketContent.getType());
        socketContentSend.setTo_uid(socketContent.getTo_uid());
        socketContentSend.setM_type(socketContent.getM_type());
        socketContentSend.setFrom_uid(socketContent.getFrom_uid());
        socketContentSend.setFrom_user_head(socketContent.getFrom_user_head());
        socketContentSend.setFrom_user_realname(socketContent.getFrom_user_realname());
        socketContentSend.setFrom_user_nickname(socketContent.getFrom_user_nickname());
    }

    public static void MessagePrivateToSocketContentSend(MessagePrivate messagePrivate, SocketContentSend socketContent) {
        socketContent.setId(messagePrivate.getId() + "");
        socketContent.setUser_id(messagePrivate.getUser_id());
        socketContent.setUser_head(messagePrivate.getUser_head());
        // The peer's id becomes to_uid, while user_id and user_head above describe the record's
        // own user.
        socketContent.setTo_uid(messagePrivate.getPrivate_user_id());
        socketContent.setContent(messagePrivate.getContent());
        socketContent.setExtend(messagePrivate.getExtend());
        socketContent.setCreated_time(DatetimeUtil.parseDateToString(messagePrivate.getCreated_time()));
        socketContent.setCreated_ip(messagePrivate.getCreated_ip());
        // Only m_type is set from the record type; type and from_uid are left untouched.
        socketContent.setM_type(messagePrivate.getType());
        socketContent.setExtra(messagePrivate.getExtra());
        // The sender name and head come from the private_user fields, so they describe the peer,
        // not the user in user_id.
        socketContent.setFrom_user_realname(messagePrivate.getPrivate_user_name());
        socketContent.setFrom_user_head(messagePrivate.getPrivate_user_head());
    }
}
