package com.huawei.bigdata.om.controller.api.common.alarms;

import lombok.Data;

import java.io.Serializable;

@Data
public class Alarm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String addtionInfo;

    private String source;

    private String time;

    private String type;
}
