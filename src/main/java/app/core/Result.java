/*
 * Plain holder with public mutable fields; the two-argument constructor leaves data null.
 */
package app.core;

/**
 * 一次网络访问的结果: 是否成功, 提示信息, 以及成功时返回的文本
 */
public class Result {

    /** 是否成功 */
    public boolean success;

    /** 提示信息 */
    public String message;

    /** 返回的文本 */
    public String data;

    public Result(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public Result(boolean success, String message, String data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }
}
