/*
 * Stand-in for the galaxis framework, which the host application supplies and which can't be had here.
 * Only the members that the design code calls.
 */
package com.torrorex.galaxis;

/**
 * 字符串工具
 */
public class StringUtils {
    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
