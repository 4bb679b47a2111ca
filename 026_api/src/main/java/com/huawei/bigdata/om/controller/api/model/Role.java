/*
 * Holds one role's description, deployment limits, instance counts, status summaries and instance
 * lists as a JAXB-bindable, Serializable value object; apart from getNodeName, every method only
 * reads or writes one field. Because the access type is FIELD, JAXB reads and writes the fields
 * directly, so XML element names come from the field names or an @XmlElement override, not from
 * the accessor names. Lombok @Data adds equals, hashCode, toString and any accessor not written
 * here by hand, such as those for supportDecom. Setters store the given reference and getters
 * return it, so callers share the live lists held by the role.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 角色实体
 *
 */
@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Role implements Serializable
{
    /**
     * Fixed serialization version: a stream written before a field was added still loads, with the
     * new field left at its Java default value rather than the initializer shown here.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 滚动配置
     */
    @XmlElement(required = false)
    protected RollingConfig rollingConfig;

    /**
     * 角色名称
     */
    private String name;

    /**
     * 角色描述
     */
    private String description;

    /**
     * 角色部署规则
     */
    private Deployment deployment;

    /**
     * 角色代号
     */
    private String codename;

    /**
     * 角色的节点列表
     */
    private List<Node> nodes;

    /**
     * 角色的动作列表
     */
    private List<Action> actions;

    /**
     * 角色的依赖
     */
    private ArrayList<String> dependencies;

    /**
     * 最小实例数
     */
    private int minInstances;

    /**
     * 最大实例数
     */
    private int maxInstances;

    /**
     * The initializers here and below are the values a role keeps when no setter is called, and
     * also on JAXB unmarshalling when the matching element is missing, because JAXB builds the
     * object with its no-arg constructor.
     */
    private boolean optional = false;

    /**
     * Defaults to the literal noLimit; it is a free string, and this class passes any other value
     * through unchecked.
     */
    private String deployLimit = "noLimit";

    /**
     * Starts at -1 rather than 0, so a role that never sets it holds a value different from one
     * explicitly set to zero.
     */
    private int disableHalfDeleteMin = -1;

    /**
     * Defaults to the literal optional; cleanupDesc further down likewise starts as an empty
     * string rather than null.
     */
    private String cleanupStrategy = "optional";

    /**
     * 最小集群的实例数
     */
    private int instanceMinimality;

    /**
     * 角色的实例数
     */
    private int instanceCount;

    /**
     * 角色下实例的健康状态统计
     */
    private List<CountEntry> healthSummary = new ArrayList<CountEntry>();

    /**
     * 角色下实例的操作状态统计
     */
    private List<CountEntry> operationSummary = new ArrayList<CountEntry>();

    /**
     * 角色下实例的运行状态统计
     */
    private List<CountEntry> runningSummary = new ArrayList<CountEntry>();

    /**
     * 操作状态
     */
    @XmlElement(name = "entityState")
    private EntityState operationalStatus = EntityState.UNKNOWN;

    /**
     * 配置状态
     */
    @XmlElement(name = "configurationStatus")
    private ConfigurationStatus configStatus = new ConfigurationStatus();

    /**
     * 是否支持HA
     */
    private String supportHA;

    /**
     * 链接组
     */
    private String linkGroup;

    /**
     * 节点互斥资源
     */
    private String mutexResource;

    /**
     * 是否需要全部部署
     */
    private boolean deployAll = false;

    /**
     * 步长，标识一次性最多扩容的角色实例数
     */
    private int step;

    /**
     * 最小步长，一次性最小扩容的实例数
     */
    private int stepMin;

    /**
     * Starts as an empty list, like the three summaries above and the two instance lists below, so
     * their getters return non-null until a setter is given null; nodes, actions and dependencies
     * start as null.
     */
    private List<Pair> pairs = new ArrayList<Pair>();

    /**
     * 角色类型实例列表
     */
    private List<RoleInstanceGroup> instanceGroupList = new ArrayList<RoleInstanceGroup>();

    /**
     * 角色实例列表
     */
    private List<RoleInstance> roleInstanceList = new ArrayList<RoleInstance>();

    /**
     * 角色类型
     */
    private String roleType;

    /**
     * 跨平台部署角色标记
     */
    private boolean crossPlatform;

    /**
     * 角色下线描述
     */
    private String cleanupDesc = "";

    /**
     * 用于控制在一个节点上面部署多少个多实例的角色
     */
    private int maxMultiRoles;

    /**
     * 角色的az拓扑断言规则
     */
    private String azTopoRule = "";

    /**
     * Defaults to false, so roles never touched by setSupportCollectStackInfo report no support.
     */
    private boolean supportCollectStackInfo = false;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<Node> getNodes()
    {
        return nodes;
    }

    public void setNodes(List<Node> nodes)
    {
        this.nodes = nodes;
    }

    /**
     * Uses the concrete ArrayList type, so callers and setDependencies work with ArrayList rather
     * than any List; the value is null until set.
     */
    public ArrayList<String> getDependencies()
    {
        return dependencies;
    }

    public void setDependencies(ArrayList<String> dependencies)
    {
        this.dependencies = dependencies;
    }

    public List<Action> getActions()
    {
        return actions;
    }

    public void setActions(List<Action> actions)
    {
        this.actions = actions;
    }

    public EntityState getOperationalStatus()
    {
        return operationalStatus;
    }

    public void setOperationalStatus(EntityState operationalStatus)
    {
        this.operationalStatus = operationalStatus;
    }

    public ConfigurationStatus getConfigStatus()
    {
        return configStatus;
    }

    public void setConfigStatus(ConfigurationStatus configStatus)
    {
        this.configStatus = configStatus;
    }

    public int getMinInstances()
    {
        return minInstances;
    }

    public void setMinInstances(int minInstances)
    {
        this.minInstances = minInstances;
    }

    public int getMaxInstances()
    {
        return maxInstances;
    }

    public void setMaxInstances(int maxInstances)
    {
        this.maxInstances = maxInstances;
    }

    public String getCodename()
    {
        return codename;
    }

    public void setCodename(String codename)
    {
        this.codename = codename;
    }

    public int getInstanceMinimality()
    {
        return instanceMinimality;
    }

    public void setInstanceMinimality(int instanceMinimality)
    {
        this.instanceMinimality = instanceMinimality;
    }

    public int getInstanceCount()
    {
        return instanceCount;
    }

    public void setInstanceCount(int instanceCount)
    {
        this.instanceCount = instanceCount;
    }

    /**
     * Static accessor for the serialization version, independent of any instance.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }

    public String getSupportHA()
    {
        return supportHA;
    }

    public void setSupportHA(String supportHA)
    {
        this.supportHA = supportHA;
    }

    /**
     * The summary lists are stored as given; this class never recomputes them from
     * roleInstanceList or instanceCount.
     */
    public List<CountEntry> getHealthSummary()
    {
        return healthSummary;
    }

    public void setHealthSummary(List<CountEntry> healthSummary)
    {
        this.healthSummary = healthSummary;
    }

    public List<CountEntry> getOperationSummary()
    {
        return operationSummary;
    }

    public void setOperationSummary(List<CountEntry> operationSummary)
    {
        this.operationSummary = operationSummary;
    }

    public List<CountEntry> getRunningSummary()
    {
        return runningSummary;
    }

    public void setRunningSummary(List<CountEntry> runningSummary)
    {
        this.runningSummary = runningSummary;
    }

    /**
     * 获取角色下所有节点的主机名列表
     */
    public List<String> getNodeName()
    {
        // A null node list and an empty one both yield null, not an empty list, so callers must
        // null-check the result.
        if (nodes == null || nodes.isEmpty())
        {
            return null;
        }
        // A fresh list is built on each call, so changing it does not touch nodes.
        List<String> nodeName = new ArrayList<String>();
        for (Node node : nodes)
        {
            // Adds one entry per node in list order and keeps duplicates; each element is
            // dereferenced, so nodes must hold no null entries, while a null host name is added as
            // null. For nodes with host names h1 and h2, the result is [h1, h2].
            nodeName.add((node.getHostName()));
        }
        return nodeName;
    }

    public boolean isDeployAll()
    {
        return deployAll;
    }

    public void setDeployAll(boolean deployAll)
    {
        this.deployAll = deployAll;
    }

    public Deployment getDeployment()
    {
        return deployment;
    }

    public void setDeployment(Deployment deployment)
    {
        this.deployment = deployment;
    }

    public List<Pair> getPairs()
    {
        return pairs;
    }

    public void setPairs(List<Pair> pairs)
    {
        this.pairs = pairs;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Uses the get prefix rather than is for this boolean; XML binding is unaffected because JAXB
     * works on the field.
     */
    public boolean getCrossPlatform()
    {
        return crossPlatform;
    }

    public void setCrossPlatform(boolean crossPlatform)
    {
        this.crossPlatform = crossPlatform;
    }

    public RollingConfig getRollingConfig()
    {
        return rollingConfig;
    }

    public boolean isOptional()
    {
        return optional;
    }

    public String getDeployLimit()
    {
        return deployLimit;
    }

    public int getDisableHalfDeleteMin()
    {
        return disableHalfDeleteMin;
    }

    public String getCleanupStrategy()
    {
        return cleanupStrategy;
    }

    /**
     * Returns the list held by the role, empty by default, so adding to it changes this role's
     * instance groups directly.
     */
    public java.util.List<RoleInstanceGroup> getInstanceGroupList()
    {
        return instanceGroupList;
    }

    public java.util.List<RoleInstance> getRoleInstanceList()
    {
        return roleInstanceList;
    }

    public String getRoleType()
    {
        return roleType;
    }

    public String getCleanupDesc()
    {
        return cleanupDesc;
    }

    public int getMaxMultiRoles()
    {
        return maxMultiRoles;
    }

    public String getAzTopoRule()
    {
        return azTopoRule;
    }

    public void setRollingConfig(RollingConfig rollingConfig)
    {
        this.rollingConfig = rollingConfig;
    }

    public void setOptional(boolean optional)
    {
        this.optional = optional;
    }

    public void setDeployLimit(String deployLimit)
    {
        this.deployLimit = deployLimit;
    }

    public void setDisableHalfDeleteMin(int disableHalfDeleteMin)
    {
        this.disableHalfDeleteMin = disableHalfDeleteMin;
    }

    public void setCleanupStrategy(String cleanupStrategy)
    {
        this.cleanupStrategy = cleanupStrategy;
    }

    /**
     * Replaces the list reference outright; passing null makes getInstanceGroupList return null.
     */
    public void setInstanceGroupList(java.util.List<RoleInstanceGroup> instanceGroupList)
    {
        this.instanceGroupList = instanceGroupList;
    }

    public void setRoleInstanceList(java.util.List<RoleInstance> roleInstanceList)
    {
        this.roleInstanceList = roleInstanceList;
    }

    public void setRoleType(String roleType)
    {
        this.roleType = roleType;
    }

    public void setCleanupDesc(String cleanupDesc)
    {
        this.cleanupDesc = cleanupDesc;
    }

    public void setMaxMultiRoles(int maxMultiRoles)
    {
        this.maxMultiRoles = maxMultiRoles;
    }

    public void setAzTopoRule(String azTopoRule)
    {
        this.azTopoRule = azTopoRule;
    }

    public String getLinkGroup()
    {
        return linkGroup;
    }

    public void setLinkGroup(String linkGroup)
    {
        this.linkGroup = linkGroup;
    }

    public String getMutexResource()
    {
        return mutexResource;
    }

    public void setMutexResource(String mutexResource)
    {
        this.mutexResource = mutexResource;
    }

    public int getStep()
    {
        return step;
    }

    public void setStep(int step)
    {
        this.step = step;
    }

    public int getStepMin()
    {
        return stepMin;
    }

    public void setStepMin(int stepMin)
    {
        this.stepMin = stepMin;
    }

    public void setSupportCollectStackInfo(boolean supportCollectStackInfo)
    {
        this.supportCollectStackInfo = supportCollectStackInfo;
    }

    /**
     * Plain read of the flag; supportDecom, declared after it, has no hand-written accessors and
     * gets them from Lombok.
     */
    public boolean isSupportCollectStackInfo()
    {
        return supportCollectStackInfo;
    }

    /**
     * Whether instances of the role can be decommissioned.
     */
    private boolean supportDecom;
}
