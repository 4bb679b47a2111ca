/*
 * Role is a serializable bean for one role: its description, deployment limits, instance counts,
 * status summaries, pairs and instance lists. JAXB binds it by field access under the root element
 * "role", so every non-static field is an XML element, including private fields and the protected
 * rollingConfig. Element names follow the field names except where @XmlElement renames them. Apart
 * from getNodeName, which builds a list of host names from nodes, the members are plain accessors
 * over these fields. equals, hashCode and toString all use the same full set of fields in the same
 * order, so two roles are equal only when every value matches, list contents included.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 角色附加信息
 * ClassName: Role
 * 
 */
@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
public class Role implements Serializable
{
	
    /**
     * The serial version is set explicitly, so Java serialization does not compute one from the
     * class shape. Adding or removing fields therefore does not by itself cause old streams to be
     * rejected.
     */
    private static final long serialVersionUID = 1L;
     
    /**
     * Compared first in equals and folded first into hashCode, and printed first by toString.
     */
    private String     name;
	
	private String description;

    private Deployment deployment;

	private String codename;

	/**
	 * Stays null until set. getNodeName treats null and an empty list the same way.
	 */
	private List<Node> nodes;

    private List<Action> actions;
    
    /**
     * With required = false, JAXB accepts XML that has no rollingConfig element, and in that case
     * the field stays null.
     */
    @XmlElement( required = false )
    protected RollingConfig rollingConfig;
    
    
    /**
     * 该角色依赖的其他角色列表<br/>
     * e.g. [role1, role2]
     */
    private ArrayList<String> dependencies;

    /**
     * Neither this field nor maxInstances is checked by its setter. Both default to 0, and nothing
     * keeps minInstances at or below maxInstances.
     */
    private int minInstances;
    private int maxInstances;
    /**
     * Defaults to false. It contributes 97 to hashCode while false and 79 once set to true.
     */
    private boolean optional = false;
    /**
     * Starts as "noLimit" rather than null. setDeployLimit can still store null, and equals and
     * hashCode handle that case.
     */
    private String deployLimit = "noLimit";
    
    /**
     * Starts as "optional" rather than null. Like deployLimit, it is compared null-safely.
     */
    private String cleanupStrategy = "optional"; //角色是否可以清除实例
    /**
     * Defaults to 0, like instanceCount below. Both ints are added directly into hashCode.
     */
    private int instanceMinimality;
    private int instanceCount;	
	
    /**
     * Each of the three summary lists starts empty rather than null. Their getters therefore
     * return a usable list unless a setter has stored null.
     */
    private List<CountEntry> healthSummary = new ArrayList<CountEntry>();
    private List<CountEntry> operationSummary = new ArrayList<CountEntry>();
    private List<CountEntry> runningSummary = new ArrayList<CountEntry>();
    
    /**
     * Written to and read from XML as "entityState", not as the field name. It defaults to
     * EntityState.UNKNOWN.
     */
    @XmlElement(name="entityState")
    private EntityState operationalStatus = EntityState.UNKNOWN;
    
    /**
     * Mapped to the XML element "configurationStatus". Each Role starts with its own new
     * ConfigurationStatus instance.
     */
    @XmlElement(name="configurationStatus")
    private ConfigurationStatus configStatus = new ConfigurationStatus();
    
    //该角色是否支持高可靠
    private String supportHA;
    //关联组
    private String linkGroup;
    //角色间实例部署互斥
    private String mutexResource;
    //该角色是否全部部署
    private boolean deployAll = false;
    //升级步长
    private int step;
    /**
     * Like step, it is a plain int. It is compared and hashed directly, and no setter relates it
     * to step.
     */
    private int stepMin;
    //角色配对
    private List<Pair> pairs = new ArrayList<Pair>();
    //角色实例归属的实例组
    private List<RoleInstanceGroup> instanceGroupList = new ArrayList<RoleInstanceGroup>();
    
