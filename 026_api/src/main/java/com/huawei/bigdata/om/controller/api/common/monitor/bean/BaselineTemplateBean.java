/*
 * Carries one baseline template as plain strings, among them alarm level, compare type, value and
 * service name; Lombok generates accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class BaselineTemplateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alarmLevel;

    private String apply;

    private String applyDate;

    private String applyDateType;

    private String compareType;

    private String templateName;

    private String value;

    private String serviceName;

    private String source;
}
