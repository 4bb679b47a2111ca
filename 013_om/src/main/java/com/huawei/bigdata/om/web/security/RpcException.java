/*
 * Unchecked Spring data-access exception that RpcService throws when a proxy lookup or its address
 * and port settings fail.
 */
package com.huawei.bigdata.om.web.security;

import org.springframework.dao.DataAccessException;

public class RpcException extends DataAccessException {

    private static final long serialVersionUID = -7317465120785586257L;

    public RpcException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public RpcException(String msg) {
        super(msg);
    }

    public RpcException(Throwable cause) {
        // Uses an empty message, so only the cause describes the failure.
        this("", cause);
    }

}
