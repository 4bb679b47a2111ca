/*
 * Base checked exception that carries an integer error code and a description alongside the usual
 * cause chain. Subclasses can fill both from an OMErrorCode constant, and toString reports only
 * the code and the description.
 */
package com.huawei.bigdata.om.controller.exception;

public class OMBaseException extends Exception {
    private int errorCode;

    private String description;

    /**
     * Leaves errorCode at 0 and description null.
     */
    public OMBaseException() {
    }

    public OMBaseException(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public OMBaseException(int errorCode, String description, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 设置错误信息
     *
     * @param errorCode 错误编码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 设置描述信息
     *
     * @param description 描述信息
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /** 获取根错误详细信息 */
    public String getDetailMsg() {
        // Returns the message of the direct cause only, not of any deeper cause, and an empty
        // string when there is no cause.
        return this.getCause() != null ? this.getCause().getMessage() : "";
    }

    /** 返回错误码及描述信息 */
    @Override
    public String toString() {
        // Example: code 117 with description "Failed to parse the pack definition" gives "error
        // code:117, description:Failed to parse the pack definition"; the cause is left out.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("error code:").append(errorCode).append(", description:").append(description);
        return strBuilder.toString();
    }
}
