package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class AzConfigDistance implements Serializable {
    private static final long serialVersionUID = 1L;

    private String distance;

    private String endAz;

    private String startAz;
}
