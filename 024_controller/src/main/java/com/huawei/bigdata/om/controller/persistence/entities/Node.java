/*
 * Maps one row of OM_NODES, keyed by the node id string. Each row holds a host's addresses, names,
 * placement (rack, AZ, node group, cluster id) and hardware and OS details. Hibernate's
 * second-level cache holds these rows with read-write concurrency. The detached state lives in a
 * transient boolean that reaches the IS_DETACHED column as 1 or 0 only through the getDetachedFlag
 * and setDetachedFlag property pair. toNodeIdentity copies the identity-related fields into a
 * NodeIdentity.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Node entity for Inner Node details
 *
 */
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Entity
@Table(name = "OM_NODES")
public class Node extends BaseEntity<Node> implements Serializable {

    @Id
    @Column(name = "NODE_ID")
    private String nodeId;

    @Column(name = "IP")
    private String ip;

    @Column(name = "BUSINESSIP")
    private String hostBusinessIp;

    @Column(name = "NODE_NAME")
    private String nodeName;

    @Column(name = "HOSTNAME")
    private String hostName;


    @Column(name = "RACKNAME")
    private String rackName;

    @Column(name = "AZ")
    private String az;

    @Column(name = "CPUARCHITECTURE")
    private String cpuArchitecture;

    @Column(name = "NODE_GROUP")
    private String nodeGroup;

    @Column(name = "OSVERION")
    private String osVersion;

    /**
     * A primitive int, so an entity built in code without a call to setClusterId holds 0 rather
     * than null.
     */
    @Column(name = "CLUSTER_ID")
    private int clusterId;

    @Column(name = "PHYSICALCPU")
    private String physicalCpu;

    @Column(name = "NO_OF_CPUS")
    private String noOfCPUs;

    /**
     * mappedBy makes RoleInstance's node field the owner of this link. Adding or removing items
     * here alone does not change the stored rows; the node has to be set on the RoleInstance side.
     */
    @OneToMany(mappedBy = "node")
    private Collection<RoleInstance> roleInstances;

    /**
     * The Java transient keyword keeps JPA from mapping this field directly; its value is saved
     * and loaded through the IS_DETACHED property methods below.
     */
    private transient boolean detached;

    @Access(AccessType.PROPERTY)
    @Column(name = "OPERATION_STATUS")
    private String operationStatus;

    /**
     * columnDefinition TEXT only affects schema generation, asking for a TEXT column instead of
     * the default VARCHAR length.
     */
    @Column(name = "EXPANDCARDS",columnDefinition = "TEXT")
    private String expandCards;

    @Column(name = "HARDWARETYPE")
    private String hardwareType;

    @Column(name = "MAINTENANCE_MODE")
    private String maintenanceMode;

    public String getNoOfCPUs() {
        return noOfCPUs;
    }

    public void setNoOfCPUs(String noOfCPUs) {
        this.noOfCPUs = noOfCPUs;
    }

    public String getMaintenanceMode() {
        return maintenanceMode;
    }

    public void setMaintenanceMode(String maintenanceMode) {
        this.maintenanceMode = maintenanceMode;
    }

    public String getPhysicalCpu() {
        return physicalCpu;
    }

    public void setPhysicalCpu(String physicalCpu) {
        this.physicalCpu = physicalCpu;
    }

    /**
     * @return nodeId
     */
    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * @param cpuArc
     */
    public void setCpuArchitecture(String cpuArc) {
        this.cpuArchitecture = cpuArc;
    }

    /**
     * @return cpuArchitecture
     */
    public String getCpuArchitecture() {
        return cpuArchitecture;
    }

    /**
     * @param osversion
     */
    public void setOsVersion(String osversion) {
        this.osVersion = osversion;
    }

    /**
     * @return osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * @return ip address
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHostBusinessIp() {
        return hostBusinessIp;
    }

    public void setHostBusinessIp(String hostBusinessIp) {
        this.hostBusinessIp = hostBusinessIp;
    }

    /**
     * @return hostName
     */
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * @return rackName
     */
    public String getRackName() {
        return rackName;
    }

    public void setRackName(String rackName) {
        this.rackName = rackName;
    }

    public Collection<RoleInstance> getRoleInstances() {
        return roleInstances;
    }

    public void setRoleInstances(Collection<RoleInstance> roleInstances) {
        this.roleInstances = roleInstances;
    }

    /**
     * @return clusterId
     */
    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * @return az
     */
    public String getAz() {
        return az;
    }

    /**
     * @param az
     */
    public void setAz(String az) {
        this.az = az;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    /**
     * Property access makes JPA read this getter when writing IS_DETACHED, turning the boolean
     * into 1 for detached and 0 otherwise.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "IS_DETACHED")
    public int getDetachedFlag() {
        if (detached) {
            return 1;
        }
        return 0;
    }

    /**
     * JPA calls this when loading IS_DETACHED. Only the exact value 1 sets detached, so 0, 2 and
     * -1 all read back as not detached.
     */
    public void setDetachedFlag(int detached) {
        if (detached == 1) {
            this.detached = true;
        } else {
            this.detached = false;
        }
    }

    public boolean isDetached() {
        return detached;
    }

    /**
     * Changes the same flag as setDetachedFlag, so whichever setter ran last decides what
     * getDetachedFlag writes next.
     */
    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    public String getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(String operationStatus) {
        this.operationStatus = operationStatus;
    }

    public String getExpandCards() {
        return expandCards;
    }

    public void setExpandCards(String expandCards) {
        this.expandCards = expandCards;
    }

    public String getNodeGroup() {
        return nodeGroup;
    }

    public void setNodeGroup(String nodeGroup) {
        this.nodeGroup = nodeGroup;
    }


    @Override
    public Class<Node> getType() {
        return Node.class;
    }

    @Override
    public Object getPrimaryKey() {
        return nodeId;
    }

    /**
     * To NodeIdentity
     *
     * @return NodeIdentity
     */
    public NodeIdentity toNodeIdentity() {
        // The IP is passed as both the second and the fourth argument. Node name, node group,
        // cluster id, CPU count, maintenance mode, operation status and the detached flag are not
        // carried over.
        NodeIdentity nodeIdentity = new NodeIdentity(this.getNodeId(), this.getIp(), this.getHostName(), this.getIp(),
                this.getHostBusinessIp(),
                this.getRackName(), this.getCpuArchitecture(), this.getOsVersion(), this.getPhysicalCpu(),
                this.getExpandCards(),
                this.getAz(), this.getHardwareType());
        return nodeIdentity;

    }
}
