/*
 * Plain holder that ChatMsgViewAdapter reads to choose and fill a bubble. messageType selects the
 * error, picture, voice or case form, and msgType picks the side. sendStatus drives the sending
 * and retry marks on the user's own bubbles. Nothing here checks values: each getter returns what
 * was last set, or null and false before that.
 */
package com.melraro.base.adapter;

import com.melraro.base.application.MessageType;

/**
 * One bubble of a chat or system-notice list. msgType is true for a message from the peer;
 * sendStatus is "0" sending, "1" sent, "2" failed; date is "yyyy-MM-dd HH:mm:ss".
 */
public class ChatMsgEntity {

    private String name;
    private String date;
    /**
     * The body: for a picture, the uri or file path to show; for a voice message, the file name or
     * url whose last part names the recorded file.
     */
    private String text;
    private String head;
    private String messageId;
    private String sendStatus;
    private String extend;
    private boolean msgType;
    private MessageType messageType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }
}
