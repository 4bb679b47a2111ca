package com.huawei.bigdata.om.controller.api.common.alarms.bean;

import lombok.Data;

import java.io.Serializable;

@Data
public class DefinitionsQueryCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String lan;

    private Integer level;

    private Integer limit;

    private Integer offset;

    private String order;

    private String orderBy;

    private String serviceName;

    private Integer shieldStatus;

    private String source;
}
