package com.huawei.bigdata.om.controller.api.model.disaster;

import lombok.Data;

import java.io.Serializable;

@Data
public class DRConfigCreateRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String servicePairInfos;

    private String drConfigId;
}
