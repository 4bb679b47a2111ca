package com.huawei.bigdata.om.controller.api.common.exceptions;

import lombok.Data;

import java.io.Serializable;

@Data
public class LocalizableMessage implements Serializable {
    private static final long serialVersionUID = 1L;
}
