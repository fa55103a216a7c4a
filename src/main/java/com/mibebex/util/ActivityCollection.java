/*
 * Keeps one process-wide list of open BaseActivity instances, newest first, so the most recently
 * added activity is treated as the current one. Callers add an activity when it opens and remove
 * it when it closes, and getCurrentActivity reads the head of the list.
 */
package com.mibebex.util;

import com.mibebex.ui.activity.BaseActivity;

import java.util.LinkedList;

/**
 * Activity管理集合
 */
public class ActivityCollection {
    /**
     * Created lazily by getInstance; the null check is repeated inside the class lock so two
     * threads racing on first use create only one instance.
     */
    private static ActivityCollection instance;
    // 用于存入打开的activity
    private LinkedList<BaseActivity> activities = new LinkedList<BaseActivity>();

    private ActivityCollection() {
    }

    public static ActivityCollection getInstance() {
        if (instance == null) {
            synchronized (ActivityCollection.class) {
                if (instance == null) {
                    instance = new ActivityCollection();
                }
            }
        }
        return instance;
    }

    public void addActivity(BaseActivity activity) {
        LogUtil.e("addActivity=" + activity);
        // Inserting at the head keeps the newest activity first, which getCurrentActivity relies
        // on.
        activities.addFirst(activity);
        // Called here only for its logging of the new head; the returned activity is discarded.
        getCurrentActivity();
    }

    public void removeActivity(BaseActivity activitie) {
        LogUtil.e("removeActivity=" + activitie);
        activities.remove(activitie);
        getCurrentActivity();
    }

    /**
     * Returns the live list itself, so changes a caller makes affect this collection directly.
     */
    public LinkedList<BaseActivity> getActivities() {
        return activities;
    }

    public BaseActivity getCurrentActivity() {
        if (activities != null && activities.size() > 0) {
            // Null is returned both when the list is empty and when its head entry is null.
            if (activities.getFirst() != null) {
                LogUtil.e("currentActivity=" + activities.getFirst());
                return activities.getFirst();
            }
        }
        return null;
    }
}
