/*
 * Holds one order's id, user name, creation time, status, amount, num, period, type and hospital
 * name, each as a separately set string; none is parsed, so amount and num must be converted
 * before any arithmetic.
 */
package com.melraro.base.model;

/**
 * A consultation or booking order.
 */
public class Order {

    private String orderId;
    private String userName;
    private String createdTime;
    /**
     * status and type are plain strings with no enum, so any value a setter receives is accepted.
     */
    private String status;
    private String amount;
    private String num;
    private String period;
    private String type;
    /**
     * Only a hospital name string here, not a Hospital object with an id and a location.
     */
    private String hospital;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }
}
