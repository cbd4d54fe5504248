/*
 * Maps a column type name from a MySQL schema to the simple name of a Java type as a string, for
 * use in generated code. The mapping is static, but a lazily created shared instance is also
 * offered so the object can be handed to templates. Names are matched by prefix after upper-casing
 * and trimming, so length or precision suffixes such as "(11)" do not matter.
 */
package com.torrorex.design.utils;

/**
 * 类型转换工具类
 */
public class TypeUtils {
    /**
     * 单例
     */
    private static volatile TypeUtils typeUtils;

    /**
     * 获取单例对象
     *
     * @return TypeUtils
     */
    public static TypeUtils getInstance() {
        // Double-checked locking; the volatile field lets the unlocked first read see a fully
        // built instance.
        if (typeUtils == null) {
            synchronized (TypeUtils.class) {
                if (typeUtils == null) {
                    typeUtils = new TypeUtils();
                }
            }
        }
        return typeUtils;
    }

    /**
     * 类型转换---mysql -> java
     *
     * @param mysqlType 数据库字段类型
     * @return java类型
     */
    public static String getJavaType(String mysqlType) {
        // When StringUtils reports the type as empty, it falls back to the same "Object" default
        // as an unmatched type.
        if(StringUtils.isEmpty(mysqlType))
            return "Object";

        // Example: " bigint(20) " becomes "BIGINT(20)", which fails the string and decimal checks
        // and matches "BIGINT", giving "Long".
        String newMySQLType = mysqlType.toUpperCase().trim();
        if (newMySQLType.startsWith("VARCHAR")
                || newMySQLType.startsWith("CHAR")
                || newMySQLType.startsWith("TEXT")
                || newMySQLType.startsWith("NCHAR")
                || newMySQLType.startsWith("NVARCHAR")
        ) {
            return "String";
        }

        if (newMySQLType.startsWith("DECIMAL")
                || newMySQLType.startsWith("FLOAT")
                || newMySQLType.startsWith("DOUBLE")
        ) {
            return "Double";
        }

        // This must come before the Integer group, because "INT8" also starts with "INT" and would
        // otherwise map to "Integer".
        if (newMySQLType.startsWith("INT8")
                || newMySQLType.startsWith("BIGINT")
        ) {
            return "Long";
        }


        // "INT" also matches "INTEGER" and "INT4", so those entries never change the result;
        // "int(11)" gives "Integer".
        if (newMySQLType.startsWith("INTEGER")
                || newMySQLType.startsWith("INT")
                || newMySQLType.startsWith("INT4")
                || newMySQLType.startsWith("NUMBER")
                || newMySQLType.startsWith("TINYINT")
        ) {
            return "Integer";
        }



        if (newMySQLType.startsWith("DATETIME")
                || newMySQLType.startsWith("TIMESTAMP")
                || newMySQLType.startsWith("DATE")
        ) {
            return "Timestamp";
        }

        if (newMySQLType.startsWith("BOOLEAN")) {
            return "Boolean";
        }

        if (newMySQLType.startsWith("LONGBLOB")) {
            return "byte[]";
        }
        return "Object";
    }
}
