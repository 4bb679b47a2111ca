package com.huawei.bigdata.om.controller.api.common.stackcollect;

import lombok.Data;

import java.io.Serializable;

@Data
public class StackTypeEnum implements Serializable {
    private static final long serialVersionUID = 1L;
}
