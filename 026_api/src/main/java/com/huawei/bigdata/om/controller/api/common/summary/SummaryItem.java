package com.huawei.bigdata.om.controller.api.common.summary;

import lombok.Data;

import java.io.Serializable;

@Data
public class SummaryItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
