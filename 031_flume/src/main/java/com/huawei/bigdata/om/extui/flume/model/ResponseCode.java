/*
 * Status codes kept as strings: "0" for OK, "1" for warning, "-1" for error.
 */
package com.huawei.bigdata.om.extui.flume.model;

public class ResponseCode {
    public static final String OK = "0";
    public static final String WARNNING = "1";
    public static final String ERROR = "-1";
}
