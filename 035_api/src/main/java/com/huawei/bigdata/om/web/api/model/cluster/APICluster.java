/*
 * Swagger-documented Lombok @Data model describing one cluster: identity, counts, product packs,
 * and AZ, operation and disaster-recovery state. Fields whose annotation says modification is
 * unsupported are informational only.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.az.APIAzMode;
import com.huawei.bigdata.om.web.api.model.az.APIAzSwitch;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterClusterRole;
import com.huawei.bigdata.om.web.api.model.pack.APIPack;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.HashSet;
import java.util.Set;

@Data
public class APICluster {
    @ApiModelProperty("集群ID（不支持修改）")
    private int id;

    @ApiModelProperty("集群名称")
    private String name;


    @ApiModelProperty("认证模式（不支持修改）")
    private String authenticationMode;

    @ApiModelProperty("描述信息")
    private String description;

    @ApiModelProperty("集群创建时间（不支持修改）")
    private String creationTime;

    @ApiModelProperty("主机总数（不支持修改）")
    private int hostsNum;

    @ApiModelProperty("服务总数（不支持修改）")
    private int serviceNum;

    @ApiModelProperty("不正常的主机数（不支持修改）")
    private int badHostsNum;

    @ApiModelProperty("不正常的服务数（不支持修改）")
    private int badServiceNum;

    @ApiModelProperty("产品名称")
    private String product;

    /**
     * A HashSet, so duplicate packs collapse according to APIPack's equals and hashCode, and
     * iteration order is not fixed.
     */
    @ApiModelProperty("部件信息")
    private Set<APIPack> packs = new HashSet<>();

    /**
     * Both flags default to false on a new instance until set.
     */
    @ApiModelProperty("集群中是否安装Yarn服务")
    private boolean hasYarn = false;

    @ApiModelProperty("集群是否是首次创建")
    private boolean firstCluster = false;

    /**
     * Enum fields default to AZ mode and switch OFF, NORMAL operation and NA disaster role, so a
     * fresh instance never carries null for them.
     */
    @ApiModelProperty("集群是否已开启az容灾部署")
    private APIAzMode azMode = APIAzMode.OFF;

    @ApiModelProperty("集群是否已开启az容灾能力")
    private APIAzSwitch azSwitch = APIAzSwitch.OFF;

    @ApiModelProperty("集群的操作状态")
    private APIClusterOperationMode clusterOperationMode = APIClusterOperationMode.NORMAL;

    @ApiModelProperty("集群的容灾角色")
    private APIDisasterClusterRole disasterClusterRole = APIDisasterClusterRole.NA;

    /**
     * Unlike the enum fields above, this has no default and stays null until assigned.
     */
    @ApiModelProperty("维护模式")
    private APIMaintenanceMode maintenanceMode;
}
