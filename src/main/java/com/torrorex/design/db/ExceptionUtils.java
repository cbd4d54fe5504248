/*
 * Turns any throwable into an unchecked QueryException. An existing QueryException is returned as
 * it is, so it is never wrapped twice.
 */
package com.torrorex.design.db;

/**
 * 异常工具类
 */
public class ExceptionUtils {

    /**
     * 把异常包装为 QueryException
     *
     * @param e 原异常
     * @return 可以抛出的 QueryException
     */
    public static QueryException mpe(Throwable e) {
        if (e instanceof QueryException) {
            return (QueryException) e;
        }
        return new QueryException(e.getMessage(), e);
    }
}
