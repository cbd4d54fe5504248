package com.torrorex.design.db.model;

import java.io.Serializable;

/**
 * 主键的元数据
 */
public interface PrimaryKey extends Serializable {
}
