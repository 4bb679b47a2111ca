/*
 * Models a cluster heartbeat report: cluster status, version, license usage per product, installed
 * services, node count, abnormal nodes and a disaster-recovery flag, with Lombok generating
 * accessors, equals, hashCode and toString. The three list fields start out null and are filled
 * through chained add methods rather than built up front. Each single-item adder drops a null item
 * and wraps the item in a one-element list before handing it to its bulk adder. The bulk adder is
 * the only place that skips empty input and creates the list on first use.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

import org.apache.commons.collections4.CollectionUtils;

@Data
@ToString
@NoArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE)
public class APIHeartBeatInfo {
    @ApiModelProperty("集群状态")
    String clusterStatus;
    @ApiModelProperty("集群版本")
    String version;
    @ApiModelProperty("license使用量(cpu使用量)")
    List<LicenseInfo> licenseUsed;
    @ApiModelProperty("license版本")
    String licenseVersion;
    @ApiModelProperty("服务(已经安装的服务)")
    List<ServiceInfo> services;
    @ApiModelProperty("节点数")
    String nodeNum;
    @ApiModelProperty("不正常节点信息")
    List<NodeInfo> abnormalNodes;
    @ApiModelProperty("容灾集群标志")
    String drMark;

    public APIHeartBeatInfo addLicenseInfo(LicenseInfo licenseInfo) {
        if (Objects.isNull(licenseInfo)) {
            return this;
        }
        // Builds the one-element list with an instance initializer in an anonymous ArrayList
        // subclass, so the bulk method's checks and lazy creation apply here too.
        return addLicenseInfos(new ArrayList<LicenseInfo>() {
            {
                add(licenseInfo);
            }
        });
    }

    public APIHeartBeatInfo addLicenseInfos(List<LicenseInfo> licenseInfos) {
        // A null or empty list changes nothing, so a field never given items stays null rather
        // than becoming an empty list.
        if (CollectionUtils.isEmpty(licenseInfos)) {
            return this;
        }
        // Creates the list on first use, otherwise appends to the list the field already holds,
        // including one set through the setter; items are not de-duplicated, so adding the same
        // one twice stores it twice.
        this.licenseUsed = Objects.isNull(this.licenseUsed) ? new ArrayList<>() : this.licenseUsed;
        this.licenseUsed.addAll(licenseInfos);
        return this;
    }

    public APIHeartBeatInfo addServiceInfo(ServiceInfo serviceInfo) {
        if (Objects.isNull(serviceInfo)) {
            return this;
        }
        return addServiceInfos(new ArrayList<ServiceInfo>() {
            {
                add(serviceInfo);
            }
        });
    }

    public APIHeartBeatInfo addServiceInfos(List<ServiceInfo> serviceInfos) {
        if (CollectionUtils.isEmpty(serviceInfos)) {
            return this;
        }
        this.services = Objects.isNull(this.services) ? new ArrayList<>() : this.services;
        this.services.addAll(serviceInfos);
        return this;
    }

    public APIHeartBeatInfo addAbnormalNode(NodeInfo abnormalNode) {
        if (Objects.isNull(abnormalNode)) {
            return this;
        }
        return addAbnormalNodes(new ArrayList<NodeInfo>() {
            {
                add(abnormalNode);
            }
        });
    }

    public APIHeartBeatInfo addAbnormalNodes(List<NodeInfo> abnormalNodes) {
        if (CollectionUtils.isEmpty(abnormalNodes)) {
            return this;
        }
        this.abnormalNodes = Objects.isNull(this.abnormalNodes) ? new ArrayList<>() : this.abnormalNodes;
        this.abnormalNodes.addAll(abnormalNodes);
        return this;
    }

    /**
     * One license usage entry, pairing a product name with its CPU usage, both kept as strings.
     */
    @Data
    @ToString
    @AllArgsConstructor
    @NoArgsConstructor
    @FieldDefaults(level = AccessLevel.PRIVATE)
    public static class LicenseInfo {
        @ApiModelProperty("产品名称")
        String productName;
        @ApiModelProperty("cpu使用量")
        String cpuUse;
    }

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @FieldDefaults(level = AccessLevel.PRIVATE)
    public static class ServiceInfo {
        @ApiModelProperty("服务名称")
        String name;
        @ApiModelProperty("服务显示名称")
        String displayName;
        @ApiModelProperty("组件名称")
        String componentName;
    }

    @Data
    @ToString
    @AllArgsConstructor
    @NoArgsConstructor
    @FieldDefaults(level = AccessLevel.PRIVATE)
    public static class NodeInfo {
        @ApiModelProperty("ip地址")
        String ipAddress;
        @ApiModelProperty("主机状态")
        String hostStatus;
    }
}
