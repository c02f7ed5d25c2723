/*
 * Holds one statistical period of a template as text: id, name, start and end; the accessors only
 * read and write the fields.
 */
package com.melraro.base.model;

/**
 * A statistical period of a research template.
 */
public class SrtStatisticalCycle {

    private String periodId;
    /**
     * Both ends are unparsed strings, so nothing checks that the start comes before the end.
     */
    private String beginTime;
    private String endTime;
    private String name;

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
