/*
 * Holds one MessagePrivate row as a plain data object, which DaoSession registers with its
 * MessagePrivateDao. It has 22 fields, each with a getter and a setter, and no logic of its own.
 * Setters store whatever they get, null included, and getters return the stored reference. Two
 * parallel groups of fields, private_user_ and user_, each carry an id, head, name and type.
 */
package com.melraro.greenrobot.dao;

public class MessagePrivate {

    /**
     * A boxed Long, so an entity can exist with no id; the no-argument constructor leaves it null,
     * and setId(null) clears it again.
     */
    private Long id;
    private String login_user_id;
    /**
     * message_id is a separate Long from id, so the row's own key and this value are set and read
     * independently.
     */
    private Long message_id;
    private String private_user_id;
    private String private_user_head;
    private String private_user_name;
    private String private_user_type;
    private String user_id;
    private String user_head;
    private String user_name;
    private String user_type;
    private String content;
    /**
     * A mutable java.util.Date. getCreated_time and setCreated_time pass the same object through
     * without copying, so changing a returned or passed-in Date changes this entity.
     */
    private java.util.Date created_time;
    private String created_ip;
    private String type;
    private String extra;
    private String extend;
    /**
     * is_send, is_read and is_play are Strings rather than booleans. They start as null, any text
     * is accepted, and code that reads them must compare the string values itself.
     */
    private String is_send;
    private String is_read;
    private String is_play;
    /**
     * Held as text like the flags, so callers must parse it before doing arithmetic and handle
     * null or non-numeric values.
     */
    private String voice_length;
    private String msg;

    /**
     * Leaves every field null, including id; fields are then filled through the setters.
     */
    public MessagePrivate() {
    }

    /**
     * Sets only the key; the other 21 fields stay null.
     */
    public MessagePrivate(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional and follow the field order, 22 in all. Since most are String,
     * passing two of them swapped still compiles but stores each in the other's field.
     */
    public MessagePrivate(Long id, String login_user_id, Long message_id, String private_user_id, String private_user_head, String private_user_name, String private_user_type, String user_id, String user_head, String user_name, String user_type, String content, java.util.Date created_time, String created_ip, String type, String extra, String extend, String is_send, String is_read, String is_play, String voice_length, String msg) {
        this.id = id;
        this.login_user_id = login_user_id;
        this.message_id = message_id;
        this.private_user_id = private_user_id;
        this.private_user_head = private_user_head;
        this.private_user_name = private_user_name;
        this.private_user_type = private_user_type;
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
        this.msg = msg;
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

    public String getPrivate_user_id() {
        return private_user_id;
    }

    public void setPrivate_user_id(String private_user_id) {
        this.private_user_id = private_user_id;
    }

    public String getPrivate_user_head() {
        return private_user_head;
    }

    public void setPrivate_user_head(String private_user_head) {
        this.private_user_head = private_user_head;
    }

    public String getPrivate_user_name() {
        return private_user_name;
    }

    public void setPrivate_user_name(String private_user_name) {
        this.private_user_name = private_user_name;
    }

    public String getPrivate_user_type() {
        return private_user_type;
    }

    public void setPrivate_user_type(String private_user_type) {
        this.private_user_type = private_user_type;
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

    /**
     * Returns the stored Date itself, so edits to it show up in this entity.
     */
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

    /**
     * msg is a separate String from content and is stored and returned on its own.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
