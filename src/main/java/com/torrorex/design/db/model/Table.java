/*
 * Read-only view of table metadata: its name and its remarks.
 */
package com.torrorex.design.db.model;

import java.io.Serializable;

/**
 * 表的元数据
 */
public interface Table extends Serializable {

    String getTableName();

    String getRemarks();
}
