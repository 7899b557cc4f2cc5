// Stand-in for com.yandex.metrica.YandexMetrica of AppMetrica (mobmetricalib): the analytics
// service. The real library rejects the app's API key placeholder and sends reports to its
// servers; this one keeps the reports of the running app in memory and logs them.
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yandex.metrica.profile.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class YandexMetrica {
    private static final String TAG = "AppMetrica";
    private static final List<String> reports = new ArrayList<>();
    private static String userProfileId;

    private YandexMetrica() {}

    /** Starts a new record of reports (each start of the app). */
    public static synchronized void activate(Context context, YandexMetricaConfig metricaConfig) {
        reports.clear();
    }

    /** Reports each resumed activity. */
    public static void enableActivityAutoTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                report("resumed " + activity.getClass().getName());
            }

            public void onActivityCreated(Activity activity, Bundle state) {}

            public void onActivityStarted(Activity activity) {}

            public void onActivityPaused(Activity activity) {}

            public void onActivityStopped(Activity activity) {}

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}

            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        report("event " + eventName + " " + new TreeMap<>(attributes));
    }

    public static synchronized void setUserProfileID(String id) {
        userProfileId = id;
    }

    public static void reportUserProfile(UserProfile profile) {
        report("profile " + userProfileId + " " + profile.getAttributes());
    }

    /** What was reported since activation, oldest first, e.g. "event OrderCreated {id=5, number=5}". */
    public static synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    private static synchronized void report(String line) {
        Log.i(TAG, line);
        reports.add(line);
    }
}
