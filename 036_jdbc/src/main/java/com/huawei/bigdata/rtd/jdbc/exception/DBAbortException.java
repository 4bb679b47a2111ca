/*
 * Checked exception that keeps its own message and cause fields instead of passing them to
 * Exception, so getMessage, toString and getThrowable all read these fields.
 */
package com.huawei.bigdata.rtd.jdbc.exception;

public class DBAbortException extends Exception {

    private static final long serialVersionUID = 1213245789413215L;

    protected String message = null;
    protected Throwable throwable = null;

    /**
     * The inherited getCause stays null; the cause is read via getThrowable.
     */
    public DBAbortException() {
        this(null, null);
    }

    public DBAbortException(String message) {
        this(message, null);
    }

    public DBAbortException(Throwable throwable) {
        this(null, throwable);
    }

    public DBAbortException(String message, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Joins the parts with colons, e.g. message "x" and no cause gives "DBAbortException:x"; with
     * neither, just "DBAbortException".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("DBAbortException");
        if (message != null) {
            sb.append(":").append(message);
        }
        if (throwable != null) {
            sb.append(":").append(throwable.toString());
        }
        return sb.toString();
    }

    public Throwable getThrowable() {
        return throwable;
    }

}
