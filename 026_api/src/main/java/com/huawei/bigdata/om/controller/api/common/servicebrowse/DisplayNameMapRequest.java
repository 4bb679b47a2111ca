package com.huawei.bigdata.om.controller.api.common.servicebrowse;

import lombok.Data;

import java.io.Serializable;

@Data
public class DisplayNameMapRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
