/*
 * Formats a Date as yyyy-MM-dd with a fresh formatter on each call; Locale.US keeps the digits
 * Western whatever the device locale.
 */
package one.widebox.dsejims2.components.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringHelper {

    /** A day as yyyy-MM-dd. */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
