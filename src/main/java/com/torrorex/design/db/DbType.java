/*
 * Maps each supported database to the JDBC URL prefix that identifies it and to the DatabaseQuery
 * implementation class that reads its metadata. JdbcUtils.getDbType scans these constants in
 * declaration order.
 */
package com.torrorex.design.db;

import com.torrorex.design.db.mysql.MySqlDatabaseQuery;

/**
 * 数据库类型及其元数据查询的实现类
 */
public enum DbType {
    /**
     * MySQL, 经 MySQL 驱动也用于 MariaDB
     */
    MYSQL("jdbc:mysql:", MySqlDatabaseQuery.class);

    private final String urlPrefix;
    private final Class<? extends DatabaseQuery> implClass;

    DbType(String urlPrefix, Class<? extends DatabaseQuery> implClass) {
        this.urlPrefix = urlPrefix;
        this.implClass = implClass;
    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public Class<? extends DatabaseQuery> getImplClass() {
        return implClass;
    }
}
