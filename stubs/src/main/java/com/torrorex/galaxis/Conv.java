/*
 * Stand-in for the galaxis framework, which the host application supplies and which can't be had here.
 * Only the members that the design code calls.
 */
package com.torrorex.galaxis;

/**
 * 类型转换
 */
public class Conv {
    /**
     * 转为字符串, null 为 ""
     */
    public static String asString(Object value) {
        return value == null ? "" : value.toString();
    }
}
