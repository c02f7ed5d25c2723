/*
 * Carries one chat message both as the data of a socket frame and as a local row. Every value is
 * text, ids, times and lengths included, except the is_read flag. ServiceSocketConnect.receive
 * gets it from SocketResponse.Result and copies its fields into private or group rows, and send
 * writes it inside a SocketRequest. The getters and setters only read or write fields.
 */
package com.melraro.base.model.socket;

/**
 * A chat message as the socket carries it and the old MESSAGE table stores it. extra holds the
 * local row id of a message being sent; sendStatus is "0" sending, "1" sent, "2" failed.
 */
public class SocketContent {

    /**
     * The server's id as text. receive turns it into a Long with Long.valueOf, so "57" gives 57,
     * while a missing or non-numeric id gives null.
     */
    private String message_id;
    private String user_id;
    private String to_uid;
    /**
     * For a pushed private message, receive uses this sender id as both the conversation peer and
     * the message's user.
     */
    private String from_uid;
    /**
     * For audio (m_type equal to MessageType.AUDIO), this holds the file's url, which receive
     * downloads.
     */
    private String content;
    private String m_type;
    private String type;
    /**
     * receive parses it with the UtilsDate.YMDHMS pattern.
     */
    private String created_time;
    private String created_ip;
    private String from_user_head;
    /**
     * receive takes the sender's name from from_user_realname; the nickname is not read there.
     */
    private String from_user_realname;
    private String from_user_nickname;
    /**
     * receive reads it as JSON through MessageExtra.jsonExtra. A numeric db_id in it picks the
     * local row; otherwise row 0 is looked up.
     */
    private String extra;
    private String extend;
    /**
     * group_id, group_title and group_logo are read only for group pushes. The title and logo
     * replace the conversation's values only when non-empty.
     */
    private String group_id;
    private String group_title;
    private String group_logo;
    private String user_type;
    private String user_head;
    /**
     * The voice length stays text, like the other fields, so the reader has to parse it.
     */
    private String voice_length;
    private String is_play;
    private String sendStatus;
    /**
     * A primitive, so it is false until set. Its getter is named getIs_read, not with an is
     * prefix.
     */
    private boolean is_read;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_ip() {
        return created_ip;
    }

    public void setCreated_ip(String created_ip) {
        this.created_ip = created_ip;
    }

    public String getFrom_user_head() {
        return from_user_head;
    }

    public void setFrom_user_head(String from_user_head) {
        this.from_user_head = from_user_head;
    }

    public String getFrom_user_realname() {
        return from_user_realname;
    }

    public void setFrom_user_realname(String from_user_realname) {
        this.from_user_realname = from_user_realname;
    }

    public String getFrom_user_nickname() {
        return from_user_nickname;
    }

    public void setFrom_user_nickname(String from_user_nickname) {
        this.from_user_nickname = from_user_nickname;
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

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(String voice_length) {
        this.voice_length = voice_length;
    }

    public String getIs_play() {
        return is_play;
    }

    public void setIs_play(String is_play) {
        this.is_play = is_play;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
