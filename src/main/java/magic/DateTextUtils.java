/*
 * Formats the current date for display: month and day in the default locale's preferred order, and
 * the full weekday name.
 */
package magic;

import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

public class DateTextUtils {

    public static CharSequence getMonthText() {
        return DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd"), new Date());
    }

    public static CharSequence getDayText() {
        return DateFormat.format("EEEE", new Date());
    }
}
