/*
 * Web-layer view of one cluster host: its addresses, rack and az, resource figures, health and
 * operational status, OMS flags, role instances and owning cluster. convertFrom pulls only the ip
 * address, the az and, optionally, the rack from a controller Node, and every other field is
 * filled through setters. Resource figures are kept as strings, so their format and units are
 * whatever the caller supplies. Only five fields are bound to XML, and the rest travel through the
 * bean getters.
 */
package com.huawei.bigdata.om.web.model.cluster;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.om.controller.api.model.ExpandCard;
import com.huawei.bigdata.om.web.model.AbstractDescribableModel;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Unknown JSON properties are ignored. With XmlAccessType.NONE only annotated members reach XML,
 * in the propOrder sequence, so hostName, the usage figures, health and the rest are absent from
 * XML output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(namespace = "web", propOrder = {"name", "ipAddress", "businessIpAddress", "rack", "description", "az"})
@XmlRootElement(name = "node")
public class Node extends AbstractDescribableModel
{

    // Not bound to XML and not set by convertFrom; it is filled only through setControllerId.
    private String controllerId;

    // Overwritten by convertFrom with whatever the controller node returns, null included.
    @XmlElement(name = "ipAddress")
    private String ipAddress;

    @XmlElement(name = "businessIpAddress")
    private String businessIpAddress;

    // Copied by convertFrom only when needRack is true. Otherwise it keeps its previous value,
    // which is null on a new Node.
    @XmlElement(name = "rack")
    private String rack;

    @XmlElement(name = "az")
    private String az;

    private String hostName;

    private String nodeGroup;

    // Memory, disk, CPU count and swap figures are plain strings, with no parsing or unit checks
    // here.
    private String totalMemory;

    private String availableMemory;

    private String totalHardDiskSpace;

    private String availableHardDiskSpace;

    private String noOfCPUs;

    private String availableSwapMemory;

    private String totalSwapMemory;

    private String cpuUsage;

    private String diskUsage;

    // Exposed through getHealth and setHealth, so by bean naming the property is health, not
    // healthStatus.
    private Health healthStatus;

    private String memoryUsage;

    private String swapMemoryUsage;

    // The getter and setter pass the array reference itself, so later changes a caller makes to
    // the array show up in this Node.
    private FileSystem[] filesInfo;

    private OperationalStatus operationalStatus;

    private String networkRead;

    private String networkWrite;

    // Boxed and starts as false, but setIsOMSNode accepts null, after which getIsOMSNode returns
    // null.
    private Boolean isOMSNode = false;

    // Starts at 0 and is stored exactly as given to setOmsHaStatus, with no range check.
    private int omsHaStatus = 0;

    // Holds controller-side role instance objects directly, not web-layer models; it is null until
    // set.
    private Collection<com.huawei.bigdata.om.controller.api.model.RoleInstance> instances;

    private int clusterId;

    private String clusterName;

    // Null until setExpandCards is called; the getter returns the stored list itself.
    private List<ExpandCard> expandCards;

    public Node() {
        super();
    }

    public String getAz() {
        return az;
    }

    public void setAz(String az) {
        this.az = az;
    }

    public String getAvailableHardDiskSpace() {
        return availableHardDiskSpace;
    }

    public void setAvailableHardDiskSpace(String availableHardDiskSpace) {
        this.availableHardDiskSpace = availableHardDiskSpace;
    }

    public String getAvailableMemory() {
        return availableMemory;
    }

    public void setAvailableMemory(String availableMemory) {
        this.availableMemory = availableMemory;
    }

    public String getAvailableSwapMemory() {
        return availableSwapMemory;
    }

    public void setAvailableSwapMemory(String availableSwapMemory) {
        this.availableSwapMemory = availableSwapMemory;
    }

    public FileSystem[] getFilesInfo() {
        return filesInfo;
    }

    public void setFilesInfo(FileSystem[] filesInfo) {
        this.filesInfo = filesInfo;
    }

    public Health getHealth() {
        return healthStatus;
    }

    public void setHealth(Health health) {
        this.healthStatus = health;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getBusinessIpAddress() {
        return businessIpAddress;
    }

    public void setBusinessIpAddress(String businessIpAddress) {
        this.businessIpAddress = businessIpAddress;
    }

    public String getNoOfCPUs() {
        return noOfCPUs;
    }

    public void setNoOfCPUs(String noOfCPUs) {
        this.noOfCPUs = noOfCPUs;
    }

    public String getTotalHardDiskSpace() {
        return totalHardDiskSpace;
    }

    public void setTotalHardDiskSpace(String totalHardDiskSpace) {
        this.totalHardDiskSpace = totalHardDiskSpace;
    }

    public String getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public String getTotalSwapMemory() {
        return totalSwapMemory;
    }

    public void setTotalSwapMemory(String totalSwapMemory) {
        this.totalSwapMemory = totalSwapMemory;
    }

    public String getRack() {
        return rack;
    }

    public void setRack(String rack) {
        this.rack = rack;
    }

    public OperationalStatus getOperationalStatus() {
        return operationalStatus;
    }

    public void setOperationalStatus(OperationalStatus operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    public String getControllerId() {
        return controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public String getSwapMemoryUsage() {
        return swapMemoryUsage;
    }

    public void setSwapMemoryUsage(String swapMemoryUsage) {
        this.swapMemoryUsage = swapMemoryUsage;
    }

    public String getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(String diskUsage) {
        this.diskUsage = diskUsage;
    }

    // A caller that unboxes this into a boolean gets a NullPointerException if null was set.
    public Boolean getIsOMSNode() {
        return isOMSNode;
    }

    public void setIsOMSNode(Boolean isOMSNode) {
        this.isOMSNode = isOMSNode;
    }

    public List<ExpandCard> getExpandCards() {
        return expandCards;
    }

    public void setExpandCards(List<ExpandCard> expandCards) {
        this.expandCards = expandCards;
    }

    // Returns at once on null, leaving all fields as they were. Otherwise ipAddress and az are
    // always overwritten, and rack only when needRack is true. For example, with needRack false on
    // a new Node, rack stays null.
    public void convertFrom(com.huawei.bigdata.om.controller.api.model.Node controlelrNode, boolean needRack)
    {
        if (null == controlelrNode) {
            return;
        }
        this.ipAddress = controlelrNode.getIpAddress();
        this.az = controlelrNode.getAz();

        if (needRack) {
            this.rack = controlelrNode.getRack();
        }
    }

    public String getNetworkRead() {
        return networkRead;
    }

    public void setNetworkRead(String networkRead) {
        this.networkRead = networkRead;
    }

    public String getNetworkWrite() {
        return networkWrite;
    }

    public void setNetworkWrite(String networkWrite) {
        this.networkWrite = networkWrite;
    }

    public Collection<com.huawei.bigdata.om.controller.api.model.RoleInstance> getInstances() {
        return instances;
    }

    public void setInstances(Collection<com.huawei.bigdata.om.controller.api.model.RoleInstance> instances) {
        this.instances = instances;
    }

    public int getOmsHaStatus() {
        return omsHaStatus;
    }

    public void setOmsHaStatus(int omsHaStatus) {
        this.omsHaStatus = omsHaStatus;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

}
