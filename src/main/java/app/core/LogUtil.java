package app.core;

import android.util.Log;

public abstract class LogUtil {
    private static final String TAG = "LogUtil";

    /**
     * Writes the message to Android's log as an error.
     */
    public static void error(String message) {
        Log.e(TAG, message);
    }
}
