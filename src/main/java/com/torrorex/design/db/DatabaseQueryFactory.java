/*
 * Builds the DatabaseQuery implementation that fits the database behind a DataSource. It opens one
 * connection only to read the JDBC URL, asks JdbcUtils for the implementation class of that
 * database type, and creates an instance through its public constructor that takes a DataSource.
 */
package com.torrorex.design.db;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DatabaseQueryFactory implements Serializable {
    private DataSource dataSource;
    private DatabaseQueryFactory(){}

    public DatabaseQueryFactory(DataSource source ){

        dataSource=source;

    }

    public DatabaseQuery newInstance(){
        try {
            //第一步 找到数据库类型
            String url;
            // The connection is closed right after the URL is read. The query object receives the
            // DataSource, not this connection, so it opens its own connections.
            try (Connection connection = getDataSource().getConnection()) {
                url = connection.getMetaData().getURL();
            }
            //第二步 找到数据库查询操作的实现类, 通过dbType
            Class<? extends DatabaseQuery> query = JdbcUtils.getDbType(url).getImplClass();
            //第三步  实例化元数据查询实现类, 注入DataSource

            Constructor<? extends DatabaseQuery> constructor = query.getConstructor(DataSource.class);
            return constructor.newInstance(this.dataSource);


        }catch (InstantiationException |IllegalAccessException|NoSuchMethodException|InvocationTargetException|SQLException e){
            // Every reflective or SQL failure is rethrown through ExceptionUtils.mpe, so
            // newInstance declares no checked exceptions.
            throw ExceptionUtils.mpe(e);
        }


    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
