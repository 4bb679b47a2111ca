/*
 * One alarm definition as a definitions query returns it: id, severity level, name, shield status
 * and owning service.
 */
package com.huawei.bigdata.om.controller.api.common.alarms.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class AlarmDefinitionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private int level;

    private String name;

    private int shieldStatus;

    private String serviceName;
}
