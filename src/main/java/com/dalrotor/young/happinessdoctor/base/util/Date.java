package com.dalrotor.young.happinessdoctor.base.util;

import java.text.SimpleDateFormat;

public class Date {

    /**
     * Formats epoch seconds given as text, in the default time zone, e.g. ("0", "yyyy") gives "1970" in UTC.
     */
    public static String TimeStamp2Date(String timestamp, String pattern) {
        return new SimpleDateFormat(pattern).format(new java.util.Date(Long.valueOf(timestamp) * 1000));
    }
}
