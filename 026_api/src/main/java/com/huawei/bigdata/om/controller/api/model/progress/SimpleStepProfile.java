package com.huawei.bigdata.om.controller.api.model.progress;

import lombok.Data;

import java.io.Serializable;

@Data
public class SimpleStepProfile implements Serializable {
    private static final long serialVersionUID = 1L;
}
