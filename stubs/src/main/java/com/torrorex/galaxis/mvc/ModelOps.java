/*
 * Stand-in for the galaxis framework, which the host application supplies and which can't be had here.
 * Only the members that the design code calls.
 */
package com.torrorex.galaxis.mvc;

/**
 * 构建 Model 的快捷方法
 */
public class ModelOps {
    public static <T> Model<T> newSuccess() {
        return Model.newSuccess(null);
    }

    public static <T> Model<T> newFail(String msg) {
        return Model.newFail(msg);
    }
}
