package com.dalrotor.young.happinessdoctor.base.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtil {

    /**
     * First match of regex in text, or "" when there is none.
     */
    public static String Regular(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Population standard deviation (divides by n); 0 for an empty list.
     */
    public static double StandardDiviation(List<Float> values) {
        if (values.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (float v : values) {
            sum += v;
        }
        double mean = sum / values.size();
        double squares = 0;
        for (float v : values) {
            squares += (v - mean) * (v - mean);
        }
        return Math.sqrt(squares / values.size());
    }
}
