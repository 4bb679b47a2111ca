package com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck;

import lombok.Data;

import java.io.Serializable;

@Data
public class HealthCheckValueBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String objName;
}
