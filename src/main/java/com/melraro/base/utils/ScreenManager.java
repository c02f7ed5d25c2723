package com.melraro.base.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The screens of one flow (top-up: deposit, bank, pay page), closed together when it ends.
 */
public class ScreenManager {

    private static ScreenManager instance;
    private final Stack<Activity> activities = new Stack<Activity>();

    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    /**
     * Finishes every screen pushed so far.
     */
    public void popAllActivity() {
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