    //角色实例列表
    private List<RoleInstance> roleInstanceList = new ArrayList<RoleInstance>();
    
	//角色类型
	private String roleType;
	//是否支持跨平台
	private boolean crossPlatform;
	/**
     * 清除实例的说明信息
     */
    private String cleanupDesc = "";    
    
    //最大多角色数
	private int maxMultiRoles;
	
	/**
	 * Defaults to false. Its accessors are at the end of the class, but the field still takes part
	 * in equals, hashCode and toString.
	 */
	private boolean supportCollectStackInfo = false;
	
	public String getMutexResource() {
		return mutexResource;
	}

	public void setMutexResource(String mutexResource) {
		this.mutexResource = mutexResource;
	}
	
	public String getLinkGroup() {
		return linkGroup;
	}

	public void setLinkGroup(String linkGroup) {
		this.linkGroup = linkGroup;
	}
	
	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns the stored list itself. A caller that adds or removes nodes changes this role's
     * equality and hash code.
     */
    public List<Node> getNodes() {
        return nodes;
    }
    
    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }
    

    /**
     * Declared as ArrayList rather than List, so setDependencies accepts only an ArrayList.
     */
    public ArrayList<String> getDependencies()
    {
        return dependencies;
    }

    public void setDependencies(ArrayList<String> dependencies)
    {
        this.dependencies = dependencies;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    } 

    
    public EntityState getOperationalStatus() {
        return operationalStatus;
    }

    public void setOperationalStatus(EntityState operationalStatus) {
        this.operationalStatus = operationalStatus;
    }

    public ConfigurationStatus getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(ConfigurationStatus configStatus) {
        this.configStatus = configStatus;
    }

    public int getMinInstances() {
        return minInstances;
    }

    public void setMinInstances(int minInstances) {
        this.minInstances = minInstances;
    }

    public int getMaxInstances() {
        return maxInstances;
    }

    public void setMaxInstances(int maxInstances) {
        this.maxInstances = maxInstances;
    }

    public String getCodename() {
        return codename;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }        

    public int getInstanceMinimality() {
        return instanceMinimality;
    }

    public void setInstanceMinimality(int instanceMinimality) {
        this.instanceMinimality = instanceMinimality;
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }   

    /**
     * A static accessor for the constant. It always returns 1 and does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    public String getSupportHA() {
		return supportHA;
	}

	public void setSupportHA(String supportHA) {
		this.supportHA = supportHA;
	}

    /**
     * Returns the live list, so entries added by the caller become part of this role's equals and
     * hashCode.
     */
    public List<CountEntry> getHealthSummary() {
        return healthSummary;
    }

    public void setHealthSummary(List<CountEntry> healthSummary) {
        this.healthSummary = healthSummary;
    }

    public List<CountEntry> getOperationSummary() {
        return operationSummary;
    }

    public void setOperationSummary(List<CountEntry> operationSummary) {
        this.operationSummary = operationSummary;
    }

    public List<CountEntry> getRunningSummary() {
        return runningSummary;
    }

    public void setRunningSummary(List<CountEntry> runningSummary) {
        this.runningSummary = runningSummary;
    }
    /**
     * Maps nodes to their host names in list order and keeps duplicates. For example, nodes for
     * hosts h1, h2, h1 give [h1, h2, h1].
     */
    public List<String> getNodeName()
    {
       // Returns null, not an empty list, when there are no nodes. Callers must check for null
       // before iterating.
       if ( (nodes == null) || (nodes.isEmpty()) )
       {
           return null;
       }
       // A new list is built on each call, so changing it does not touch nodes.
       List<String> nodeName = new ArrayList<String>();
       for(Node node : nodes)
       {
           // Whatever getHostName returns, null included, is added unchanged.
           nodeName.add(node.getHostName());
       }
       return nodeName;
    }

    public boolean isDeployAll() {
		return deployAll;
	}

	public void setDeployAll(boolean deployAll) {
		this.deployAll = deployAll;
	}

    public Deployment getDeployment() {
        return deployment;
    }

    public void setDeployment(Deployment deployment) {
        this.deployment = deployment;
    }

	/**升级步长**/
	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getStepMin() {
		return stepMin;
	}

	public void setStepMin(int stepMin) {
		this.stepMin = stepMin;
	}

	public List<Pair> getPairs() {
		return pairs;
	}

	public void setPairs(List<Pair> pairs) {
		this.pairs = pairs;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Uses the get prefix for a boolean, unlike isOptional and isDeployAll. With field access,
	 * this name has no effect on the XML mapping.
	 */
	public boolean getCrossPlatform()
    {
        return crossPlatform;
    }

    public void setCrossPlatform(boolean crossPlatform)
    {
        this.crossPlatform = crossPlatform;
    }

	/**
	 * May return null when the XML had no rollingConfig element or it was never set.
	 */
	public RollingConfig getRollingConfig() {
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

    public String getCleanupStrategy()
    {
        return cleanupStrategy;
    }

    public List<RoleInstanceGroup> getInstanceGroupList()
    {
        return instanceGroupList;
    }

    public List<RoleInstance> getRoleInstanceList()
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

    public void setRollingConfig(RollingConfig rollingConfig) {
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

    public void setCleanupStrategy(String cleanupStrategy)
    {
        this.cleanupStrategy = cleanupStrategy;
    }

    public void setInstanceGroupList(List<RoleInstanceGroup> instanceGroupList)
    {
        this.instanceGroupList = instanceGroupList;
    }

    public void setRoleInstanceList(List<RoleInstance> roleInstanceList)
    {
        this.roleInstanceList = roleInstanceList;
    }

    /**
     * @param roleType
     *            the roleType to set
     */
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

    /**
     * Compares every field in declaration order and returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object o)
    {
        // A reference to itself is equal at once, and the field checks are skipped.
        if (o == this)
        {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here without throwing.
        if (!(o instanceof Role))
        {
            return false;
        }
        Role other = (Role) o;
        // Also asks the other object whether it accepts this one. A subclass that narrows canEqual
        // to its own type then makes equality fail in both directions, which keeps equals
        // symmetric.
        if (!other.canEqual(this))
        {
            return false;
        }
        Object this$name = getName();
        Object other$name = other.getName();
        // A null-safe check: two nulls match, a single null does not match, and otherwise the
        // values' own equals decides.
        if (this$name == null ? other$name != null : !this$name.equals(other$name))
        {
            return false;
        }
        Object this$description = getDescription();
        Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
        {
            return false;
        }
        Object this$deployment = getDeployment();
        Object other$deployment = other.getDeployment();
        if (this$deployment == null ? other$deployment != null : !this$deployment.equals(other$deployment))
        {
            return false;
        }
        Object this$codename = getCodename();
        Object other$codename = other.getCodename();
        if (this$codename == null ? other$codename != null : !this$codename.equals(other$codename))
        {
            return false;
        }
        Object this$nodes = getNodes();
        Object other$nodes = other.getNodes();
        if (this$nodes == null ? other$nodes != null : !this$nodes.equals(other$nodes))
        {
            return false;
        }
        Object this$actions = getActions();
        Object other$actions = other.getActions();
        if (this$actions == null ? other$actions != null : !this$actions.equals(other$actions))
        {
            return false;
        }
        Object this$rollingConfig = getRollingConfig();
        Object other$rollingConfig = other.getRollingConfig();
        if (this$rollingConfig == null ? other$rollingConfig != null : !this$rollingConfig.equals(other$rollingConfig))
        {
            return false;
        }
        Object this$dependencies = getDependencies();
        Object other$dependencies = other.getDependencies();
        if (this$dependencies == null ? other$dependencies != null : !this$dependencies.equals(other$dependencies))
        {
            return false;
        }
        // Primitive ints and booleans are compared with != and need no null handling.
        if (getMinInstances() != other.getMinInstances())
        {
            return false;
        }
        if (getMaxInstances() != other.getMaxInstances())
        {
            return false;
        }
        if (isOptional() != other.isOptional())
        {
            return false;
        }
        Object this$deployLimit = getDeployLimit();
        Object other$deployLimit = other.getDeployLimit();
        if (this$deployLimit == null ? other$deployLimit != null : !this$deployLimit.equals(other$deployLimit))
        {
            return false;
        }
        Object this$cleanupStrategy = getCleanupStrategy();
        Object other$cleanupStrategy = other.getCleanupStrategy();
        if (this$cleanupStrategy == null ? other$cleanupStrategy != null
                : !this$cleanupStrategy.equals(other$cleanupStrategy))
        {
            return false;
        }
        if (getInstanceMinimality() != other.getInstanceMinimality())
        {
            return false;
        }
        if (getInstanceCount() != other.getInstanceCount())
        {
            return false;
        }
        // List fields use List.equals, which needs the same size and equal elements in the same
        // order. [a, b] and [b, a] make two roles unequal.
        Object this$healthSummary = getHealthSummary();
        Object other$healthSummary = other.getHealthSummary();
        if (this$healthSummary == null ? other$healthSummary != null : !this$healthSummary.equals(other$healthSummary))
        {
            return false;
        }
        Object this$operationSummary = getOperationSummary();
        Object other$operationSummary = other.getOperationSummary();
        if (this$operationSummary == null ? other$operationSummary != null
                : !this$operationSummary.equals(other$operationSummary))
        {
            return false;
        }
        Object this$runningSummary = getRunningSummary();
        Object other$runningSummary = other.getRunningSummary();
        if (this$runningSummary == null ? other$runningSummary != null
                : !this$runningSummary.equals(other$runningSummary))
        {
            return false;
        }
        Object this$operationalStatus = getOperationalStatus();
        Object other$operationalStatus = other.getOperationalStatus();
        if (this$operationalStatus == null ? other$operationalStatus != null
                : !this$operationalStatus.equals(other$operationalStatus))
        {
            return false;
        }
        Object this$configStatus = getConfigStatus();
        Object other$configStatus = other.getConfigStatus();
        if (this$configStatus == null ? other$configStatus != null : !this$configStatus.equals(other$configStatus))
        {
            return false;
        }
        Object this$supportHA = getSupportHA();
        Object other$supportHA = other.getSupportHA();
        if (this$supportHA == null ? other$supportHA != null : !this$supportHA.equals(other$supportHA))
        {
            return false;
        }
        Object this$linkGroup = getLinkGroup();
        Object other$linkGroup = other.getLinkGroup();
        if (this$linkGroup == null ? other$linkGroup != null : !this$linkGroup.equals(other$linkGroup))
        {
            return false;
        }
        Object this$mutexResource = getMutexResource();
        Object other$mutexResource = other.getMutexResource();
        if (this$mutexResource == null ? other$mutexResource != null : !this$mutexResource.equals(other$mutexResource))
        {
            return false;
        }
        if (isDeployAll() != other.isDeployAll())
        {
            return false;
        }
        if (getStep() != other.getStep())
        {
            return false;
        }
        if (getStepMin() != other.getStepMin())
        {
            return false;
        }
        Object this$pairs = getPairs();
        Object other$pairs = other.getPairs();
        if (this$pairs == null ? other$pairs != null : !this$pairs.equals(other$pairs))
        {
            return false;
        }
        Object this$instanceGroupList = getInstanceGroupList();
        Object other$instanceGroupList = other.getInstanceGroupList();
        if (this$instanceGroupList == null ? other$instanceGroupList != null
                : !this$instanceGroupList.equals(other$instanceGroupList))
        {
            return false;
        }
        Object this$roleInstanceList = getRoleInstanceList();
        Object other$roleInstanceList = other.getRoleInstanceList();
        if (this$roleInstanceList == null ? other$roleInstanceList != null
                : !this$roleInstanceList.equals(other$roleInstanceList))
        {
            return false;
        }
        Object this$roleType = getRoleType();
        Object other$roleType = other.getRoleType();
        if (this$roleType == null ? other$roleType != null : !this$roleType.equals(other$roleType))
        {
            return false;
        }
        if (getCrossPlatform() != other.getCrossPlatform())
        {
            return false;
        }
        Object this$cleanupDesc = getCleanupDesc();
        Object other$cleanupDesc = other.getCleanupDesc();
        if (this$cleanupDesc == null ? other$cleanupDesc != null : !this$cleanupDesc.equals(other$cleanupDesc))
        {
            return false;
        }
        if (getMaxMultiRoles() != other.getMaxMultiRoles())
        {
            return false;
        }
        // The final check covers the last field, so every field has been compared before true is
        // returned.
        if (isSupportCollectStackInfo() != other.isSupportCollectStackInfo())
        {
            return false;
        }
       return true;
    }

    /**
     * Protected so that a subclass can override it. Role itself accepts any Role, subclasses
     * included.
     */
    protected boolean canEqual(Object other)
    {
        return other instanceof Role;
    }

    @Override
    public int hashCode()
    {
        int PRIME = 59;
        // Starts at 1, and for each field multiplies by 59 and adds that field's hash. A null
        // object field adds 0, and int overflow wraps silently.
        int result = 1;
        Object $name = getName();
        // For example, a name whose hashCode is 97 gives 1*59+97 = 156. A null description then
        // gives 156*59+0 = 9204.
        result = result * 59 + ( $name == null ? 0 : $name.hashCode() );
        Object $description = getDescription();
        result = result * 59 + ( $description == null ? 0 : $description.hashCode() );
        Object $deployment = getDeployment();
        result = result * 59 + ( $deployment == null ? 0 : $deployment.hashCode() );
        Object $codename = getCodename();
        result = result * 59 + ( $codename == null ? 0 : $codename.hashCode() );
        Object $nodes = getNodes();
        result = result * 59 + ( $nodes == null ? 0 : $nodes.hashCode() );
        Object $actions = getActions();
        result = result * 59 + ( $actions == null ? 0 : $actions.hashCode() );
        Object $rollingConfig = getRollingConfig();
        result = result * 59 + ( $rollingConfig == null ? 0 : $rollingConfig.hashCode() );
        Object $dependencies = getDependencies();
        result = result * 59 + ( $dependencies == null ? 0 : $dependencies.hashCode() );
        // An int field adds its own value. minInstances 2 after a running result r gives r*59+2.
        result = result * 59 + getMinInstances();
        result = result * 59 + getMaxInstances();
        // A boolean adds 79 when true and 97 when false, so the two states always shift the hash
        // differently.
        result = result * 59 + ( isOptional() ? 79 : 97 );
        Object $deployLimit = getDeployLimit();
        result = result * 59 + ( $deployLimit == null ? 0 : $deployLimit.hashCode() );
        Object $cleanupStrategy = getCleanupStrategy();
        result = result * 59 + ( $cleanupStrategy == null ? 0 : $cleanupStrategy.hashCode() );
        result = result * 59 + getInstanceMinimality();
        result = result * 59 + getInstanceCount();
        Object $healthSummary = getHealthSummary();
        result = result * 59 + ( $healthSummary == null ? 0 : $healthSummary.hashCode() );
        Object $operationSummary = getOperationSummary();
        result = result * 59 + ( $operationSummary == null ? 0 : $operationSummary.hashCode() );
        Object $runningSummary = getRunningSummary();
        result = result * 59 + ( $runningSummary == null ? 0 : $runningSummary.hashCode() );
        Object $operationalStatus = getOperationalStatus();
        result = result * 59 + ( $operationalStatus == null ? 0 : $operationalStatus.hashCode() );
        Object $configStatus = getConfigStatus();
        result = result * 59 + ( $configStatus == null ? 0 : $configStatus.hashCode() );
        Object $supportHA = getSupportHA();
        result = result * 59 + ( $supportHA == null ? 0 : $supportHA.hashCode() );
        Object $linkGroup = getLinkGroup();
        result = result * 59 + ( $linkGroup == null ? 0 : $linkGroup.hashCode() );
        Object $mutexResource = getMutexResource();
        result = result * 59 + ( $mutexResource == null ? 0 : $mutexResource.hashCode() );
        result = result * 59 + ( isDeployAll() ? 79 : 97 );
        result = result * 59 + getStep();
        result = result * 59 + getStepMin();
        Object $pairs = getPairs();
        result = result * 59 + ( $pairs == null ? 0 : $pairs.hashCode() );
        Object $instanceGroupList = getInstanceGroupList();
        result = result * 59 + ( $instanceGroupList == null ? 0 : $instanceGroupList.hashCode() );
        Object $roleInstanceList = getRoleInstanceList();
        result = result * 59 + ( $roleInstanceList == null ? 0 : $roleInstanceList.hashCode() );
        Object $roleType = getRoleType();
        result = result * 59 + ( $roleType == null ? 0 : $roleType.hashCode() );
        result = result * 59 + ( getCrossPlatform() ? 79 : 97 );
        Object $cleanupDesc = getCleanupDesc();
        result = result * 59 + ( $cleanupDesc == null ? 0 : $cleanupDesc.hashCode() );
        result = result * 59 + getMaxMultiRoles();
        result = result * 59 + ( isSupportCollectStackInfo() ? 79 : 97 );
        // Hashes exactly the fields that equals compares, so equal roles always get equal hash
        // codes. Changing any list afterwards changes the hash, so a Role used as a hash key must
        // not be modified.
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in the same order as equals. String concatenation writes null fields
        // as "null" and calls toString on nested objects and lists.
        return "Role(name=" + getName() + ", description=" + getDescription() + ", deployment=" + getDeployment()
                + ", codename=" + getCodename() + ", nodes=" + getNodes() + ", actions=" + getActions()
                + ", rollingConfig=" + getRollingConfig() + ", dependencies=" + getDependencies() + ", minInstances="
                + getMinInstances() + ", maxInstances=" + getMaxInstances() + ", optional="
                + isOptional() + ", deployLimit=" + getDeployLimit() + ", cleanupStrategy=" + getCleanupStrategy()
                + ", instanceMinimality=" + getInstanceMinimality() + ", instanceCount=" + getInstanceCount()
                + ", healthSummary=" + getHealthSummary() + ", operationSummary=" + getOperationSummary()
                + ", runningSummary=" + getRunningSummary() + ", operationalStatus=" + getOperationalStatus()
                + ", configStatus=" + getConfigStatus() + ", supportHA=" + getSupportHA() + ", linkGroup="
                + getLinkGroup() + ", mutexResource=" + getMutexResource() + ", deployAll=" + isDeployAll()
                + ", step=" + getStep() + ", stepMin=" + getStepMin() + ", pairs=" + getPairs()
                + ", instanceGroupList=" + getInstanceGroupList() + ", roleInstanceList=" + getRoleInstanceList()
                + ", roleType=" + getRoleType() + ", crossPlatform=" + getCrossPlatform() + ", cleanupDesc="
                + getCleanupDesc() + ", maxMultiRoles=" + getMaxMultiRoles() + ", supportCollectStackInfo="
                + isSupportCollectStackInfo() + ")";
    }

    /**
     * @param supportCollectStackInfo the supportCollectStackInfo to set
     */
    public void setSupportCollectStackInfo(boolean supportCollectStackInfo)
    {
        // The stored value takes part in equals, hashCode and toString.
        this.supportCollectStackInfo = supportCollectStackInfo;
    }
    
    /**
     * @return 返回 supportCollectStackInfo
     */
    public boolean isSupportCollectStackInfo()
    {
        // Uses the is prefix, as the boolean getters used by equals and hashCode do.
        return supportCollectStackInfo;
    }
}
