/*
 * Holds one questionnaire template as text: id, name, type, operator and creation time, each with
 * a plain getter and setter.
 */
package com.melraro.base.model;

/**
 * A research questionnaire template.
 */
public class SrtTemplate {

    private String templateId;
    private String name;
    /**
     * Free text here; nothing limits it to known template types.
     */
    private String type;
    private String operator;
    /**
     * Raw text, left unparsed, so ordering templates by it compares strings.
     */
    private String createTime;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
