/*
 * Turns a span of time into Android's elapsed-time text, given either two dates or a millisecond
 * count.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.text.format.DateUtils;

import java.util.Date;

/**
 * Date Time helpers
 */

public class DateTimeUtils {

    public static String printDifference(Date startDate, Date endDate){
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        // Integer division drops the sub-second remainder, so 1999 ms gives 1 second; if endDate
        // is before startDate the count is negative.
        long elapsedSeconds = different / 1000;
        return DateUtils.formatElapsedTime(elapsedSeconds);
    }

    public static String printElapsed(long elapsedMilliSeconds) {
        long seconds = elapsedMilliSeconds / 1000;
        return DateUtils.formatElapsedTime(seconds);
    }
}
