package com.huawei.bigdata.om.controller.api.common.stackcollect;

import lombok.Data;

import java.io.Serializable;

@Data
public class StackInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorDescription;

    private String hostIp;

    private String name;
}
