/*
 * Stores one field of a case record, found by record_id and key, whose content may be text, a list
 * of picture strings, or an audio URL with its duration; nothing here ties the kind string to
 * which content fields are set, so readers must check each one for null.
 */
package com.melraro.base.model;

/**
 * One field of a case record (text, pictures or audio).
 */
public class CaseRecordInfo {

    private String record_id;
    private String key;
    private String kind;
    private String fieldname;
    private String text;
    /**
     * The list is stored and returned by reference, so changes the caller makes after setPictures
     * show up here; it is null until set.
     */
    private java.util.List<String> pictures;
    private String audio_url;
    /**
     * The duration is a string, and nothing here parses it as a number.
     */
    private String audio_duration;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public java.util.List<String> getPictures() {
        return pictures;
    }

    public void setPictures(java.util.List<String> pictures) {
        this.pictures = pictures;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }
}
