package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperationConfigurations implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deleteConfigurations;

    private String mergeConfigurations;

    private boolean fastMode;
}
