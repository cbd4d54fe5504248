package com.torrorex.design.db.model;

import java.io.Serializable;

/**
 * 数据库的元数据
 */
public interface Database extends Serializable {
}
