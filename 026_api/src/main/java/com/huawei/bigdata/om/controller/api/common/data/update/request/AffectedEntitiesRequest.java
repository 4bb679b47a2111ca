package com.huawei.bigdata.om.controller.api.common.data.update.request;

import lombok.Data;

import java.io.Serializable;

@Data
public class AffectedEntitiesRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String services;
}
