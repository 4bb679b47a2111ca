/*
 * Carries the reply to a heartbeat between the two disaster-recovery clusters. It gives the peer's
 * version, its active/standby role relative to this cluster, the protection enable flag, the
 * newest state timestamp, one entry per protect group, the peer's cluster info and the result of a
 * start or stop operation. The receiver compares any listed group it also holds against its own
 * copy. When protection is disabled, a mismatched group state raises no alarm.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

import com.huawei.bigdata.om.disaster.api.model.operation.DisasterOperation;
import com.huawei.bigdata.om.disaster.api.model.protect.ActiveStatus;
import com.huawei.bigdata.om.disaster.api.model.response.Response;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A new reply starts with an empty protectGroups list rather than null; syncClusterInfo and
 * operation stay null until set.
 */
@XmlRootElement(name = "heartBeatResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class HeartBeatResponse extends Response {

    /**
     * 对端的版本号
     */
    private String version;

    /**
     * 对端角色，这个角色之前服务内的角色不一样，是本端主备关系的
     */
    private ActiveStatus role;

    /**
     * 本端集群的复制使能标志，如果AP集群disable，则PG状态不一致时候不需要触发告警
     */
    private boolean enableProtect;

    /**
     * 对端集群的最新状态的时间戳，同步心跳里面消息最大的时间戳
     */
    private long stateTimestamp;

    /**
     * 对端集群的PG的信息，如果自己也有这个PG，则需要比较状态信息
     */
    private List<HeartBeatProtectGroup> protectGroups = new ArrayList<HeartBeatProtectGroup>();

    /**
     * 对端集群实例ID信息
     */
    private SyncClusterInfo syncClusterInfo;

    /**
     * 操作信息，用于判断启动/停止任务命令发送是否成功
     */
    private DisasterOperation operation;
}
