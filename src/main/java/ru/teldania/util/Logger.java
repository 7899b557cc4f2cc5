/*
 * Debug logging helpers that write to Logcat only while the static DEBUG flag is true; the flag
 * defaults to false.
 */
package ru.teldania.util;

import android.util.Log;

public class Logger {

    public static boolean DEBUG;

    public static void logd(String msg) {
        // Appending "" turns a null message into the text "null".
        if(DEBUG) Log.d("DEBUG", msg + "");
    }

    public static void logd(String tag, String msg) {
        if(DEBUG) Log.d(tag, msg + "");
    }

    public static void lognet(String msg) {
        if(DEBUG) Log.d("NETWORK", msg + "");
    }

    public static void loge(String tag, String msg) {
        if(DEBUG) Log.e(tag, msg + "");
    }
}
