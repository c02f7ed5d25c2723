/*
 * Holds one row of MESSAGE_GROUP as twenty nullable fields, which MessageGroupDao binds into
 * statements and rebuilds from cursors. Apart from the two Long keys and the Date, every field is
 * a String, including the status flags and voice_length. Any arithmetic or comparison on those
 * values therefore needs parsing or string equality done by the caller. The class itself only
 * stores what it is given.
 */
package com.melraro.greenrobot.dao;

/**
 * A group chat message. is_read is "100" while unread and "200" once read; is_send is "0" while
 * sending, "1" sent and "2" failed.
 * Entity mapped to table MESSAGE_GROUP by MessageGroupDao.
 */
public class MessageGroup {

    /**
     * This is the local row key, null until MessageGroupDao.updateKeyAfterInsert sets it after an
     * insert. It is separate from message_id.
     */
    private Long id;
    private String login_user_id;
    /**
     * A Long stored in its own INTEGER column; the DAO never changes it on insert, so it keeps
     * whatever value the caller set.
     */
    private Long message_id;
    private String group_id;
    private String group_title;
    private String group_logo;
    private String user_id;
    private String user_head;
    private String user_name;
    private String user_type;
    private String content;
    /**
     * Stored as epoch milliseconds. A getTime of 1500 is written as 1500 and read back as a Date
     * with the same value.
     */
    private java.util.Date created_time;
    private String created_ip;
    private String type;
    private String extra;
    private String extend;
    /**
     * Kept as text, so a check against a status value must compare Strings, for example with
     * equals, not with ==.
     */
    private String is_send;
    private String is_read;
    private String is_play;
    /**
     * A String despite holding a length, so callers parse it before doing any arithmetic.
     */
    private String voice_length;

    public MessageGroup() {
    }

    public MessageGroup(Long id) {
        this.id = id;
    }

    /**
     * MessageGroupDao.readEntity supplies all twenty values by position. Most parameters share the
     * String type, so a reordering would compile and silently put, for example, user_name into
     * user_head.
     */
    public MessageGroup(Long id, String login_user_id, Long message_id, String group_id, String group_title, String group_logo, String user_id, String user_head, String user_name, String user_type, String content, java.util.Date created_time, String created_ip, String type, String extra, String extend, String is_send, String is_read, String is_play, String voice_length) {
        this.id = id;
        this.login_user_id = login_user_id;
        this.message_id = message_id;
        this.group_id = group_id;
        this.group_title = group_title;
        this.group_logo = group_logo;
        this.user_id = user_id;
        this.user_head = user_head;
        this.user_name = user_name;
        this.user_type = user_type;
        this.content = content;
        this.created_time = created_time;
        this.created_ip = created_ip;
        this.type = type;
        this.extra = extra;
        this.extend = extend;
        this.is_send = is_send;
        this.is_read = is_read;
        this.is_play = is_play;
        this.voice_length = voice_length;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogin_user_id() {
        return login_user_id;
    }

    public void setLogin_user_id(String login_user_id) {
        this.login_user_id = login_user_id;
    }

    public Long getMessage_id() {
        return message_id;
    }

    public void setMessage_id(Long message_id) {
        this.message_id = message_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public String getGroup_logo() {
        return group_logo;
    }

    public void setGroup_logo(String group_logo) {
        this.group_logo = group_logo;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getCreated_time() {
        return created_time;
    }

    public void setCreated_time(java.util.Date created_time) {
        this.created_time = created_time;
    }

    public String getCreated_ip() {
        return created_ip;
    }

    public void setCreated_ip(String created_ip) {
        this.created_ip = created_ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
        this.is_send = is_send;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getIs_play() {
        return is_play;
    }

    public void setIs_play(String is_play) {
        this.is_play = is_play;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }
}
