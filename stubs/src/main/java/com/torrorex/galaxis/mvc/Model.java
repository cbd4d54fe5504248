/*
 * Stand-in for the galaxis framework, which the host application supplies and which can't be had here.
 * Only the members that the design code calls.
 */
package com.torrorex.galaxis.mvc;

/**
 * 接口的返回结果: 是否成功, 消息与数据
 */
public class Model<T> {
    private final boolean success;
    private String msg;
    private final T data;

    private Model(boolean success, String msg, T data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    public static <T> Model<T> newSuccess(T data) {
        return new Model<>(true, "", data);
    }

    public static <T> Model<T> newFail(String msg) {
        return new Model<>(false, msg, null);
    }

    public Model<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
