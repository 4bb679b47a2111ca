/*
 * Carries one protect group's entry in a heartbeat reply: the group id, an enable flag and the
 * newest state timestamp. When the flag is false, the AP cluster need not sync this group's state.
 * Because it extends Response, it also carries the base response fields.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access makes JAXB read and write the private fields directly rather than the Lombok
 * accessors.
 */
@XmlRootElement(name = "heartBeatProtectGroup")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class HeartBeatProtectGroup extends Response {
    /**
     * protectgroup的ID
     */
    private long groupId;

    /**
     * protectgroup的使能标志，如果为false的话，AP集群不需要在去同步这个protectgroup的状态
     */
    private boolean enable;

    /**
     * 对端PG的最新状态的时间戳，同步心跳里面消息最大的时间戳
     */
    private long stateTimestamp;
}
