package com.huawei.bigdata.om.controller.api.common.alarms;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An alarm the controller raises or clears: its type (alarm id), the resource it concerns, when it
 * happened and extra information.
 */
@Data
@NoArgsConstructor
public class Alarm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;

    private String source;

    private Date time;

    private String addtionInfo;

    public Alarm(String type, String source, Date time) {
        this(type, source, time, null);
    }

    public Alarm(String type, String source, Date time, String addtionInfo) {
        this.type = type;
        this.source = source;
        this.time = time;
        this.addtionInfo = addtionInfo;
    }
}
