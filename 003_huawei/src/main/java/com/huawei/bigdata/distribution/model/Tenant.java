/*
 * Holds one tenant as a tree of plain data objects: a Tenant carries its own identity and status
 * fields, an array of child Tenant objects, and an APITenantResourceModel that branches into
 * compute, quota, service and storage descriptions. Every nested type is a non-static inner class,
 * so each instance needs an enclosing Tenant, written as someTenant.new APITenantId() from code
 * outside Tenant. No method computes, validates or parses anything: amounts, percentages and
 * states all stay as strings, and each getter hands back the exact array, list or object last
 * stored, so callers share and can change that state. The queue response, queue view and tenant id
 * wrappers are not reachable from Tenant's fields and are filled and read on their own.
 */
package com.huawei.bigdata.distribution.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the tree. No constructor is declared, so a new Tenant has every reference field null and
 * both flags false until the setters fill it.
 */
public class Tenant
{
    /**
     * Sub-tenants, whose elements are Tenant objects themselves, so the tree can nest to any
     * depth. Null until set; nothing here checks that a child's parantId equals this id, or that
     * the array has no null elements or repeated entries.
     */
    private Tenant[] childrenTenant;

    private String description;

    private String name;

    /**
     * Parent link held only as an id string, not as a reference to a parent Tenant, so walking
     * upward needs a lookup by id outside this class.
     */
    private String parantId;

    /**
     * Entry point to every resource description of this tenant. Its type is an inner class, so it
     * must be created through some Tenant instance, which need not be this one.
     */
    private APITenantResourceModel resourceModel;

    private String roleName;

    /**
     * Free-form text; no set of allowed values is defined or checked here.
     */
    private String status;

    /**
     * Kept apart from childrenTenant: setting the array does not change this flag, so code that
     * builds a tree has to set it itself if the two are to agree.
     */
    private boolean hasChildren;

    /**
     * Independent of hasChildren as well; no code here relates the two flags, so any combination
     * of values can be stored.
     */
    private boolean leafTenant;

    /**
     * Plain string identifier; no format, presence or uniqueness is enforced.
     */
    private String id;

    /**
     * Returns the stored array itself, so writing into its elements changes this tenant's children
     * directly; gives null when no array was set.
     */
    public Tenant[] getChildrenTenant()
    {
        return childrenTenant;
    }

