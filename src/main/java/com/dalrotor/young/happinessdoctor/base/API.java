/*
 * Builds an ordered request-parameter map from "key=value" strings.
 */
package com.dalrotor.young.happinessdoctor.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class API {

    public static Map<String, String> getParams(String... kv) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String s : kv) {
            // Splits at the first '=', so "a=b=c" gives key a and value b=c. A string with no '='
            // makes substring throw.
            int i = s.indexOf('=');
            params.put(s.substring(0, i), s.substring(i + 1));
        }
        return params;
    }
}
