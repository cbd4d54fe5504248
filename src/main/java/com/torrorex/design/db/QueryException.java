/*
 * Unchecked exception for metadata lookup failures, optionally carrying the underlying cause, such
 * as an SQLException.
 */
package com.torrorex.design.db;

/**
 * 数据库元数据查询异常
 */
public class QueryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public QueryException(String message) {
        super(message);
    }

    public QueryException(String message, Throwable cause) {
        super(message, cause);
    }
}
