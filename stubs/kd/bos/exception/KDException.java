/* Stand-in for the host platform (kd.bos): the platform's runtime exception. */
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(ErrorCode errorCode) {
        this(errorCode, errorCode.getMessage(), null);
    }

    public KDException(ErrorCode errorCode, String message, Throwable cause) {
        super(errorCode.getCode() + ": " + errorCode.getMessage() + (message == null || message.isEmpty() ? "" : " " + message), cause);
    }
}
