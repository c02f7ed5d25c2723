/*
 * Holds one card record of the user as eight plain strings. They are filled either all at once by
 * the full constructor or one by one through the setters, and no value is checked or converted, so
 * ids and the creation time stay text.
 */
package com.melraro.base.model;

/**
 * A bank card of the user.
 */
public class Card {

    private String id;
    private String address;
    private String name;
    private String card;
    private String number;
    private String user_id;
    private String created_time;
    private String type;

    /**
     * Leaves every field null until the setters fill it.
     */
    public Card() {
    }

    /**
     * All eight arguments are positional Strings, so swapping two of them, such as card and
     * number, still compiles and stores each value in the wrong field.
     */
    public Card(String id, String address, String name, String card, String number, String user_id, String created_time, String type) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.card = card;
        this.number = number;
        this.user_id = user_id;
        this.created_time = created_time;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
