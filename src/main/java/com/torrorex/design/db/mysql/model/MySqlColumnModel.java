/*
 * Plain holder filled by MySqlDatabaseQuery.toModels, one instance per getColumns row, with
 * getters only. Fields stay null when their label is absent or the value is SQL NULL.
 */
package com.torrorex.design.db.mysql.model;

import com.torrorex.design.db.MappingField;
import com.torrorex.design.db.model.Column;

/**
 * Holds one row of column metadata, with each field tagged by the result-column label it is filled
 * from; these labels match the columns of JDBC's DatabaseMetaData.getColumns result.
 */
public class MySqlColumnModel implements Column {
	private static final long serialVersionUID = 5273181744212437201L;
	@MappingField("TABLE_CAT")
	private String tableCat;
	@MappingField("TABLE_NAME")
	private String tableName;
	@MappingField("COLUMN_NAME")
	private String columnName;
	/**
	 * Filled through convert's Integer branch from whatever Number the driver returns; it holds a
	 * java.sql.Types code.
	 */
	@MappingField("DATA_TYPE")
	private Integer dataType;
	@MappingField("TYPE_NAME")
	private String typeName;
	@MappingField("COLUMN_SIZE")
	private Integer columnSize;
	@MappingField("DECIMAL_DIGITS")
	private Integer decimalDigits;
	/**
	 * Numeric nullability code, while isNullable below keeps the driver's text form of the same
	 * information.
	 */
	@MappingField("NULLABLE")
	private Integer nullable;
	@MappingField("REMARKS")
	private String remarks;
	/**
	 * Default value as text, since convert turns any non-null value into its toString form.
	 */
	@MappingField("COLUMN_DEF")
	private String columnDef;
	@MappingField("ORDINAL_POSITION")
	private Integer ordinalPosition;
	@MappingField("IS_NULLABLE")
	private String isNullable;
	@MappingField("IS_AUTOINCREMENT")
	private String isAutoincrement;

	public String getTableCat() {
		return tableCat;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public Integer getDataType() {
		return dataType;
	}

	public String getTypeName() {
		return typeName;
	}

	public Integer getColumnSize() {
		return columnSize;
	}

	public Integer getDecimalDigits() {
		return decimalDigits;
	}

	public Integer getNullable() {
		return nullable;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getColumnDef() {
		return columnDef;
	}

	public Integer getOrdinalPosition() {
		return ordinalPosition;
	}

	public String getIsNullable() {
		return isNullable;
	}

	public String getIsAutoincrement() {
		return isAutoincrement;
	}
}
