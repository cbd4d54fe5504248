/*
 * Picks the first DbType, in declaration order, whose URL prefix starts the given JDBC URL. A null
 * or unmatched URL throws QueryException.
 */
package com.torrorex.design.db;

/**
 * JDBC 工具类
 */
public class JdbcUtils {

    /**
     * 由 JDBC URL 找到数据库类型
     *
     * @param jdbcUrl 连接的 URL
     * @return 数据库类型
     */
    public static DbType getDbType(String jdbcUrl) {
        for (DbType dbType : DbType.values()) {
            if (jdbcUrl != null && jdbcUrl.startsWith(dbType.getUrlPrefix())) {
                return dbType;
            }
        }
        throw new QueryException("不支持的数据库类型:" + jdbcUrl);
    }
}
