/*
 * Unchecked exception for AOS client and tenant operations; each public prefix is joined to a
 * cause text, as AosCommonUtil does with REGISTER_ERROR_MSG_PREFIX.
 */
package com.huawei.bigdata.om.controller.aos.exception;

public class AosOperException extends RuntimeException {
    private static final long serialVersionUID = -846660421494476633L;

    public static final String REGISTER_ERROR_MSG_PREFIX = "Regist aos client failed. Cause:";
    public static final String REGISTER_TENANT_ERROR_MSG_PREFIX = "Register default tenant failed. Cause:";
    public static final String UPDATE_TENANT_STATUS_ERROR_MSG_PREFIX = "Update tenant status failed. Cause:";
    public static final String UNREGISTER_TENANT_ERROR_MSG_PREFIX = "UnRegister tenant failed. Cause:";

    /**
     * 构造方法
     *
     * @param msg 异常信息
     */
    public AosOperException(String msg) {
        super(msg);
    }
}
