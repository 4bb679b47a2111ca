/*
 * Holds one availability zone of a cluster for XML and Java serialization: its name, priority and
 * cluster id, plus health rates, member hosts, per-service health data, data and control flags,
 * and a migration-task flag. Lombok supplies accessors, a builder, a no-arg constructor and a
 * package-private all-args constructor. Equality uses only name, priority and clusterId, while
 * getPrimaryKey drops priority.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Field access makes JAXB read and write the private fields directly, so renaming a field changes
 * its XML element name.
 */
@XmlRootElement(name = "host-az-info")
@XmlAccessorType(XmlAccessType.FIELD)
@Builder
@Data
@EqualsAndHashCode(of = {"name", "priority", "clusterId"})
@NoArgsConstructor
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class HostAz implements Serializable {
    public static final String DEFAULT_AZ_NAME = "--";
    public static final String DEFAULT_AZ_PRIORITY = "1";
    public static final String CLUSTER_PREFIX = "cluster_";
    public static final String DEFAULT_AZ_DISTANCE = "0";
    // Used as the builder default for both azYarnHealthRate and azHdfsHealthRate, so a built zone
    // reports 80 unless a rate is set.
    public static final String DEFAULT_AZ_HEALTH_RATE = "80";

    private static final long serialVersionUID = -8292789083918884077L;
    // These three fields alone drive equals and hashCode, so two zones that differ only in health
    // or host data compare equal.
    private String name;
    private String priority;
    private String clusterId;
    /**
     * 健康率指的是某个az中yarn维度所有节点的nodemanager正常率
     */
    @Builder.Default
    private String azYarnHealthRate = DEFAULT_AZ_HEALTH_RATE;
    /**
     * 健康率指的是某个az中hdfs维度所有节点的datanode正常率
     */
    @Builder.Default
    private String azHdfsHealthRate = DEFAULT_AZ_HEALTH_RATE;
    /**
     * 存储主备的切换操作历史状态，操作成功和操作失败
     */
    private String azPracticeStatus;
    /**
     * 该az下所属的节点
     */
    private List<AzHostNode> azHostNodes;

    /**
     * 该az的健康状态信息
     */
    private EntityAzState azHealthyState;

    /**
     * 存放hdfs维度，该az中全部namespace，每个namespace包含的hdfs的健康状态信息
     */
    private List<HDAZHDFSHealthy> azHdfsHealths;
    /**
     * 存放yarn维度，该az的中全部namespace，每个namespace包含的yarn的健康状态信息
     */
    private HDAZYarnHealthy azYarnHealth;

    /**
     * 该字段主要用于记录该AZ是否支持读取
     */
    @Builder.Default
    private YarnAZType yarnAllowData = YarnAZType.UNKNOWN;
    /**
     * 该字段主要用于记录该AZ是否支持主备切换
     */
    @Builder.Default
    private YarnAZType yarnAllowControl = YarnAZType.UNKNOWN;

    /**
     * 该字段用于记录当前的节点是否有扩容缩容的数据迁移任务正在执行
     */
    @Builder.Default
    private String migrateAzTask = "false";

    // Sets only name and priority and leaves clusterId null, so getPrimaryKey then yields a key
    // with a null cluster id.
    public HostAz(String name, String priority) {
        this.name = name;
        this.priority = priority;
    }

    // Returns a new key on each call. Because priority is left out, two unequal zones such as
    // ("az1","1","c1") and ("az1","2","c1") share one key.
    public HostAzKey getPrimaryKey() {
        return new HostAzKey(clusterId, name);
    }
}
