/*
 * Holds the state of one role instance for exchange as XML through JAXB and for Java
 * serialization. It covers the instance's identity (name, codename, id, role and service names),
 * the node it runs on, its operational, health, HA and configuration status, and flags for which
 * management operations it supports. Field access is used, so JAXB reads and writes the fields
 * directly and the getters and setters play no part in the XML mapping. Each getter and setter
 * only reads or stores its field, with no checks. The defaults set here stay in place after
 * unmarshalling when the matching element is absent.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 节点实例的持久化类
 *
 */
@XmlRootElement(name = "roleInstance")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class RoleInstance implements Serializable {
    /**
     * 序列化版本标识
     */
    private static final long serialVersionUID = 7150934963961766079L;

    /**
     * Fields without annotations map to XML elements named after the field itself; only the
     * annotated fields below are renamed.
     */
    private String name;

    private String codename;

    private Node node;

    private Action action;

    private String id;

    /**
     * Written to XML as entityState, not operationalStatus, and starts as UNKNOWN until a status
     * is set.
     */
    @XmlElement(name = "entityState")
    private EntityState operationalStatus = EntityState.UNKNOWN;

    /**
     * Health starts as UNKNOWN on its own, apart from operationalStatus; the two are changed
     * through separate setters.
     */
    @XmlElement(name = "healthStatus")
    private EntityHealthState healthStatus = EntityHealthState.UNKNOWN;
    
    /**
     * Starts as NONE rather than null, so callers can compare it without a null check unless a
     * setter stores null.
     */
    @XmlElement(name = "haStatus")
    private ProcessHAState haStatus = ProcessHAState.NONE;

    /**
     * Each instance starts with its own new ConfigurationStatus rather than null; written to XML
     * as configurationStatus.
     */
    @XmlElement(name = "configurationStatus")
    private ConfigurationStatus configStatus = new ConfigurationStatus();
    
    private String roleName;
    
    private String serviceName;
    
    //角色实例对应的webUI地址
	private String webUIAddress;
	
	/**
	 * Under field access the XML element is named isServiceRole, not serviceRole as the
	 * isServiceRole/setServiceRole accessor pair would suggest.
	 */
	private boolean isServiceRole = true; // 默认为true, 是数据模型中的服务角色
	
	/**
	 * -1 is the starting value before any cluster is assigned; setClusterId does not reject it or
	 * any other int.
	 */
	private int clusterId = -1;
	
	private String pairName;
	
	// 标记为备,角色名称前需要加备 例如:备ZkServer
	private String addition;
	
	//关联实例有变化的变更ID
	@XmlElement(name = "relationPair")
	private List<String> relationPair;	
	
	/**
     * 关联实例
     */
	private String relationInstances;
	
	/**
     * 角色管理支持退服
     */
    protected boolean supportDecom = false;
    /**
     * 角色管理支持重装
     */
    protected boolean supportReinstall = true;
    /**
     * RoleType
     */
    protected String roleType;
    
    private RoleInstanceGroup instanceGroup;
    
    /**
     * 角色管理支持一键收集堆栈到指定路径
     */
    private boolean supportCollectStackInfo = false;
    
	public String getRelationInstances() {
		return relationInstances;
	}

	public void setRelationInstances(String relationInstances) {
		this.relationInstances = relationInstances;
	}

    /**
     * @return 返回 name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name 设置 name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return 返回 node
     */
    public Node getNode() {
        return node;
    }

    /**
     * @param node 设置 node
     */
    public void setNode(Node node) {
        this.node = node;
    }

    /**
     * @return 返回 action
     */
    public Action getAction() {
        return action;
    }

    /**
     * @param action 设置 action
     */
    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Only name and node appear, so two instances with the same name on the same node print
        // the same even when their id or status differ.
        return "RoleInstance [name=" + name + ", node=" + node + "]";
    }

    /**
     * @return 返回 operationalStatus
     */
    public EntityState getOperationalStatus() {
        return operationalStatus;
    }

    /**
     * @param operationalStatus 设置 operationalStatus
     */
    public void setOperationalStatus(EntityState operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    /**
     * @return 返回 codename
     */
    public String getCodename() {
        return codename;
    }

    /**
     * @param codename 设置 codename
     */
    public void setCodename(String codename) {
        this.codename = codename;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        // Static accessor for the serialization constant; because the constant is static, JAXB
        // does not write it.
        return serialVersionUID;
    }

    public EntityHealthState getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(EntityHealthState healthStatus) {
        this.healthStatus = healthStatus;
    }

    /**
     * @return 返回 id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id 设置 id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return roleName
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * @param roleName 要设置的 roleName
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
    
    /**
     * @return 返回 haStatus
     */
    public ProcessHAState getHaStatus() {
        return haStatus;
    }

    /**
     * @param haStatus 设置 haStatus
     */
    public void setHaStatus(ProcessHAState haStatus) {
        this.haStatus = haStatus;
    }

    /**
     * @return 返回 webUIAddress
     */
    public String getWebUIAddress() {
        return webUIAddress;
    }

    /**
     * @param webUIAddress 设置 webUIAddress
     */
    public void setWebUIAddress(String webUIAddress) {
        this.webUIAddress = webUIAddress;
    }

    public ConfigurationStatus getConfigStatus() {
        return configStatus;
    }

	/**
	 * Accepts null, which then replaces the default instance created at construction.
	 */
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

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public String getPairName() {
        return pairName;
    }

    public void setPairName(String pairName) {
        this.pairName = pairName;
    }
    
    /**
     * @return 返回 addition
     */
    public String getAddtion() {
        // Reads the addition field; its XML element is named addition after the field, whatever
        // the accessor names are.
        return addition;
    }

    /**
     * @param addition 设置 addition
     */
    public void setAddtion(String addition) {
        this.addition = addition;
    }

    /**
     * @return 返回supportDecom
     */
    public boolean isSupportDecom()
    {
        // Starts false, while supportReinstall starts true; both fields are protected, so
        // subclasses may also read or change them directly.
        return supportDecom;
    }

    /**
     * @param supportDecom 设置 supportDecom
     */
    public void setSupportDecom(boolean supportDecom)
    {
        this.supportDecom = supportDecom;
    }

    /**
     * @return 返回supportReinstall
     */
    public boolean isSupportReinstall()
    {
        return supportReinstall;
    }

    /**
     * @param supportReinstall 设置 supportReinstall
     */
    public void setSupportReinstall(boolean supportReinstall)
    {
        this.supportReinstall = supportReinstall;
    }

    /**
     * @return 返回roleType
     */
    public String getRoleType()
    {
        return roleType;
    }

    /**
     * @param roleType 设置 roleType
     */
    public void setRoleType(String roleType)
    {
        this.roleType = roleType;
    }

	/**
	 * Returns the stored list itself, which is null when neither a setter nor the XML has supplied
	 * one.
	 */
	public List<String> getRelationPair() {
		return relationPair;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through this instance.
	 */
	public void setRelationPair(List<String> relationPair) {
		this.relationPair = relationPair;
	}

    /**
     * @param instanceGroup 要设置的 instanceGroup
     */
    public void setInstanceGroup(RoleInstanceGroup instanceGroup)
    {
        this.instanceGroup = instanceGroup;
    }

    /**
     * @return the instanceGroup
     */
    public RoleInstanceGroup getInstanceGroup()
    {
        return instanceGroup;
    }
    /**
     * Starts false; like the other support flags it is only a stored value, with no logic here.
     */
    public void setSupportCollectStackInfo(boolean supportCollectStackInfo) {
        this.supportCollectStackInfo = supportCollectStackInfo;
    }

    public boolean isSupportCollectStackInfo() {
        return supportCollectStackInfo;
    }
}
