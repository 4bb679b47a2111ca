package com.huawei.bigdata.om.controller.api.common.alarms.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class DefinitionsQueryCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String lan;

    // the controller filters with int values: a level of 0 or less matches any severity
    private int level;

    private Integer limit;

    private Integer offset;

    private String order;

    private String orderBy;

    private String serviceName;

    // a negative shield status, as when the query names none, lists shielded and unshielded alarms
    private int shieldStatus = -1;

    private String source;
}
