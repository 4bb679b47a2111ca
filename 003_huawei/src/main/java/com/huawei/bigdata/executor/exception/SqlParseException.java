/*
 * Unchecked wrapper for SQL parse failures whose message is an optional prefix, empty by default,
 * followed by the wrapped exception's own message text.
 */
package com.huawei.bigdata.executor.exception;

public class SqlParseException extends RuntimeException {

    private String extraMessage = "";

    public SqlParseException(Exception e) {
        super(e);
    }

    public SqlParseException(Exception e, String message) {
        super(e);
        extraMessage = message;
    }

    @Override
    public String getMessage() {
        return extraMessage + super.getMessage();
    }
}
