/*
 * Static wrappers over android.util.Log at debug, warning and error levels, each warning
 * optionally formatted or carrying a throwable.
 */
package fr.zenberel.modules.common.utils;

import android.util.Log;

/**
 * Logs under the tag "zenberel". The format variants use String.format.
 */
public class Logger {

    private static final String TAG = "zenberel";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    /**
     * The throwable precedes the format arguments; a call with just a message and a throwable
     * picks the unformatted overload above.
     */
    public static void warn(String format, Throwable throwable, Object... args) {
        Log.w(TAG, String.format(format, args), throwable);
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
