/*
 * Reads JDBC catalog metadata for the catalog of the connection that the DataSource hands out.
 * Each public method passes a lambda to query, which opens one connection, gives the lambda that
 * connection's DatabaseMetaData and current catalog, and closes the connection afterwards.
 * toModels turns each metadata ResultSet into model objects by reflection, filling the fields
 * whose @MappingField label is a column of the result set, and convert adapts each JDBC value to
 * the field's type. SQL and reflection errors leave as QueryException.
 */
package com.torrorex.design.db.mysql;

import com.torrorex.design.db.DatabaseQuery;
import com.torrorex.design.db.ExceptionUtils;
import com.torrorex.design.db.MappingField;
import com.torrorex.design.db.QueryException;
import com.torrorex.design.db.mysql.model.MySqlColumnModel;
import com.torrorex.design.db.mysql.model.MySqlDatabaseModel;
import com.torrorex.design.db.mysql.model.MySqlPrimaryKeyModel;
import com.torrorex.design.db.mysql.model.MySqlTableModel;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/**
 * MySQL (经 MySQL 驱动也用于 MariaDB) 的元数据查询, 只查连接所在的数据库.
 * 从 JDBC 的 DatabaseMetaData 读取, 按各模型字段的 @MappingField 标签填入.
 */
public class MySqlDatabaseQuery implements DatabaseQuery {
    private static final long serialVersionUID = 7306419262163395329L;
    /**
     * Limits table listings to the TABLE type, so views and system tables are not returned.
     */
    private static final String[] TABLE_TYPES = {"TABLE"};

    /**
     * Left out when this object is serialized, so a deserialized instance has this field null.
     */
    private final transient DataSource dataSource;

    public MySqlDatabaseQuery(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public MySqlDatabaseModel getDataBase() throws QueryException {
        // Lists every catalog and keeps the one whose name equals the connection's catalog. It
        // returns null when none matches, for example when the connection reports no catalog.
        return query((metaData, catalog) -> toModels(metaData.getCatalogs(), MySqlDatabaseModel.class).stream()
                .filter(database -> database.getDatabaseName().equals(catalog))
                .findFirst().orElse(null));
    }

    @Override
    public List<MySqlTableModel> getTables() throws QueryException {
        // The null schema pattern leaves schema out of the search, and "%" matches every table
        // name in the catalog.
        return query((metaData, catalog) -> toModels(metaData.getTables(catalog, null, "%", TABLE_TYPES), MySqlTableModel.class));
    }

    @Override
    public List<MySqlColumnModel> getTableColumns(String tableName) throws QueryException {
        // In JDBC the table name here is a LIKE pattern, so "%" and "_" inside it act as
        // wildcards.
        return query((metaData, catalog) -> toModels(metaData.getColumns(catalog, null, tableName, "%"), MySqlColumnModel.class));
    }

    @Override
    public List<MySqlColumnModel> getTableColumns() throws QueryException {
        // Using "%" as the table pattern returns the columns of every table in the catalog in one
        // result set.
        return getTableColumns("%");
    }

    @Override
    public List<MySqlPrimaryKeyModel> getPrimaryKeys(String tableName) throws QueryException {
        return query((metaData, catalog) -> toModels(metaData.getPrimaryKeys(catalog, null, tableName), MySqlPrimaryKeyModel.class));
    }

    @Override
    public List<MySqlPrimaryKeyModel> getPrimaryKeys() throws QueryException {
        // JDBC getPrimaryKeys takes an exact table name, not a pattern. Keys for all tables are
        // therefore gathered by listing the tables first and asking once per table, all on the
        // same connection.
        return query((metaData, catalog) -> {
            List<MySqlPrimaryKeyModel> keys = new ArrayList<>();
            for (MySqlTableModel table : toModels(metaData.getTables(catalog, null, "%", TABLE_TYPES), MySqlTableModel.class)) {
                keys.addAll(toModels(metaData.getPrimaryKeys(catalog, null, table.getTableName()), MySqlPrimaryKeyModel.class));
            }
            return keys;
        });
    }

    /**
     * 在一个连接里读取元数据, 失败时抛出 QueryException
     */
    private <T> T query(MetaDataReader<T> reader) {
        // Opens a new connection per call, and try-with-resources closes it once the reader
        // returns or throws. Readers must therefore finish with their result sets inside the
        // lambda and return plain models.
        try (Connection connection = dataSource.getConnection()) {
            return reader.read(connection.getMetaData(), connection.getCatalog());
        } catch (SQLException | ReflectiveOperationException e) {
            // Both checked exception kinds leave as QueryException, with the original exception as
            // the cause.
            throw ExceptionUtils.mpe(e);
        }
    }

    /**
     * 把结果集的每一行按 @MappingField 标签填入一个模型, 并关闭结果集
     */
    private static <T> List<T> toModels(ResultSet resultSet, Class<T> modelClass) throws SQLException, ReflectiveOperationException {
        // Takes over the result set and closes it even when mapping fails, so callers pass it
        // straight from the metadata call.
        try (ResultSet rs = resultSet) {
            ResultSetMetaData rsMetaData = rs.getMetaData();
            // Collects the result's column labels first. Fields whose label the driver does not
            // return are then skipped, instead of making getObject throw for an unknown label.
            Set<String> labels = new HashSet<>();
            for (int i = 1; i <= rsMetaData.getColumnCount(); i++) {
                labels.add(rsMetaData.getColumnLabel(i));
            }
            List<T> models = new ArrayList<>();
            while (rs.next()) {
                // Each row gets a fresh instance through the no-argument constructor, which every
                // model class needs; reflection failures here are wrapped by query.
                T model = modelClass.getDeclaredConstructor().newInstance();
                // getDeclaredFields sees only the fields declared on the model class itself, so
                // inherited fields are never filled. The static serialVersionUID carries no
                // @MappingField and is skipped.
                for (Field field : modelClass.getDeclaredFields()) {
                    MappingField mappingField = field.getAnnotation(MappingField.class);
                    if (mappingField != null && labels.contains(mappingField.value())) {
                        field.setAccessible(true);
                        // setAccessible lets the private model fields be written. Fields without a
                        // tag, or whose label is absent, keep their default null.
                        field.set(model, convert(rs.getObject(mappingField.value()), field.getType()));
                    }
                }
                models.add(model);
            }
            return models;
        }
    }

    /**
     * Adapts a JDBC value to the field type. SQL NULL stays null, a String field takes toString of
     * any value, and an Integer field takes intValue of a Number, so a Short 4 or a Long 4 both
     * become Integer 4. Any other type passes through unchanged and must already fit the field.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        } else if (type == String.class) {
            return value.toString();
        } else if (type == Integer.class) {
            return ((Number) value).intValue();
        }
        return value;
    }

    /**
     * Like a function of the metadata and the catalog, but allowed to throw the checked exceptions
     * that query converts.
     */
    @FunctionalInterface
    private interface MetaDataReader<T> {
        T read(DatabaseMetaData metaData, String catalog) throws SQLException, ReflectiveOperationException;
    }
}
