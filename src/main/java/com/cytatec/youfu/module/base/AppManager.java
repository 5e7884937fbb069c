/*
 * A single shared stack of activities that screens add themselves to and remove themselves from,
 * so all can be finished together.
 */
package com.cytatec.youfu.module.base;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of the app's open activities.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy, so a removeActivity call during the loop cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Closes every screen and ends the process. */
    public void exitApp(Activity activity) {
        finishAllActivity();
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
