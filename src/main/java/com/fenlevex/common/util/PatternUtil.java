/*
 * Checks whether a string matches a precompiled mainland mobile-number pattern.
 */
package com.fenlevex.common.util;

import java.util.regex.Pattern;

public class PatternUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 大陆手机号：11位，以13~19开头
     */
    public static boolean isMobileNO(String mobile) {
        // mobile must not be null, since Pattern.matcher throws NullPointerException on null.
        return MOBILE.matcher(mobile).matches();
    }
}
