package app.common;

import com.blankj.utilcode.util.TimeUtils;

import java.util.Date;

/**
 * Date and time formatting with SimpleDateFormat patterns, plus phone display and password value
 * helpers.
 */
public class DateUtils {

    /**
     * formatTime(millis, "yyyy-MM-dd HH:mm") gives e.g. "2024-03-05 08:30".
     */
    public static String formatTime(long millis, String pattern) {
        return TimeUtils.millis2String(millis, pattern);
    }

    /**
     * Re-formats a date string from one pattern to another. A date that does not match
     * fromPattern gives "".
     */
    public static String convertFormat(String date, String fromPattern, String toPattern) {
        Date parsed = TimeUtils.string2Date(date, fromPattern);
        return parsed == null ? "" : TimeUtils.date2String(parsed, toPattern);
    }

    /**
     * Re-formats a "yyyy-MM-dd" date to the pattern.
     */
    public static String formatDate(String date, String pattern) {
        return convertFormat(date, "yyyy-MM-dd", pattern);
    }

    /**
     * Milliseconds of a date string in the pattern, or -1 when it does not match.
     */
    public static long parseMillis(String date, String pattern) {
        return TimeUtils.string2Millis(date, pattern);
    }

    public static String getCurrentTime(String pattern) {
        return TimeUtils.getNowString(TimeUtils.getSafeDateFormat(pattern));
    }

    /**
     * An 11-digit mobile number split 3-4-4 with the separator ("13812345678", "-" gives
     * "138-1234-5678"). Other numbers are returned unchanged.
     */
    public static String formatPhone(String phone, String separator) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + separator + phone.substring(3, 7) + separator + phone.substring(7);
    }

    /**
     * A password value as a lock frame carries it: four bytes, low byte first, in hex. 123 gives
     * "7b000000".
     */
    public static String toValue(int value) {
        return NumberFormatUtils.format(NumberFormatUtils.toHex(value, 8));
    }
}
