/*
 * Unchecked exception with constructors for no details, a cause, a message, or a message plus
 * cause, each passed on to RuntimeException.
 */
package app.error;

/**
 * 错误集合
 */

public class AppException  extends RuntimeException{

    public AppException() {
    }

    /**
     * 通过明确的异常来构造
     */
    public AppException(Exception e){
        super(e);
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Exception e){
        super(message, e);
    }
}
