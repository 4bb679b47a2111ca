/*
 * Holds one availability zone's cluster number, name, memory, disk and CPU totals and usage with
 * their units, health, node count, storage list and practice status, bound to the XML element
 * azone-info by field access. Lombok generates the accessors, equals, hashCode, a builder and a
 * package-private all-args constructor. The no-argument constructor keeps the field initializers,
 * so health starts as UNKNOWN and storage as an empty list, while the builder skips them, leaving
 * both null unless set. The cluster number, name and the six memory, disk and CPU amounts are each
 * tagged with Integer or String through AzoneComparatorType.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.annotation.AzoneComparatorType;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Azone实体信息
 */
@XmlRootElement(name = "azone-info")
@XmlAccessorType(XmlAccessType.FIELD)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class Azone implements Serializable {

    /**
     * 无参构造函数.
     */
    public Azone() {
    }

    /**
     * Declared by hand, so Lombok does not generate toString for this class; the three unit fields
     * are left out of the output.
     */
    @Override
    public String toString() {
        // Storage entries print through the list's own toString and health through the enum's,
        // while ints such as node count are wrapped in quotes.
        return "Azone{" + "clusterId=" + clusterId + ", name='" + name + '\'' + ", totalMemory='" + totalMemory + '\''
                + ", usedMemory='" + usedMemory + '\'' + ", totalHardDiskSpace='" + totalHardDiskSpace + '\''
                + ", usedHardDiskSpace='" + usedHardDiskSpace + '\'' + ", totalCpuCores='" + totalCpuCores + '\''
                + ", usedCpuCores='" + usedCpuCores + '\'' + ", healthStatus=" + healthStatus + ", nodeCount='"
                + nodeCount + '\'' + ", storage=" + storage + ",azPracticeStatus=" + azPracticeStatus + '}';
    }

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 集群编号
     */
    @AzoneComparatorType(Integer.class)
    private int clusterId;

    /**
     * azone 名称
     */
    @AzoneComparatorType(String.class)
    private String name;

    /**
     * 总内存
     */
    @AzoneComparatorType(Integer.class)
    private int totalMemory;

    /**
     * 使用内存
     */
    @AzoneComparatorType(Integer.class)
    private int usedMemory;

    /**
     * 内存单位
     */
    private String memoryUnit;


    /**
     * 总硬盘空间
     */
    @AzoneComparatorType(Integer.class)
    private int totalHardDiskSpace;

    /**
     * 使用硬盘空间
     */
    @AzoneComparatorType(Integer.class)
    private int usedHardDiskSpace;

    /**
     * 硬盘空间单位
     */
    private String hardDiskSpaceUnit;


    /**
     * 总CPU核数
     */
    @AzoneComparatorType(Integer.class)
    private int totalCpuCores;

    /**
     * 使用CPU核数
     */
    @AzoneComparatorType(Integer.class)
    private int usedCpuCores;

    /**
     * CPU核数单位
     */
    private String cpuCoresUnit;


    /**
     * 健康状态
     */
    private EntityAzState healthStatus = EntityAzState.UNKNOWN;

    /**
     * 节点数
     */
    private int nodeCount;

    /**
     * 存储状态
     */
    private List<AzStorage> storage = new ArrayList<>();

    /**
     * 实操状态
     */
    private String azPracticeStatus;
}
