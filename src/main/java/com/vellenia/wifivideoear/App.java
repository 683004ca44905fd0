/*
 * Keeps a list of open screens so they can be finished one at a time or all together. BaseActivity
 * adds each screen in its onCreate and removes it from onDestroy. The list is built in onCreate,
 * which runs before any screen registers.
 */
package com.vellenia.wifivideoear;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    private List<Activity> mActivityList;

    @Override
    public void onCreate() {
        super.onCreate();
        mActivityList = new ArrayList<>();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void addActivity(Activity activity) {
        // The contains check keeps one entry per screen even if it is added twice.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
            // Removal also finishes the screen, so a caller that only wants to unregister a live
            // screen will close it.
            activity.finish();
        }
    }

    public void removeALLActivity() {
        for (Activity activity : mActivityList) {
            Log.d("===TAG", "removeALLActivity: " + activity.getLocalClassName());
            activity.finish();
        }
    }

}
