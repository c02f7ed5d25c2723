/*
 * Holds one questionnaire as plain text: survey id, title, start time, state with its display
 * message, and template type. Every accessor only reads or writes its field.
 */
package com.melraro.base.model;

/**
 * A research questionnaire sent to a patient.
 */
public class SrtQuestionnaire {

    private String surveyId;
    private String title;
    private String beginTime;
    /**
     * state and stateMessage are set separately and nothing here keeps them in step, so whoever
     * fills one must fill the other.
     */
    private String state;
    private String stateMessage;
    private String templateType;

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
