/*
 * Holds one availability-zone configuration as a JAXB-mapped bean: host zone assignments, resource
 * pool and queue zone data, zone distances, HDFS disaster directories, and cluster-level YARN and
 * placement settings. Lombok generates its accessors, and a package-private builder offers a
 * second way to construct it.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.model.tenant.ResourcePoolAzInfo;
import com.huawei.bigdata.om.controller.api.model.tenant.SSQueueAzinfo;

import lombok.Builder;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With field access, JAXB maps every non-static, non-transient field, including the
 * package-private operationType, rather than going through the Lombok getters.
 */
@XmlRootElement(name = "azone-config-info")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class AzConfigInfo {
    //操作类型
    AzOperationType operationType;
    /**
     * These lists start empty only through the no-arg constructor; the builder assigns whatever it
     * is given, so a list left unset on the builder is null.
     */
    private List<HostAz> hostAzs = new ArrayList<HostAz>();
    private List<ResourcePoolAzInfo> resourcePoolAzInfos = new ArrayList<ResourcePoolAzInfo>();
    private List<SSQueueAzinfo> ssQueueAzinfos = new ArrayList<SSQueueAzinfo>();
    private List<AzConfigDistance> azConfigDistances = new ArrayList<AzConfigDistance>();
    private List<HdfsDisasterDirectory> hdfsDisasterDirectories = new ArrayList<>();
    // 集群配置
    private YarnAZType yarnAllowData = YarnAZType.UNKNOWN;
    private YarnAZType yarnAllowControl = YarnAZType.UNKNOWN;
    private String replicatorClassname;
    private String placementEcClassname;
    private String netTopologyImpl;
    private String topologyNodegroupAware;

    /**
     * JAXB needs this no-arg constructor to unmarshal, and it keeps the empty-list and UNKNOWN
     * defaults.
     */
    public AzConfigInfo() {

    }

    /**
     * Arguments left unset on the builder arrive as null, so yarnAllowData and yarnAllowControl
     * lose their UNKNOWN default here.
     */
    @Builder
    AzConfigInfo(AzOperationType operationType, List<HostAz> hostAzs,
                 List<ResourcePoolAzInfo> resourcePoolAzInfos,
                 List<SSQueueAzinfo> ssQueueAzinfos,
                 List<AzConfigDistance> azConfigDistances,
                 List<HdfsDisasterDirectory> hdfsDisasterDirectories,
                 YarnAZType yarnAllowData, YarnAZType yarnAllowControl, String replicatorClassname,
                 String placementEcClassname, String netTopologyImpl, String topologyNodegroupAware) {
        this.operationType = operationType;
        this.hostAzs = hostAzs;
        this.resourcePoolAzInfos = resourcePoolAzInfos;
        this.ssQueueAzinfos = ssQueueAzinfos;
        this.azConfigDistances = azConfigDistances;
        this.hdfsDisasterDirectories = hdfsDisasterDirectories;
        this.yarnAllowData = yarnAllowData;
        this.yarnAllowControl = yarnAllowControl;
        this.replicatorClassname = replicatorClassname;
        this.placementEcClassname = placementEcClassname;
        this.netTopologyImpl = netTopologyImpl;
        this.topologyNodegroupAware = topologyNodegroupAware;
    }
}
