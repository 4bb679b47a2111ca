/*
 * An unchecked exception, so methods need not declare it; each constructor passes its message and
 * cause, when given, straight to RuntimeException.
 */
package com.huawei.bigdata.om.common.utils;

public class InjectionFailedException extends RuntimeException {
    
    private static final long serialVersionUID = -2260673855767477428L;

    public InjectionFailedException() {
        super();
    }

    public InjectionFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public InjectionFailedException(String message) {
        super(message);
    }

    /**
     * With only a cause, the message becomes the cause's toString, or null if the cause is null.
     */
    public InjectionFailedException(Throwable cause) {
        super(cause);
    }

    
}
