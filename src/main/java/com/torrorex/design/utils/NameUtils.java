/*
 * Lazily created shared instance, using double-checked locking on a volatile field, with one
 * helper that capitalizes the first character of a name.
 */
package com.torrorex.design.utils;

/**
 * 命名工具类, 供模板使用
 */
public class NameUtils {
    /**
     * 单例
     */
    private static volatile NameUtils nameUtils;

    /**
     * 获取单例对象
     *
     * @return NameUtils
     */
    public static NameUtils getInstance() {
        if (nameUtils == null) {
            synchronized (NameUtils.class) {
                if (nameUtils == null) {
                    nameUtils = new NameUtils();
                }
            }
        }
        return nameUtils;
    }

    /**
     * 首字母大写, 用作类名
     *
     * @param name 名称
     * @return 类名
     */
    public String upperFirst(String name) {
        // For example, "order" becomes "Order"; an empty name throws, because substring(0, 1) is
        // out of range.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
