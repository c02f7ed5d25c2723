package com.melraro.base.constants;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the hospital picker chain (province, city, hospital), so that the last step can
 * close them all.
 */
public class ActivityRecord {

    public static List<Activity> locationList = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        locationList.add(activity);
    }

    public static void activityFinish(List<Activity> activities) {
        for (Activity activity : activities) {
            activity.finish();
        }
        locationList.removeAll(activities);
    }
}
