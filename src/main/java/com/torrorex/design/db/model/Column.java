package com.torrorex.design.db.model;

import java.io.Serializable;

/**
 * 列的元数据
 */
public interface Column extends Serializable {
}
