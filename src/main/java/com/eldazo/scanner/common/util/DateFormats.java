/*
 * Formats the current local date and time with a SimpleDateFormat pattern supplied by the caller.
 */
package com.eldazo.scanner.common.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateFormats {


    /**
     * Returns an empty string when the pattern is rejected, for example an invalid or null
     * pattern, because the exception is only logged.
     */
    public static String formatCurrentDateTime(String parseDateFormat) {

        String convertedDateTime = "";
        try {

            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(parseDateFormat);


            convertedDateTime = simpleDateFormat.format(calendar.getTime());

        }
        catch(Exception e) {
            Log.e("getCurrentDateTime",e.toString());
        }

        return convertedDateTime;
    }

}
