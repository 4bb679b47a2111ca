package com.huawei.bigdata.om.controller.api.extern.monitor.model.base;

import lombok.Data;

import java.io.Serializable;

@Data
public class Condition implements Serializable {
    private static final long serialVersionUID = 1L;
}
