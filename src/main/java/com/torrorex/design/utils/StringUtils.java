/*
 * Null-safe emptiness check; a string of only spaces counts as not empty.
 */
package com.torrorex.design.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 是否为 null 或空串
     *
     * @param str 字符串
     * @return 是否为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
