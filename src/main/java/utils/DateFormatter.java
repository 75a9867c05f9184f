/*
 * Formats a date as text with the device's long date format, which follows the user's locale
 * settings for the given context.
 */
package utils;

import android.content.Context;

import java.util.Date;

/**
 * Date texts of the list headers, in the device's long date format.
 */
public class DateFormatter {
    public static String formatDate(Date date, Context context) {
        return android.text.format.DateFormat.getLongDateFormat(context).format(date);
    }
}
