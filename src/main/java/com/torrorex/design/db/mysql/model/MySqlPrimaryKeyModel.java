/*
 * Holder filled by toModels with one instance per primary key column. A composite key therefore
 * yields several instances that share tableName and pkName.
 */
package com.torrorex.design.db.mysql.model;

import com.torrorex.design.db.MappingField;
import com.torrorex.design.db.model.PrimaryKey;

/**
 * Holds one row of primary key metadata, with each field tagged by the result-column label it is filled
 * from; these labels match the columns of JDBC's DatabaseMetaData.getPrimaryKeys result.
 */
public class MySqlPrimaryKeyModel implements PrimaryKey {
	private static final long serialVersionUID = -6640178932520946427L;
	@MappingField("TABLE_CAT")
	private String tableCat;
	@MappingField("TABLE_NAME")
	private String tableName;
	@MappingField("COLUMN_NAME")
	private String columnName;
	/**
	 * The 1-based position of this column within the key, converted to Integer from the driver's
	 * Number; it orders the columns of a composite key.
	 */
	@MappingField("KEY_SEQ")
	private Integer keySeq;
	@MappingField("PK_NAME")
	private String pkName;

	public String getTableCat() {
		return tableCat;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public Integer getKeySeq() {
		return keySeq;
	}

	public String getPkName() {
		return pkName;
	}
}
