package com.huawei.bigdata.om.controller.api.common.conf;

import lombok.Data;

import java.io.Serializable;

@Data
public class ConfigurationStatus implements Serializable {
    private static final long serialVersionUID = 1L;
}
