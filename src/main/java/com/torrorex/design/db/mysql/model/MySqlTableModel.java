/*
 * Holds one row of table metadata whose ten column labels match those returned by JDBC
 * DatabaseMetaData.getTables, and exposes each one as a plain getter and setter pair. Equality and
 * hashing both cover all ten fields in the same order, and a null value matches only another null.
 * The canEqual hook lets a subclass refuse to be equal to an instance of this class while keeping
 * equals symmetric.
 */
package com.torrorex.design.db.mysql.model;

import com.torrorex.design.db.MappingField;
import com.torrorex.design.db.model.Table;

public class MySqlTableModel implements Table {
	/**
	 * Java serialization reads this constant when the class is serializable, so changing it makes
	 * previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1917761911812533673L;
	/**
	 * Each MappingField value is the result-set column label that pairs with the field below it.
	 */
	@MappingField("TABLE_CAT")
	private String tableCat;
	@MappingField("TABLE_NAME")
	private String tableName;
	@MappingField("SELF_REFERENCING_COL_NAME")
	private String selfReferencingColName;
	@MappingField("TABLE_SCHEM")
	private String tableSchem;
	@MappingField("TYPE_SCHEM")
	private String typeSchem;
	@MappingField("TYPE_CAT")
	private Object typeCat;
	@MappingField("TABLE_TYPE")
	private String tableType;
	@MappingField("REMARKS")
	private String remarks;
	@MappingField("REF_GENERATION")
	private String refGeneration;
	@MappingField("TYPE_NAME")
	private String typeName;

	public String getTableCat() {
		return tableCat;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	public String getSelfReferencingColName() {
		return selfReferencingColName;
	}

	public String getTableSchem() {
		return tableSchem;
	}

	public String getTypeSchem() {
		return typeSchem;
	}

	public Object getTypeCat() {
		return typeCat;
	}

	public String getTableType() {
		return tableType;
	}

	@Override
	public String getRemarks() {
		return remarks;
	}

	public String getRefGeneration() {
		return refGeneration;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTableCat(final String tableCat) {
		this.tableCat = tableCat;
	}

	public void setTableName(final String tableName) {
		this.tableName = tableName;
	}

	public void setSelfReferencingColName(final String selfReferencingColName) {
		this.selfReferencingColName = selfReferencingColName;
	}

	public void setTableSchem(final String tableSchem) {
		this.tableSchem = tableSchem;
	}

	public void setTypeSchem(final String typeSchem) {
		this.typeSchem = typeSchem;
	}

	public void setTypeCat(final Object typeCat) {
		this.typeCat = typeCat;
	}

	public void setTableType(final String tableType) {
		this.tableType = tableType;
	}

	public void setRemarks(final String remarks) {
		this.remarks = remarks;
	}

	public void setRefGeneration(final String refGeneration) {
		this.refGeneration = refGeneration;
	}

	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof MySqlTableModel)) return false;
		final MySqlTableModel other = (MySqlTableModel) o;
		// Asks the other object rather than this one, so that a subclass overriding canEqual to
		// demand its own type makes both a.equals(b) and b.equals(a) false.
		if (!other.canEqual(this)) return false;
		final Object this$tableCat = this.getTableCat();
		final Object other$tableCat = other.getTableCat();
		// Null-safe comparison: null equals only null, and otherwise the field's own equals
		// decides.
		if (this$tableCat == null ? other$tableCat != null : !this$tableCat.equals(other$tableCat)) return false;
		final Object this$tableName = this.getTableName();
		final Object other$tableName = other.getTableName();
		if (this$tableName == null ? other$tableName != null : !this$tableName.equals(other$tableName)) return false;
		final Object this$selfReferencingColName = this.getSelfReferencingColName();
		final Object other$selfReferencingColName = other.getSelfReferencingColName();
		if (this$selfReferencingColName == null ? other$selfReferencingColName != null : !this$selfReferencingColName.equals(other$selfReferencingColName))
			return false;
		final Object this$tableSchem = this.getTableSchem();
		final Object other$tableSchem = other.getTableSchem();
		if (this$tableSchem == null ? other$tableSchem != null : !this$tableSchem.equals(other$tableSchem))
			return false;
		final Object this$typeSchem = this.getTypeSchem();
		final Object other$typeSchem = other.getTypeSchem();
		if (this$typeSchem == null ? other$typeSchem != null : !this$typeSchem.equals(other$typeSchem)) return false;
		final Object this$typeCat = this.getTypeCat();
		final Object other$typeCat = other.getTypeCat();
		if (this$typeCat == null ? other$typeCat != null : !this$typeCat.equals(other$typeCat)) return false;
		final Object this$tableType = this.getTableType();
		final Object other$tableType = other.getTableType();
		if (this$tableType == null ? other$tableType != null : !this$tableType.equals(other$tableType)) return false;
		final Object this$remarks = this.getRemarks();
		final Object other$remarks = other.getRemarks();
		if (this$remarks == null ? other$remarks != null : !this$remarks.equals(other$remarks)) return false;
		final Object this$refGeneration = this.getRefGeneration();
		final Object other$refGeneration = other.getRefGeneration();
		if (this$refGeneration == null ? other$refGeneration != null : !this$refGeneration.equals(other$refGeneration))
			return false;
		final Object this$typeName = this.getTypeName();
		final Object other$typeName = other.getTypeName();
		if (this$typeName == null ? other$typeName != null : !this$typeName.equals(other$typeName)) return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		// Subclasses that add state should override this to accept only their own type, or
		// equality against plain instances stops being symmetric.
		return other instanceof MySqlTableModel;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $tableCat = this.getTableCat();
		result = result * PRIME + ($tableCat == null ? 43 : $tableCat.hashCode());
		final Object $tableName = this.getTableName();
		result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
		final Object $selfReferencingColName = this.getSelfReferencingColName();
		result = result * PRIME + ($selfReferencingColName == null ? 43 : $selfReferencingColName.hashCode());
		final Object $tableSchem = this.getTableSchem();
		result = result * PRIME + ($tableSchem == null ? 43 : $tableSchem.hashCode());
		final Object $typeSchem = this.getTypeSchem();
		result = result * PRIME + ($typeSchem == null ? 43 : $typeSchem.hashCode());
		final Object $typeCat = this.getTypeCat();
		result = result * PRIME + ($typeCat == null ? 43 : $typeCat.hashCode());
		final Object $tableType = this.getTableType();
		result = result * PRIME + ($tableType == null ? 43 : $tableType.hashCode());
		final Object $remarks = this.getRemarks();
		result = result * PRIME + ($remarks == null ? 43 : $remarks.hashCode());
		final Object $refGeneration = this.getRefGeneration();
		result = result * PRIME + ($refGeneration == null ? 43 : $refGeneration.hashCode());
		final Object $typeName = this.getTypeName();
		result = result * PRIME + ($typeName == null ? 43 : $typeName.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order. A null field prints as the text "null", and
		// typeCat prints through its own toString.
		return "MySqlTableModel(tableCat=" + this.getTableCat() + ", tableName=" + this.getTableName() + ", selfReferencingColName=" + this.getSelfReferencingColName() + ", tableSchem=" + this.getTableSchem() + ", typeSchem=" + this.getTypeSchem() + ", typeCat=" + this.getTypeCat() + ", tableType=" + this.getTableType() + ", remarks=" + this.getRemarks() + ", refGeneration=" + this.getRefGeneration() + ", typeName=" + this.getTypeName() + ")";
	}
}
