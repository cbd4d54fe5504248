package com.torrorex.design.db;

import com.torrorex.design.db.model.Column;
import com.torrorex.design.db.model.Database;
import com.torrorex.design.db.model.PrimaryKey;
import com.torrorex.design.db.model.Table;

import java.io.Serializable;
import java.util.List;

/**
 * Reads database metadata: the database description, its tables, and the columns or primary keys
 * of one named table or of all tables. Failures are reported as QueryException, and
 * implementations are chosen and built by DatabaseQueryFactory.
 */
public interface DatabaseQuery extends Serializable {

    Database getDataBase()throws QueryException;

    List<? extends Table> getTables()throws QueryException;

    List<? extends Column> getTableColumns(String tableName)throws QueryException;

    List<? extends Column> getTableColumns()throws QueryException;

    List<? extends PrimaryKey> getPrimaryKeys(String tableName)throws QueryException;

    List<? extends PrimaryKey> getPrimaryKeys()throws QueryException;


}
