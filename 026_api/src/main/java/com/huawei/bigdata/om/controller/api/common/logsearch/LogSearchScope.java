package com.huawei.bigdata.om.controller.api.common.logsearch;

import lombok.Data;

import java.io.Serializable;

@Data
public class LogSearchScope implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String roles;

    private String service;

    private String componentName;
}
