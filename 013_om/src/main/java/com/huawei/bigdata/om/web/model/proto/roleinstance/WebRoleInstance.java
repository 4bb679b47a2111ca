/*
 * Describes a role instance for XML and Java serialization. It holds its name, node, service,
 * role, states, web address, pairing, capability flags and instance group. With field access, JAXB
 * binds each non-static, non-transient field directly, and four of them are renamed in XML. Status
 * fields, flags and group fields start with set defaults so an unfilled instance still reports
 * definite values.
 */
package com.huawei.bigdata.om.web.model.proto.roleinstance;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.web.model.cluster.Node;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 一个具体的实例
 * 
 */
@XmlRootElement(name = "roleInstance")
@XmlAccessorType(XmlAccessType.FIELD)
public class WebRoleInstance
    implements Serializable
{
    /**
     * 序列版本号
     */
    private static final long serialVersionUID = -4013921639324322635L;

    /**
     * 名称
     */
    private String name;

    /**
     * code名称
     */
    private String codename;

    /**
     * Being transient, this is skipped by Java serialization and, with field access, by JAXB too.
     * A deserialized or unmarshalled instance therefore has no node until setNode is called.
     */
    private transient Node node;

    /**
     * 操作状态
     */
    private Action action;

    /**
     * Null until setId is called. No constructor or default assigns it.
     */
    private String id;
    /**
     * 运行状态
     */
    @XmlElement(name = "entityState")
    private EntityState operationalStatus = EntityState.UNKNOWN;

    /**
     * 健康状态
     */
    @XmlElement(name = "healthStatus")
    private EntityHealthState healthStatus = EntityHealthState.UNKNOWN;
    /**
     * HA状态
     */
    @XmlElement(name = "haStatus")
    private ProcessHAState haStatus = ProcessHAState.NONE;

    /**
     * 配置状态
     */
    @XmlElement(name = "configurationStatus")
    private ConfigurationStatus configStatus = new ConfigurationStatus();

    /**
     * role名称
     */
    private String roleName;

    private String serviceName;

    /**
     * Null until set, since no default is given.
     */
    private String webUIAddress;

    /**
     * Defaults to true. With field access, JAXB names the XML element after this field,
     * isServiceRole, not after the accessor pair isServiceRole/setServiceRole.
     */
    private boolean isServiceRole = true;

    private String pairName;

    /**
     * Decommissioning is off unless enabled, while reinstall below is on by default. An unfilled
     * instance can therefore be reinstalled but not decommissioned.
     */
    private boolean supportDecom = false;

    private boolean supportReinstall = true;

    /**
     * Starts as an empty string rather than null, so callers comparing the group name need no null
     * check before setInstanceGroupName runs.
     */
    private String instanceGroupName = "";

    /**
     * Starts at -1 until an instance group is assigned.
     */
    private int instanceGroupID = -1;

    public EntityHealthState getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(EntityHealthState entityHealthState) {
        healthStatus = entityHealthState;
    }

    /**
     * 统一id
     * 
     * @return
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 角色名
     * 
     * @return
     */
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * ha状态
     * 
     * @return
     */
    public ProcessHAState getHaStatus() {
        return haStatus;
    }

    public void setHaStatus(ProcessHAState haStatus) {
        this.haStatus = haStatus;
    }

    /**
     * web地址
     * 
     * @return
     */
    public String getWebUIAddress() {
        return webUIAddress;
    }

    public void setWebUIAddress(String webUIAddress) {
        this.webUIAddress = webUIAddress;
    }

    /**
     * 配置同步状态
     * 
     * @return
     */
    public ConfigurationStatus getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(ConfigurationStatus configStatus) {
        this.configStatus = configStatus;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String servicename) {
        this.serviceName = servicename;
    }

    public boolean isServiceRole() {
        return isServiceRole;
    }

    public void setServiceRole(boolean isServiceRole) {
        this.isServiceRole = isServiceRole;
    }

    public String getPairName() {
        return pairName;
    }

    public void setPairName(String pairName) {
        this.pairName = pairName;
    }

    public boolean isSupportDecom() {
        return supportDecom;
    }

    public void setSupportDecom(boolean supportDecom) {
        this.supportDecom = supportDecom;
    }

    public boolean isSupportReinstall() {
        return supportReinstall;
    }

    public void setSupportReinstall(boolean supportReinstall) {
        this.supportReinstall = supportReinstall;
    }

    /**
     * Static accessor for the fixed serial version. Keeping that constant unchanged keeps
     * serialized forms readable across builds.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Prints only name and node, for example "RoleInstance [name=a, node=null]" when no node is
     * set. The node text comes from Node's own toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RoleInstance [name=").append(this.name).append(", node=").append(this.node).append("]");
        return builder.toString();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCodename() {
        return this.codename;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public Node getNode() {
        return this.node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public Action getAction() {
        return this.action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public EntityState getOperationalStatus() {
        return this.operationalStatus;
    }

    public void setOperationalStatus(EntityState operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    public void setInstanceGroupName(String instanceGroupName)
    {
        this.instanceGroupName = instanceGroupName;
    }

    public String getInstanceGroupName()
    {
        return instanceGroupName;
    }

    public void setInstanceGroupID(int instanceGroupID)
    {
        this.instanceGroupID = instanceGroupID;
    }

    public int getInstanceGroupID()
    {
        return instanceGroupID;
    }

}
