package com.melraro.base.application;

/***
 * 日程的类型：普通日程，或电话预约（其描述保存预约编号）
 */
public enum EventType {
    EVENT("0"), // 普通日程
    BOOK("1"); // 电话预约

    private String type;

    EventType(String type) {
        this.type = type;
    }

    public String getValue() {
        return this.type;
    }

    /**
     * Any code other than BOOK's, including null, is an ordinary event.
     */
    public static EventType getType(String type) {
        return BOOK.getValue().equals(type) ? BOOK : EVENT;
    }
}
