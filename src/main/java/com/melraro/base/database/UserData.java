package com.melraro.base.database;

/**
 * The logged-in user's session values, filled from each reply that carries the user.
 */
public class UserData {
    public static String userId;
    public static String userRealName;
    public static String user_gender;
    public static String user_age;
    public static String user_birthday;
    public static String userToken;
}
