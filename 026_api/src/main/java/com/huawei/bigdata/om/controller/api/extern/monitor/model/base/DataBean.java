package com.huawei.bigdata.om.controller.api.extern.monitor.model.base;

import java.io.Serializable;

/**
 * Base of one chart data point: its display name.
 */
public class DataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
