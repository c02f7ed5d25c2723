package com.melraro.base.model;

/**
 * A bank offered for a card top-up; field names follow the JSON keys.
 */
public class Bank {

    private String bank;
    private String logo;
    private String title;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
