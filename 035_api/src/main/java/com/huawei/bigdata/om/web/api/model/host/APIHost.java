/*
 * Holds one host's description for the web API: its cluster, addresses, resource totals and usage,
 * running state, partitions, instances and placement (rack, node group, AZ). Lombok generates the
 * accessors, and equality and hashing compare every field, nested lists included. Swagger reads
 * each field's annotation to document the model.
 */
package com.huawei.bigdata.om.web.api.model.host;

import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.cluster.APIExpandCard;
import com.huawei.bigdata.om.web.api.model.cluster.APIFileSystemDetails;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceInfo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Data
@ToString
@EqualsAndHashCode
public class APIHost {
    /**
     * As a primitive, this stays 0 when no cluster ID is set.
     */
    @ApiModelProperty("集群ID")
    private int clusterId;

    @ApiModelProperty("集群名称")
    private String clusterName;

    @ApiModelProperty("主机IP")
    private String ip;

    @ApiModelProperty("主机业务IP。如果是双平面组网，业务IP可以不同于ipAddress。ipAddress为管理平面的IP。")
    private String businessIp;

    @ApiModelProperty("主机名")
    private String hostname;

    @ApiModelProperty("主机类型")
    private APIHostType hostType;

    /**
     * The memory, disk, swap, CPU and network figures are all Strings in the units their
     * annotations give, so callers must parse them before doing arithmetic.
     */
    @ApiModelProperty("内存总量，单位MB")
    private String totalMemory;

    @ApiModelProperty("剩余内存，单位MB")
    private String availableMemory;

    @ApiModelProperty("磁盘总量，单位GB")
    private String totalHardDiskSpace;

    @ApiModelProperty("磁盘剩余量，单位GB")
    private String availableHardDiskSpace;

    @ApiModelProperty("CPU核数")
    private String cpuCores;

    @ApiModelProperty("剩余的Swap内存，单位MB")
    private String availableSwapMemory;

    @ApiModelProperty("Swap内存总量，单位MB")
    private String totalSwapMemory;

    @ApiModelProperty("CPU百分比")
    private String cpuUsage;

    /**
     * Starts as UNKNOWN, so a host whose status was never set still reports a value rather than
     * null.
     */
    @ApiModelProperty("主机运行状态")
    private APIHostStatus runningStatus = APIHostStatus.UNKNOWN;

    /**
     * Starts as an empty list, so callers can iterate it without a null check.
     */
    @ApiModelProperty("主机分区列表")
    private List<APIFileSystemDetails> fileSystemDetails = new ArrayList<>();

    @ApiModelProperty("所属机架")
    private String rack;

    @ApiModelProperty("所属节点组")
    private String nodeGroup;

    @ApiModelProperty("防火墙是否打开")
    private String fireWallOn;

    @ApiModelProperty("网络接收速度，单位Byte/s")
    private String networkRead;

    @ApiModelProperty("网络发送速度, 单位Byte/s")
    private String networkWrite;

    /**
     * Also starts empty, for the same reason.
     */
    @ApiModelProperty("主机上所有实例。")
    private List<APIInstanceInfo> instances = new ArrayList<>();

    @ApiModelProperty("操作系统类型")
    private String osType;

    @ApiModelProperty("主机平台类型，例如X86,ARM等")
    private String platform;

    @ApiModelProperty("节点是否为OMS主备节点")
    private APINodeOMSType nodeOMSType = APINodeOMSType.NON_OMS;

    @ApiModelProperty("物理CPU核数")
    private String physicalCpuCores;

    /**
     * Unlike the other lists, this has no initializer, so it stays null until it is set.
     */
    @ApiModelProperty("扩展卡列表")
    private List<APIExpandCard> expandCards;

    @ApiModelProperty("AZ名称")
    private String az;

    /**
     * A primitive, so this reads false when it is not set.
     */
    @ApiModelProperty("主机是否为专属机器")
    private boolean exclusiveMachine;

    /**
     * Starts as OFF unless a caller sets another mode.
     */
    @ApiModelProperty("维护模式")
    private APIMaintenanceMode maintenanceMode = APIMaintenanceMode.OFF;
}
