package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class SspSysConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SspConfiguration> configurations;
}
