package com.huawei.bigdata.om.controller.api.common.license;

import lombok.Data;

import java.io.Serializable;

@Data
public class LicCurrentUsedInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String drMark;

    private String licUsedItems;

    private String licenseVersion;
}
