/*
 * Stand-in for the WCC framework's database operation exception (outside code that no registry
 * serves). Unchecked, as its callers let it pass through methods that declare nothing.
 */
package org.wcc.framework.persistence.access.operator;

import java.sql.SQLException;

/**
 * A failed database operation, with an error code (the SQL state's vendor code for SQL errors).
 */
public class DBOperatorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int errCode;

    public DBOperatorException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public DBOperatorException(SQLException cause) {
        super(cause.getMessage(), cause);
        this.errCode = cause.getErrorCode();
    }

    public int getErrCode() {
        return errCode;
    }
}
