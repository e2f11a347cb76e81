package one.widebox.dsejims2.components.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging over android.util.Log.
 */
public class LogUtil {

    private static final String TAG = "dsejims";

    /** Reports an exception that was caught and handled, with its context in the message. */
    public static void postCatchedException(String message) {
        Log.e(TAG, message);
    }

    public static String getStackMsg(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void d4k(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
