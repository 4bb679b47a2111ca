package com.huawei.bigdata.om.controller.api.extern.monitor.model.base;

import lombok.Data;

import java.io.Serializable;

@Data
public class MonitorBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String charts;

    private String endTime;

    private String startTime;

    private String status;
}
