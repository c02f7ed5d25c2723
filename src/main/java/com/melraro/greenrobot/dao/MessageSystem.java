/*
 * Plain data holder for one row of the MESSAGE_SYSTEM table. MessageSystemDao builds it from a
 * cursor through the full constructor or the setters, and reads it back through the getters when
 * it binds statement parameters. Every field is a nullable wrapper, so a missing column value
 * stays null rather than turning into zero.
 */
package com.melraro.greenrobot.dao;

/**
 * A system notice. is_read is "100" while unread and "200" once read; type is a MessageType
 * value and extra the id or URL the notice points at.
 * Entity mapped to table MESSAGE_SYSTEM by MessageSystemDao.
 */
public class MessageSystem {

    /**
     * Null until the row is inserted, when MessageSystemDao.updateKeyAfterInsert writes the SQLite
     * row id here.
     */
    private Long id;
    private String login_user_id;
    private Long message_id;
    private String content;
    private String type;
    private String extra;
    /**
     * Stored as epoch milliseconds in an INTEGER column; the Dao converts it with getTime on the
     * way in and new Date on the way out.
     */
    private java.util.Date created_time;
    private String is_read;

    public MessageSystem() {
    }

    public MessageSystem(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches column indexes 0 to 7, the order in which readEntity passes the
     * cursor values.
     */
    public MessageSystem(Long id, String login_user_id, Long message_id, String content, String type, String extra, java.util.Date created_time, String is_read) {
        this.id = id;
        this.login_user_id = login_user_id;
        this.message_id = message_id;
        this.content = content;
        this.type = type;
        this.extra = extra;
        this.created_time = created_time;
        this.is_read = is_read;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public java.util.Date getCreated_time() {
        return created_time;
    }

    public void setCreated_time(java.util.Date created_time) {
        this.created_time = created_time;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
