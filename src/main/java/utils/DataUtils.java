/*
 * Static helpers for the current year and month, numeric checks on text and reordering of a date
 * string.
 */
package utils;

import java.util.Calendar;

public class DataUtils {
    public static String getNowMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added; the month is padded to two digits.
        return calendar.get(Calendar.YEAR) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1);
    }

    public static boolean isNumeric(String string) {
        try {
            Float.parseFloat(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isWholeNumber(String string) {
        try {
            // Unlike isNumeric, decimal text fails this check.
            Integer.parseInt(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String UStoRomDate(String ustDate){
        // Reads fixed positions of yyyy-MM-dd text and returns it as dd.MM.yyyy.
        return ustDate.substring(8, 10)+"."+ustDate.substring(5, 7)+"."+ustDate.substring(0, 4);
    }
}
