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
 * 角色实例
 */
@XmlRootElement(name = "roleInstance")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleInstance implements Serializable
{
    /**
     * 序列号版本
     */
    private static final long serialVersionUID = 7150934963961766079L;

    /**
     * 支持下线偏移
     */
    protected boolean supportDecom = false;

    /**
     * 支持实例重新安装
     */
    protected boolean supportReinstall = true;

    /**
     * 角色类型
     */
    protected String roleType;

    /**
     * 角色实例名称
     */
    private String name;

    /**
     * 角色实例代码名称
     */
    private String codename;

    /**
     * 节点
     */
    private Node node;

    /**
     * 步骤事项相关
     */
    private Action action;

    /**
     * 标识符
     */
    private String id;

    /**
     * 操作设备状态，默认位未知
     */
    @XmlElement(name = "entityState")
    private EntityState operationalStatus = EntityState.UNKNOWN;

    /**
     * 健康状况
     */
    @XmlElement(name = "healthStatus")
    private EntityHealthState healthStatus = EntityHealthState.UNKNOWN;

    /**
     * 主备状态
     */
    @XmlElement(name = "haStatus")
    private ProcessHAState haStatus = ProcessHAState.NONE;

    /**
     * 配置状态
     */
    @XmlElement(name = "configurationStatus")
    private ConfigurationStatus configStatus = new ConfigurationStatus();

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 服务名
     */
    private String serviceName;

    /**
     * Web UI 地址
     */
    private String webUIAddress;

    /**
     * 是否是服务的角色，默认true
     */
    private boolean isServiceRole = true;

    /**
     * 集群id
     */
    private int clusterId = -1;

    /**
     * 关联名字
     */
    private String pairName;

    /**
     * 附加信息
     */
    private String addition;

    /**
     * 关联名字列表
     */
    @XmlElement(name = "relationPair")
    private List<String> relationPair;

    /**
     * 关联的角色实例
     */
    private String relationInstances;

    /**
     * 角色实例组
     */
    private RoleInstanceGroup instanceGroup;

    /**
     * 角色实例支持采集栈信息，默认不支持
     */
    private boolean supportCollectStackInfo = false;

    /**
     * @see Object#toString()
     */
    @Override
    public String toString()
    {
        // Only name, node, pairName, addition, relationPair and relationInstances appear here; id,
        // roleName, serviceName and all status fields are left out, so a field must be added here
        // to show in this text.
        StringBuilder builder = new StringBuilder();

        // Null fields print literally, so an empty instance gives RoleInstance{name='null',
        // node=null, pairName='null', addition='null', relationPair=null,
        // relationInstances='null'}.
        builder.append("RoleInstance{").append("name='").append(this.name).append('\'').append(", node=")
            .append(this.node).append(", pairName='").append(this.pairName).append('\'').append(", addition='")
            .append(this.addition).append('\'').append(", relationPair=").append(this.relationPair)
            .append(", relationInstances='").append(this.relationInstances).append('\'').append('}');

        return builder.toString();
    }

    /**
     * 序列号版本
     *
     * @return 序列号版本
     */
    public static long getSerialversionuid()
    {
        // Changing serialVersionUID makes previously serialized instances fail to deserialize with
        // InvalidClassException.
        return serialVersionUID;
    }

    /**
     * 返回集群id
     *
     * @return 集群id
     */
    public int getClusterId()
    {
        // Stays -1 until a cluster id is set.
        return clusterId;
    }

    /**
     * 设置集群id
     *
     * @param clusterId 集群id
     */
    public void setClusterId(int clusterId)
    {
        this.clusterId = clusterId;
    }

    /**
     * 取得关联名字
     *
     * @return 关联名字
     */
    public String getPairName()
    {
        return pairName;
    }

    /**
     * 设置关联名字
     *
     * @param pairName 关联名字
     */
    public void setPairName(String pairName)
    {
        this.pairName = pairName;
    }

    /**
     * 返回附加信息
     *
     * @return 附加信息
     */
    public String getAddtion()
    {
        // With field access, JAXB names the XML element after the field addition, not after this
        // accessor, so renaming the field changes the XML.
        return addition;
    }

    /**
     * 设置附加信息
     *
     * @param addition 附加信息
     */
    public void setAddtion(String addition)
    {
        this.addition = addition;
    }

    /**
     * 返回角色类型
     *
     * @return 角色类型
     */
    public String getRoleType()
    {
        return roleType;
    }

    /**
     * 设置角色类型
     *
     * @param roleType 角色类型
     */
    public void setRoleType(String roleType)
    {
        this.roleType = roleType;
    }

    /**
     * 取得关联名字列表
     *
     * @return 关联名字列表
     */
    public List<String> getRelationPair()
    {
        // Returns the stored list itself, null until set; changes made through it affect this
        // instance.
        return this.relationPair;
    }

    /**
     * 设置关联名字列表
     *
     * @param relationPair 关联名字列表
     */
    public void setRelationPair(List<String> relationPair)
    {
        // Keeps the caller's list by reference rather than copying it.
        this.relationPair = relationPair;
    }

    /**
     * 取得关联的角色实例
     *
     * @return 关联的角色实例
     */
    public String getRelationInstances()
    {
        return relationInstances;
    }

    /**
     * 设置关联的角色实例
     *
     * @param relationInstances 关联的角色实例
     */
    public void setRelationInstances(String relationInstances)
    {
        this.relationInstances = relationInstances;
    }

    /**
     * 是否支持下线偏移
     *
     * @return true--支持， false--不支持
     */
    public boolean isSupportDecom()
    {
        // Defaults to false, while supportReinstall defaults to true.
        return this.supportDecom;
    }

    /**
     * 设置是否支持下线偏移
     *
     * @param supportDecom 是否支持下线偏移
     */
    public void setSupportDecom(boolean supportDecom)
    {
        this.supportDecom = supportDecom;
    }

    /**
     * 是否支持实例重新安装
     *
     * @return true--支持， false--不支持
     */
    public boolean isSupportReinstall()
    {
        return this.supportReinstall;
    }

    /**
     * 设置是否支持实例重新安装
     *
     * @param supportReinstall 是否支持实例重新安装
     */
    public void setSupportReinstall(boolean supportReinstall)
    {
        this.supportReinstall = supportReinstall;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the codename
     */
    public String getCodename()
    {
        return codename;
    }

    /**
     * @param codename the codename to set
     */
    public void setCodename(String codename)
    {
        this.codename = codename;
    }

    /**
     * @return the node
     */
    public Node getNode()
    {
        return node;
    }

    /**
     * @param node the node to set
     */
    public void setNode(Node node)
    {
        this.node = node;
    }

    /**
     * @return the action
     */
    public Action getAction()
    {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(Action action)
    {
        this.action = action;
    }

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @return the operationalStatus
     */
    public EntityState getOperationalStatus()
    {
        // Starts as UNKNOWN and is marshalled under the element entityState, not
        // operationalStatus.
        return operationalStatus;
    }

    /**
     * @param operationalStatus the operationalStatus to set
     */
    public void setOperationalStatus(EntityState operationalStatus)
    {
        // Accepts null, which replaces the UNKNOWN default.
        this.operationalStatus = operationalStatus;
    }

    /**
     * @return the healthStatus
     */
    public EntityHealthState getHealthStatus()
    {
        // Starts as UNKNOWN until a health state is set.
        return healthStatus;
    }

    /**
     * @param healthStatus the healthStatus to set
     */
    public void setHealthStatus(EntityHealthState healthStatus)
    {
        this.healthStatus = healthStatus;
    }

    /**
     * 取得主备状态
     *
     * @return 主备状态
     */
    public ProcessHAState getHaStatus() {
        // Starts as NONE until a state is set.
        return haStatus;
    }

    /**
     * 设置主备状态
     *
     * @param haStatus 主备状态
     */
    public void setHaStatus(ProcessHAState haStatus) {
        this.haStatus = haStatus;
    }

    /**
     * @return the configStatus
     */
    public ConfigurationStatus getConfigStatus()
    {
        // Each instance starts with its own ConfigurationStatus, so this is not null unless set to
        // null; the live object is returned and is marshalled as configurationStatus.
        return configStatus;
    }

    /**
     * @param configStatus the configStatus to set
     */
    public void setConfigStatus(ConfigurationStatus configStatus)
    {
        this.configStatus = configStatus;
    }

    /**
     * @return the roleName
     */
    public String getRoleName()
    {
        return roleName;
    }

    /**
     * @param roleName the roleName to set
     */
    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    /**
     * @return the serviceName
     */
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * @param serviceName the serviceName to set
     */
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    /**
     * @return the webUIAddress
     */
    public String getWebUIAddress()
    {
        return webUIAddress;
    }

    /**
     * @param webUIAddress the webUIAddress to set
     */
    public void setWebUIAddress(String webUIAddress)
    {
        this.webUIAddress = webUIAddress;
    }

    /**
     * 是否是服务的角色
     *
     * @return true--是，false--不是
     */
    public boolean isServiceRole()
    {
        // Defaults to true; under field access the XML element takes the field name isServiceRole.
        return isServiceRole;
    }

    /**
     * 设置为服务角色
     *
     * @param isServiceRole true--是，false--不是
     */
    public void setServiceRole(boolean isServiceRole)
    {
        this.isServiceRole = isServiceRole;
    }

    /**
     * 设置角色实例组
     *
     * @param instanceGroup 角色实例组
     */
    public void setInstanceGroup(RoleInstanceGroup instanceGroup)
    {
        this.instanceGroup = instanceGroup;
    }

    /**
     * 获取角色实例组
     *
     * @return 角色实例组
     */
    public RoleInstanceGroup getInstanceGroup()
    {
        // Null until a group is set.
        return this.instanceGroup;
    }

    /**
     * 设置支持采集栈信息
     *
     * @param supportCollectStackInfo true: 支持采集栈信息
     *                                false：不支持采集栈信息
     */
    public void setSupportCollectStackInfo(boolean supportCollectStackInfo)
    {
        this.supportCollectStackInfo = supportCollectStackInfo;
    }

    /**
     * 是否支持采集栈信息
     *
     * @return true：支持采集栈信息
     * false：不支持采集栈信息
     */
    public boolean isSupportCollectStackInfo()
    {
        // Defaults to false.
        return this.supportCollectStackInfo;
    }
}
