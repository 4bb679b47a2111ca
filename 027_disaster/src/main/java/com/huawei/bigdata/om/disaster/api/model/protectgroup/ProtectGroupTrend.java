/*
 * Holds the data in XML form; unlike ProtectGroupRecord, its start and end times are longs, not
 * strings.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import com.huawei.bigdata.om.disaster.api.model.task.TaskProtectStatus;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Result of one past task of a protect group.
 */
@XmlRootElement(name = "protectGroupTrend")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ProtectGroupTrend {
    /**
     * Primitives, so unset times and counts read as 0, not null.
     */
    private long startTime;
    private long endTime;
    private int usedTime;
    private int rpo;
    private TaskProtectStatus status;
}
