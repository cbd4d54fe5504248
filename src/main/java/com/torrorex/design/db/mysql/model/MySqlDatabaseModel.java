/*
 * Holder with the single catalog name, filled by toModels from getCatalogs rows. getDataBase
 * matches it against the connection's catalog to pick the current database.
 */
package com.torrorex.design.db.mysql.model;

import com.torrorex.design.db.MappingField;
import com.torrorex.design.db.model.Database;

/**
 * Holds one row of database metadata, with each field tagged by the result-column label it is filled
 * from; these labels match the columns of JDBC's DatabaseMetaData.getCatalogs result.
 */
public class MySqlDatabaseModel implements Database {
	private static final long serialVersionUID = -3105642236712286610L;
	@MappingField("TABLE_CAT")
	private String databaseName;

	public String getDatabaseName() {
		return databaseName;
	}
}
