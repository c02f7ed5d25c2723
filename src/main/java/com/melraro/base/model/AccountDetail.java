/*
 * Holds one account statement row: title, balance, time and money as text and type as a number,
 * with a getter and setter for each.
 */
package com.melraro.base.model;

/**
 * One row of the account statement; field names follow the JSON keys.
 */
public class AccountDetail {

    private String title;
    private String balance;
    private String created_time;
    private String money;
    /**
     * The only numeric field; money and balance are kept as text and not parsed here.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
