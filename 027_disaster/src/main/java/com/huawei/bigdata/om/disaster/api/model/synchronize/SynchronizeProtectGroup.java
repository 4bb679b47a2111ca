/*
 * Forms one entry of a synchronization request: a protect group's id together with the id and log
 * time of the last record held for it.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * All three fields are primitive longs, so an unset entry reads as group 0 with record id and log
 * time 0.
 */
@XmlRootElement(name = "synchronizeProtectGroup")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class SynchronizeProtectGroup {

    /**
     * 保护组唯一标识
     */
    private long groupId;

    /**
     * 最后一条记录的ID
     */
    private long recordId;

    /**
     * 最后一条记录的时间
     */
    private long logTime;
}
