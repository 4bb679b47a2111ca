package com.huawei.bigdata.om.controller.api.extern.monitor.model.bar;

import lombok.Data;

import java.io.Serializable;

@Data
public class BarGraph implements Serializable {
    private static final long serialVersionUID = 1L;

    private String chartId;

    private boolean topInfo;
}