    /**
     * Keeps the caller's array reference without copying, so later changes to that array show
     * through getChildrenTenant.
     */
    public void setChildrenTenant(Tenant[] childrenTenant)
    {
        this.childrenTenant = childrenTenant;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getParantId()
    {
        return this.parantId;
    }

    public void setParantId(String parantId)
    {
        this.parantId = parantId;
    }

    public APITenantResourceModel getResourceModel()
    {
        return this.resourceModel;
    }

    public void setResourceModel(APITenantResourceModel resourceModel)
    {
        this.resourceModel = resourceModel;
    }

    public String getRoleName()
    {
        return this.roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * The accessor is the is prefix plus the field name, so JavaBeans-style property lookup sees a
     * boolean property named hasChildren.
     */
    public boolean isHasChildren()
    {
        return this.hasChildren;
    }

    public void setHasChildren(boolean hasChildren)
    {
        this.hasChildren = hasChildren;
    }

    public boolean isLeafTenant()
    {
        return this.leafTenant;
    }

    public void setLeafTenant(boolean leafTenant)
    {
        this.leafTenant = leafTenant;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Wraps one APICSQueueConfig. The same config type is also held by
     * APITenantCapacitySchedulerModel, so a single config object can appear in both places when
     * the reference is shared.
     */
    public class APICSQueueView
    {
        private APICSQueueConfig queueConfigs;

        public APICSQueueConfig getQueueConfigs()
        {
            return this.queueConfigs;
        }

        public void setQueueConfigs(APICSQueueConfig queueConfigs)
        {
            this.queueConfigs = queueConfigs;
        }
    }

    /**
     * Collection of APICSQueueView entries for one response; it is not linked to any Tenant field
     * and is filled separately.
     */
    public class APICSQueueResponse
    {
        private List<APICSQueueView> queues;

        /**
         * Starts with an empty, mutable ArrayList so getQueues does not return null on a fresh
         * object and views can be added straight away; setQueues can still replace it with null or
         * with another list.
         */
        public APICSQueueResponse()
        {
            this.queues = new ArrayList<>();
        }

        /**
         * Returns the live list, so adding or removing views through the result changes this
         * response.
         */
        public List<APICSQueueView> getQueues()
        {
            return this.queues;
        }

        public void setQueues(List<APICSQueueView> queues)
        {
            this.queues = queues;
        }
    }

    /**
     * Same shape as APICSQueueView but wraps an APISSQueueConfig, the queue config also held by
     * APITenantSuperSchedulerModel.
     */
    public class APISSQueueView
    {
        private APISSQueueConfig queueConfigs;

        public APISSQueueConfig getQueueConfigs()
        {
            return this.queueConfigs;
        }

        public void setQueueConfigs(APISSQueueConfig queueConfigs)
        {
            this.queueConfigs = queueConfigs;
        }
    }

    /**
     * Counterpart of APICSQueueResponse for APISSQueueView entries, with the same empty-list start
     * and the same live-list getter.
     */
    public class APISSQueueResponse
    {
        private List<APISSQueueView> queues;

        /**
         * An empty ArrayList is created up front, so reading queues before any set gives an empty
         * list rather than null.
         */
        public APISSQueueResponse()
        {
            this.queues = new ArrayList<>();
        }

        public List<APISSQueueView> getQueues()
        {
            return this.queues;
        }

        public void setQueues(List<APISSQueueView> queues)
        {
            this.queues = queues;
        }
    }

    /**
     * Single-field holder for a tenant id string, separate from Tenant.id and not linked to any
     * Tenant instance's fields.
     */
    public class APITenantId
    {
        private String tenantId;

        /**
         * Sets tenantId to a non-null empty string, so callers can call methods on getTenantId
         * before setTenantId is called; setTenantId(null) can still make it null.
         */
        public APITenantId()
        {
            this.tenantId = "";
        }

        public String getTenantId()
        {
            return this.tenantId;
        }

        public void setTenantId(String tenantId)
        {
            this.tenantId = tenantId;
        }
    }

    /**
     * One storage directory entry under an APITenantStorResource. Quotas, thresholds and counts
     * are all text with no unit recorded, so comparing, say, availableFileNum with fileNumLimit
     * means parsing both strings and deciding what null or non-numeric text means.
     */
    public class APICatalogResource
    {

        /**
         * Identifier of this entry within its parent's catalogResources list; no uniqueness is
         * checked.
         */
        private String catalogId;

        /**
         * Stored separately from fileNumLimit; nothing here derives it from the limit or keeps the
         * two in step.
         */
        private String availableFileNum;

        /**
         * Stored apart from spaceQuota, with no derivation from it or check against it.
         */
        private String availableSpaceQuota;

        /**
         * Held beside storagePath as a second path string; no code here relates the two.
         */
        private String defaultPath;

        /**
         * Threshold for file count kept as text next to fileNumLimit; no ordering between them is
         * checked.
         */
        private String fileCountThreshold;

        private String fileNumLimit;

        private String serviceName;

        /**
         * Threshold for consumed space kept as text next to spaceQuota, again with no check
         * between them.
         */
        private String spaceConsumedThreshold;

        private String spaceQuota;

        private String storagePath;

        /**
         * Like every accessor in this class, returns the raw string exactly as stored, null
         * included.
         */
        public String getAvailableFileNum()
        {
            return this.availableFileNum;
        }

        public void setAvailableFileNum(String availableFileNum)
        {
            this.availableFileNum = availableFileNum;
        }

        public String getAvailableSpaceQuota()
        {
            return this.availableSpaceQuota;
        }

        public void setAvailableSpaceQuota(String availableSpaceQuota)
        {
            this.availableSpaceQuota = availableSpaceQuota;
        }

        public String getCatalogId()
        {
            return this.catalogId;
        }

        public void setCatalogId(String catalogId)
        {
            this.catalogId = catalogId;
        }

        public String getDefaultPath()
        {
            return this.defaultPath;
        }

        public void setDefaultPath(String defaultPath)
        {
            this.defaultPath = defaultPath;
        }

        public String getFileCountThreshold()
        {
            return this.fileCountThreshold;
        }

        public void setFileCountThreshold(String fileCountThreshold)
        {
            this.fileCountThreshold = fileCountThreshold;
        }

        public String getFileNumLimit()
        {
            return this.fileNumLimit;
        }

        public void setFileNumLimit(String fileNumLimit)
        {
            this.fileNumLimit = fileNumLimit;
        }

        public String getServiceName()
        {
            return this.serviceName;
        }

        public void setServiceName(String serviceName)
        {
            this.serviceName = serviceName;
        }

        public String getSpaceConsumedThreshold()
        {
            return this.spaceConsumedThreshold;
        }

        public void setSpaceConsumedThreshold(String spaceConsumedThreshold)
        {
            this.spaceConsumedThreshold = spaceConsumedThreshold;
        }

        public String getSpaceQuota()
        {
            return this.spaceQuota;
        }

        public void setSpaceQuota(String spaceQuota)
        {
            this.spaceQuota = spaceQuota;
        }

        public String getStoragePath()
        {
            return this.storagePath;
        }

        public void setStoragePath(String storagePath)
        {
            this.storagePath = storagePath;
        }
    }

    /**
     * Storage branch of the resource model: one service entry holding a list of APICatalogResource
     * entries. Its descriptive fields match those of APITenantServiceResource; only
     * catalogResources differs, taking the place of properties.
     */
    public class APITenantStorResource
    {
        /**
         * Null until set; unlike the queue responses, no empty list is created, so callers must
         * handle null before iterating.
         */
        private List<APICatalogResource> catalogResources;

        private String componentName;

        private String relationType;

        private String resourceType;

        private String serviceName;

        private String serviceStatus;

        private String subType;

        private String displayName;

        /**
         * Returns the stored list itself; changes made through it alter this resource directly.
         */
        public List<APICatalogResource> getCatalogResources()
        {
            return this.catalogResources;
        }

        public void setCatalogResources(List<APICatalogResource> catalogResources)
        {
            this.catalogResources = catalogResources;
        }

        public String getComponentName()
        {
            return this.componentName;
        }

        public void setComponentName(String componentName)
        {
            this.componentName = componentName;
        }

        public String getRelationType()
        {
            return this.relationType;
        }

        public void setRelationType(String relationType)
        {
            this.relationType = relationType;
        }

        public String getResourceType()
        {
            return this.resourceType;
        }

        public void setResourceType(String resourceType)
        {
            this.resourceType = resourceType;
        }

        public String getServiceName()
        {
            return this.serviceName;
        }

        public void setServiceName(String serviceName)
        {
            this.serviceName = serviceName;
        }

        public String getServiceStatus()
        {
            return this.serviceStatus;
        }

        public void setServiceStatus(String serviceStatus)
        {
            this.serviceStatus = serviceStatus;
        }

        public String getSubType()
        {
            return this.subType;
        }

        public void setSubType(String subType)
        {
            this.subType = subType;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }
    }

    /**
     * One key/value pair. A list of these in APITenantServiceResource keeps settings as an ordered
     * sequence, so the same key can appear more than once and a reader has to decide which entry
     * counts.
     */
    public class APIResourceProperty
    {
        private String key;

        private String value;

        public String getKey()
        {
            return key;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }
    }

    /**
     * Service branch of the resource model: descriptive fields plus a free list of key/value
     * properties rather than typed fields.
     */
    public class APITenantServiceResource
    {
        private String componentName;

        private String displayName;

        /**
         * Null until set; entries are kept in list order with no de-duplication by key.
         */
        private List<APIResourceProperty> properties;

        private String relationType;

        private String resourceType;

        private String serviceName;

        private String serviceStatus;

        private String subType;

        /**
         * Hands back the live list, so adding a property through it changes this resource.
         */
        public List<APIResourceProperty> getProperties()
        {
            return this.properties;
        }

        public void setProperties(List<APIResourceProperty> properties)
        {
            this.properties = properties;
        }

        public String getRelationType()
        {
            return this.relationType;
        }

        public void setRelationType(String relationType)
        {
            this.relationType = relationType;
        }

        public String getServiceName()
        {
            return this.serviceName;
        }

        public void setServiceName(String serviceName)
        {
            this.serviceName = serviceName;
        }

        public String getSubType()
        {
            return this.subType;
        }

        public void setSubType(String subType)
        {
            this.subType = subType;
        }

        public String getComponentName()
        {
            return componentName;
        }

        public void setComponentName(String componentName)
        {
            this.componentName = componentName;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }

        public String getResourceType()
        {
            return resourceType;
        }

        public void setResourceType(String resourceType)
        {
            this.resourceType = resourceType;
        }

        public String getServiceStatus()
        {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus)
        {
            this.serviceStatus = serviceStatus;
        }
    }

    /**
     * One row of APITenantResourceModel's quota list. available, percent and usage are independent
     * strings; nothing here derives percent from usage and available or checks that they agree.
     */
    public class APITenantResourceQuota
    {
        private String available;

        private String percent;

        /**
         * Names the quota within the service given by serviceName; the pair is not checked for
         * uniqueness across the list.
         */
        private String resourceName;

        private String serviceName;

        private String usage;

        public String getAvailable()
        {
            return available;
        }

        public void setAvailable(String available)
        {
            this.available = available;
        }

        public String getPercent()
        {
            return percent;
        }

        public void setPercent(String percent)
        {
            this.percent = percent;
        }

        public String getResourceName()
        {
            return resourceName;
        }

        public void setResourceName(String resourceName)
        {
            this.resourceName = resourceName;
        }

        public String getServiceName()
        {
            return serviceName;
        }

        public void setServiceName(String serviceName)
        {
            this.serviceName = serviceName;
        }

        public String getUsage()
        {
            return usage;
        }

        public void setUsage(String usage)
        {
            this.usage = usage;
        }
    }

    /**
     * Usage figures for one resource pool, reached through APIResourcePoolSSAllocation.usage.
     * Accessor names follow each field's own spelling, getRequestVCores but getUsedVcores, so code
     * that maps values by name must match each one exactly.
     */
    public class APIResourcePoolSSQueueUsage
    {
        private String requestMemory;

        private String requestVCores;

        /**
         * A space figure held as text inside a usage record, beside the memory and vcore figures;
         * no unit is given.
         */
        private String spaceQuota;

        private String usedMemory;

        private String usedVcores;

        public String getRequestMemory()
        {
            return requestMemory;
        }

        public void setRequestMemory(String requestMemory)
        {
            this.requestMemory = requestMemory;
        }

        public String getRequestVCores()
        {
            return requestVCores;
        }

        public void setRequestVCores(String requestVCores)
        {
            this.requestVCores = requestVCores;
        }

        public String getSpaceQuota()
        {
            return spaceQuota;
        }

        public void setSpaceQuota(String spaceQuota)
        {
            this.spaceQuota = spaceQuota;
        }

        public String getUsedMemory()
        {
            return usedMemory;
        }

        public void setUsedMemory(String usedMemory)
        {
            this.usedMemory = usedMemory;
        }

        public String getUsedVcores()
        {
            return usedVcores;
        }

        public void setUsedVcores(String usedVcores)
        {
            this.usedVcores = usedVcores;
        }
    }

    /**
     * Per-user limits, listed under APIResourceSSAllocation.userPolicies. All values are strings,
     * and nothing here checks that userName is present or unique within the list.
     */
    public class APITenantUserPolicy
    {
        private String maxCpuCores;

        private String maxMemory;

        private String type;

        private String userName;

        /**
         * Weight kept as text; its relation to the pool-level resourceWeight is not expressed in
         * this code.
         */
        private String weight;

        public String getMaxCpuCores()
        {
            return maxCpuCores;
        }

        public void setMaxCpuCores(String maxCpuCores)
        {
            this.maxCpuCores = maxCpuCores;
        }

        public String getMaxMemory()
        {
            return maxMemory;
        }

        public void setMaxMemory(String maxMemory)
        {
            this.maxMemory = maxMemory;
        }

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public String getUserName()
        {
            return userName;
        }

        public void setUserName(String userName)
        {
            this.userName = userName;
        }

        public String getWeight()
        {
            return weight;
        }

        public void setWeight(String weight)
        {
            this.weight = weight;
        }
    }

    /**
     * Limits for one pool, each given as a vcore count, a percent and a value, plus a weight and
     * user policies. Nothing here checks any ordering between the min, reserved and max fields or
     * that the percent and value forms describe the same amount.
     */
    public class APIResourceSSAllocation
    {
        private String maxCpuVCores;

        private String maxResourcePercent;

        private String maxResourceValue;

        private String minCpuVCores;

        private String minResourcePercent;

        private String minResourceValue;

        private String reservedCpuVCores;

        private String reservedResourcePercent;

        private String reservedResourceValue;

        private String resourceWeight;

        /**
         * Null until set; each entry is an APITenantUserPolicy and duplicates by user are not
         * prevented.
         */
        private List<APITenantUserPolicy> userPolicies;

        public String getMaxCpuVCores()
        {
            return maxCpuVCores;
        }

        public void setMaxCpuVCores(String maxCpuVCores)
        {
            this.maxCpuVCores = maxCpuVCores;
        }

        public String getMaxResourcePercent()
        {
            return maxResourcePercent;
        }

        public void setMaxResourcePercent(String maxResourcePercent)
        {
            this.maxResourcePercent = maxResourcePercent;
        }

        public String getMaxResourceValue()
        {
            return maxResourceValue;
        }

        public void setMaxResourceValue(String maxResourceValue)
        {
            this.maxResourceValue = maxResourceValue;
        }

        public String getMinCpuVCores()
        {
            return minCpuVCores;
        }

        public void setMinCpuVCores(String minCpuVCores)
        {
            this.minCpuVCores = minCpuVCores;
        }

        public String getMinResourcePercent()
        {
            return minResourcePercent;
        }

        public void setMinResourcePercent(String minResourcePercent)
        {
            this.minResourcePercent = minResourcePercent;
        }

        public String getMinResourceValue()
        {
            return minResourceValue;
        }

        public void setMinResourceValue(String minResourceValue)
        {
            this.minResourceValue = minResourceValue;
        }

        public String getReservedCpuVCores()
        {
            return reservedCpuVCores;
        }

        public void setReservedCpuVCores(String reservedCpuVCores)
        {
            this.reservedCpuVCores = reservedCpuVCores;
        }

        public String getReservedResourcePercent()
        {
            return reservedResourcePercent;
        }

        public void setReservedResourcePercent(String reservedResourcePercent)
        {
            this.reservedResourcePercent = reservedResourcePercent;
        }

        public String getReservedResourceValue()
        {
            return reservedResourceValue;
        }

        public void setReservedResourceValue(String reservedResourceValue)
        {
            this.reservedResourceValue = reservedResourceValue;
        }

        public String getResourceWeight()
        {
            return resourceWeight;
        }

        public void setResourceWeight(String resourceWeight)
        {
            this.resourceWeight = resourceWeight;
        }

        /**
         * Returns the stored list itself, so edits through it change this allocation.
         */
        public List<APITenantUserPolicy> getUserPolicies()
        {
            return userPolicies;
        }

        public void setUserPolicies(List<APITenantUserPolicy> userPolicies)
        {
            this.userPolicies = userPolicies;
        }
    }

    /**
     * Ties one pool name to that pool's allocation and usage. Each of the three fields may be null
     * independently, so code reading usage must not assume resourceAllocation is set, or the
     * reverse.
     */
    public class APIResourcePoolSSAllocation
    {
        /**
         * Points at the limits object; shared by reference, so two pool entries holding the same
         * object see each other's changes.
         */
        private APIResourceSSAllocation resourceAllocation;

        private String resourcePoolName;

        private APIResourcePoolSSQueueUsage usage;

        public APIResourceSSAllocation getResourceAllocation()
        {
            return resourceAllocation;
        }

        public void setResourceAllocation(APIResourceSSAllocation resourceAllocation)
        {
            this.resourceAllocation = resourceAllocation;
        }

        public String getResourcePoolName()
        {
            return resourcePoolName;
        }

        public void setResourcePoolName(String resourcePoolName)
        {
            this.resourcePoolName = resourcePoolName;
        }

        public APIResourcePoolSSQueueUsage getUsage()
        {
            return usage;
        }

        public void setUsage(APIResourcePoolSSQueueUsage usage)
        {
            this.usage = usage;
        }
    }

    /**
     * Queue-level settings and counters held by APITenantSuperSchedulerModel and APISSQueueView.
     * Every value is a string, limits and live counts alike, and no relation such as running
     * applications staying under maxRunningAlloc is checked.
     */
    public class APISSQueueConfig
    {
        /**
         * activeState and openState are separate strings that can be set independently; no code
         * here relates them.
         */
        private String activeState;

        private String allocOrderPolicy;

        private String defaultResourceSelect;

        private String maxAllocUnitMemory;

        private String maxAllocUnitVcores;

        private String maxMasterShare;

        private String maxPendingAlloc;

        private String maxRunningAlloc;

        private String maxRunningAllocPerUser;

        private String openState;

        /**
         * pendingApplications and runningApplications sit beside the configured limits in the same
         * object, so one instance can carry both settings and current counts.
         */
        private String pendingApplications;

        private String reservedContainer;

        private String runningApplications;

        public String getActiveState()
        {
            return this.activeState;
        }

        public void setActiveState(String activeState)
        {
            this.activeState = activeState;
        }

        public String getAllocOrderPolicy()
        {
            return this.allocOrderPolicy;
        }

        public void setAllocOrderPolicy(String allocOrderPolicy)
        {
            this.allocOrderPolicy = allocOrderPolicy;
        }

        public String getDefaultResourceSelect()
        {
            return this.defaultResourceSelect;
        }

        public void setDefaultResourceSelect(String defaultResourceSelect)
        {
            this.defaultResourceSelect = defaultResourceSelect;
        }

        public String getMaxAllocUnitMemory()
        {
            return maxAllocUnitMemory;
        }

        public void setMaxAllocUnitMemory(String maxAllocUnitMemory)
        {
            this.maxAllocUnitMemory = maxAllocUnitMemory;
        }

        public String getMaxAllocUnitVcores()
        {
            return maxAllocUnitVcores;
        }

        public void setMaxAllocUnitVcores(String maxAllocUnitVcores)
        {
            this.maxAllocUnitVcores = maxAllocUnitVcores;
        }

        public String getMaxMasterShare()
        {
            return this.maxMasterShare;
        }

        public void setMaxMasterShare(String maxMasterShare)
        {
            this.maxMasterShare = maxMasterShare;
        }

        public String getMaxPendingAlloc()
        {
            return this.maxPendingAlloc;
        }

        public void setMaxPendingAlloc(String maxPendingAlloc)
        {
            this.maxPendingAlloc = maxPendingAlloc;
        }

        public String getMaxRunningAlloc()
        {
            return this.maxRunningAlloc;
        }

        public void setMaxRunningAlloc(String maxRunningAlloc)
        {
            this.maxRunningAlloc = maxRunningAlloc;
        }

        public String getMaxRunningAllocPerUser()
        {
            return this.maxRunningAllocPerUser;
        }

        public void setMaxRunningAllocPerUser(String maxRunningAllocPerUser)
        {
            this.maxRunningAllocPerUser = maxRunningAllocPerUser;
        }

        public String getOpenState()
        {
            return this.openState;
        }

        public void setOpenState(String openState)
        {
            this.openState = openState;
        }

        public String getPendingApplications()
        {
            return this.pendingApplications;
        }

        public void setPendingApplications(String pendingApplications)
        {
            this.pendingApplications = pendingApplications;
        }

        public String getReservedContainer()
        {
            return this.reservedContainer;
        }

        public void setReservedContainer(String reservedContainer)
        {
            this.reservedContainer = reservedContainer;
        }

        public String getRunningApplications()
        {
            return this.runningApplications;
        }

        public void setRunningApplications(String runningApplications)
        {
            this.runningApplications = runningApplications;
        }
    }

    /**
     * Groups one APISSQueueConfig with one APIResourcePoolSSAllocation per pool;
     * APITenantCalcResource reaches it through superSchedulerProperties.
     */
    public class APITenantSuperSchedulerModel
    {
        private APISSQueueConfig queueConfigs;

        /**
         * Named resourceAllocations, while the list in APITenantCapacitySchedulerModel is named
         * resourceAllocation although it is a list too; code handling both must use each
         * accessor's exact name.
         */
        private List<APIResourcePoolSSAllocation> resourceAllocations;

        public APISSQueueConfig getQueueConfigs()
        {
            return queueConfigs;
        }

        public void setQueueConfigs(APISSQueueConfig queueConfigs)
        {
            this.queueConfigs = queueConfigs;
        }

        public List<APIResourcePoolSSAllocation> getResourceAllocations()
        {
            return resourceAllocations;
        }

        public void setResourceAllocations(List<APIResourcePoolSSAllocation> resourceAllocations)
        {
            this.resourceAllocations = resourceAllocations;
        }
    }

    /**
     * Usage figures without a pool name. APITenantCapacitySchedulerModel keeps these in a list
     * apart from its allocations, and nothing here pairs a usage entry with an allocation entry.
     */
    public class APIResourcePoolCSQueueUsage
    {
        private String activeApplicationNumber;

        private String pendingApplicationNumber;

        private String usedMemory;

        private String usedVCores;

        public String getActiveApplicationNumber()
        {
            return activeApplicationNumber;
        }

        public void setActiveApplicationNumber(String activeApplicationNumber)
        {
            this.activeApplicationNumber = activeApplicationNumber;
        }

        public String getPendingApplicationNumber()
        {
            return pendingApplicationNumber;
        }

        public void setPendingApplicationNumber(String pendingApplicationNumber)
        {
            this.pendingApplicationNumber = pendingApplicationNumber;
        }

        public String getUsedMemory()
        {
            return usedMemory;
        }

        public void setUsedMemory(String usedMemory)
        {
            this.usedMemory = usedMemory;
        }

        public String getUsedVCores()
        {
            return usedVCores;
        }

        public void setUsedVCores(String usedVCores)
        {
            this.usedVCores = usedVCores;
        }
    }

    /**
     * Two capacity strings with no unit; nothing here checks that capacity stays at or below
     * maxCapacity, or that either is numeric.
     */
    public class APIResourceCSAllocation
    {
        private String capacity;

        private String maxCapacity;

        public String getCapacity()
        {
            return capacity;
        }

        public void setCapacity(String capacity)
        {
            this.capacity = capacity;
        }

        public String getMaxCapacity()
        {
            return maxCapacity;
        }

        public void setMaxCapacity(String maxCapacity)
        {
            this.maxCapacity = maxCapacity;
        }
    }

    /**
     * Ties a pool name to its APIResourceCSAllocation. defaultResourcePool is stored here per pool
     * and again in APICSQueueConfig; no code keeps the two copies in step.
     */
    public class APIResourcePoolCSAllocation
    {
        private String defaultResourcePool;

        private APIResourceCSAllocation resourceAllocation;

        private String resourcePoolName;

        public String getDefaultResourcePool()
        {
            return defaultResourcePool;
        }

        public void setDefaultResourcePool(String defaultResourcePool)
        {
            this.defaultResourcePool = defaultResourcePool;
        }

        public APIResourceCSAllocation getResourceAllocation()
        {
            return resourceAllocation;
        }

        public void setResourceAllocation(APIResourceCSAllocation resourceAllocation)
        {
            this.resourceAllocation = resourceAllocation;
        }

        public String getResourcePoolName()
        {
            return resourcePoolName;
        }

        public void setResourcePoolName(String resourcePoolName)
        {
            this.resourcePoolName = resourcePoolName;
        }
    }

    /**
     * Queue settings held by APITenantCapacitySchedulerModel and APICSQueueView, all as strings,
     * including the percent fields, with no range checks.
     */
    public class APICSQueueConfig
    {
        private String defaultResourcePool;

        /**
         * The accessor names copy the field's spelling exactly, getMaximumAapplications and
         * setMaximumAapplications, so name-based mapping must use that form.
         */
        private String maximumAapplications;

        private String maximumAmResourcePercent;

        private String minimumUserLimitPercent;

        private String state;

        private String userLimitFactor;

        public String getDefaultResourcePool()
        {
            return defaultResourcePool;
        }

        public void setDefaultResourcePool(String defaultResourcePool)
        {
            this.defaultResourcePool = defaultResourcePool;
        }

        public String getMaximumAapplications()
        {
            return maximumAapplications;
        }

        public void setMaximumAapplications(String maximumAapplications)
        {
            this.maximumAapplications = maximumAapplications;
        }

        public String getMaximumAmResourcePercent()
        {
            return maximumAmResourcePercent;
        }

        public void setMaximumAmResourcePercent(String maximumAmResourcePercent)
        {
            this.maximumAmResourcePercent = maximumAmResourcePercent;
        }

        public String getMinimumUserLimitPercent()
        {
            return minimumUserLimitPercent;
        }

        public void setMinimumUserLimitPercent(String minimumUserLimitPercent)
        {
            this.minimumUserLimitPercent = minimumUserLimitPercent;
        }

        public String getState()
        {
            return state;
        }

        public void setState(String state)
        {
            this.state = state;
        }

        public String getUserLimitFactor()
        {
            return userLimitFactor;
        }

        public void setUserLimitFactor(String userLimitFactor)
        {
            this.userLimitFactor = userLimitFactor;
        }
    }

    /**
     * Groups a queue config with two separate lists, one of per-pool allocations and one of usage
     * records; both lists are null until set, and nothing requires them to be the same length.
     */
    public class APITenantCapacitySchedulerModel
    {
        private APICSQueueConfig queueConfigs;

        /**
         * Each entry pairs a pool name with its allocation; no uniqueness by pool name is
         * enforced.
         */
        private List<APIResourcePoolCSAllocation> resourceAllocation;

        /**
         * Entries carry no pool name, so this list cannot be matched to resourceAllocation by
         * content alone.
         */
        private List<APIResourcePoolCSQueueUsage> usage;

        public APICSQueueConfig getQueueConfigs()
        {
            return queueConfigs;
        }

        public void setQueueConfigs(APICSQueueConfig queueConfigs)
        {
            this.queueConfigs = queueConfigs;
        }

        public List<APIResourcePoolCSAllocation> getResourceAllocation()
        {
            return resourceAllocation;
        }

        public void setResourceAllocation(List<APIResourcePoolCSAllocation> resourceAllocation)
        {
            this.resourceAllocation = resourceAllocation;
        }

        public List<APIResourcePoolCSQueueUsage> getUsage()
        {
            return usage;
        }

        public void setUsage(List<APIResourcePoolCSQueueUsage> usage)
        {
            this.usage = usage;
        }
    }

    /**
     * Compute branch of the resource model. It has a slot for APITenantCapacitySchedulerModel and
     * another for APITenantSuperSchedulerModel; nothing here makes them exclusive or chooses one
     * from configMode, so readers must check which is non-null.
     */
    public class APITenantCalcResource
    {
        private APITenantCapacitySchedulerModel capacitySchedulerProperties;

        private APITenantSuperSchedulerModel superSchedulerProperties;

        private String componentName;

        /**
         * Plain text; no code here reads it to select either scheduler slot.
         */
        private String configMode;

        private String displayName;

        /**
         * Queue name stored as text; no check links it to any queue config held below.
         */
        private String queueName;

        private String relationType;

        private String resourceType;

        /**
         * Only this resource type among the three branches has an address field; it is stored
         * unparsed.
         */
        private String serviceAddress;

        private String serviceName;

        /**
         * Accessors are getSerivceStatus and setSerivceStatus, spelled as the field, whereas the
         * storage and service resource types use getServiceStatus, so shared code cannot read all
         * three through one accessor name.
         */
        private String serivceStatus;

        private String subType;

        public APITenantCapacitySchedulerModel getCapacitySchedulerProperties()
        {
            return capacitySchedulerProperties;
        }

        public void setCapacitySchedulerProperties(APITenantCapacitySchedulerModel capacitySchedulerProperties)
        {
            this.capacitySchedulerProperties = capacitySchedulerProperties;
        }

        public APITenantSuperSchedulerModel getSuperSchedulerProperties()
        {
            return superSchedulerProperties;
        }

        public void setSuperSchedulerProperties(APITenantSuperSchedulerModel superSchedulerProperties)
        {
            this.superSchedulerProperties = superSchedulerProperties;
        }

        public String getComponentName()
        {
            return componentName;
        }

        public void setComponentName(String componentName)
        {
            this.componentName = componentName;
        }

        public String getConfigMode()
        {
            return configMode;
        }

        public void setConfigMode(String configMode)
        {
            this.configMode = configMode;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }

        public String getQueueName()
        {
            return queueName;
        }

        public void setQueueName(String queueName)
        {
            this.queueName = queueName;
        }

        public String getResourceType()
        {
            return resourceType;
        }

        public void setResourceType(String resourceType)
        {
            this.resourceType = resourceType;
        }

        public String getServiceAddress()
        {
            return serviceAddress;
        }

        public void setServiceAddress(String serviceAddress)
        {
            this.serviceAddress = serviceAddress;
        }

        public String getServiceName()
        {
            return serviceName;
        }

        public void setServiceName(String serviceName)
        {
            this.serviceName = serviceName;
        }

        public String getSerivceStatus()
        {
            return serivceStatus;
        }

        public void setSerivceStatus(String serivceStatus)
        {
            this.serivceStatus = serivceStatus;
        }

        public String getSubType()
        {
            return subType;
        }

        public void setSubType(String subType)
        {
            this.subType = subType;
        }

        public String getRelationType()
        {
            return relationType;
        }

        public void setRelationType(String relationType)
        {
            this.relationType = relationType;
        }
    }

    /**
     * Root of all resource data for a Tenant: one compute description and three lists, for quotas,
     * services and storage. Each may be null independently, since nothing here creates defaults.
     */
    public class APITenantResourceModel
    {
        /**
         * A single compute entry, unlike the list-valued branches beside it.
         */
        private APITenantCalcResource calcResource;

        /**
         * Quota rows; null until set, with no check that each row's serviceName matches a service
         * in serviceResources.
         */
        private List<APITenantResourceQuota> resourceQuotaList;

        private List<APITenantServiceResource> serviceResources;

        /**
         * Named in the singular but holds a list of APITenantStorResource entries; null until set.
         */
        private List<APITenantStorResource> storageResource;

        /**
         * Returns the stored object itself, so setting fields on the result changes this model.
         */
        public APITenantCalcResource getCalcResource()
        {
            return calcResource;
        }

        public void setCalcResource(APITenantCalcResource calcResource)
        {
            this.calcResource = calcResource;
        }

        public List<APITenantResourceQuota> getResourceQuotaList()
        {
            return resourceQuotaList;
        }

        public void setResourceQuotaList(List<APITenantResourceQuota> resourceQuotaList)
        {
            this.resourceQuotaList = resourceQuotaList;
        }

        public List<APITenantServiceResource> getServiceResources()
        {
            return serviceResources;
        }

        public void setServiceResources(List<APITenantServiceResource> serviceResources)
        {
            this.serviceResources = serviceResources;
        }

        public List<APITenantStorResource> getStorageResource()
        {
            return storageResource;
        }

        public void setStorageResource(List<APITenantStorResource> storageResource)
        {
            this.storageResource = storageResource;
        }
    }
}
