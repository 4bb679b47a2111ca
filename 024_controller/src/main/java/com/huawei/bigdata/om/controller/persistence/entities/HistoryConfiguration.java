/*
 * Stores one changed configuration item as a JPA row in OM_HISTORY_CONFIGURATIONS: its group name,
 * its item name, and the values before and after the change. Each row links many-to-one to a
 * HistoryConfigurationRecord. It names its owner through one of four optional links: service,
 * role, instance group or role instance. No field stores the primary key; getHistoryConfigId
 * builds it on every call from the record id, the first non-null owner and the two names. The
 * record and an owner must therefore be set before the row is persisted or its key is read. Rows
 * use Hibernate's read-write second-level cache.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_HISTORY_CONFIGURATIONS")
public class HistoryConfiguration extends BaseEntity<HistoryConfiguration> implements Serializable
{
    /**
     * Used only by getHistoryConfigId, to log rows whose key cannot be built.
     */
    private static final Logger logger = LoggerFactory.getLogger(HistoryConfiguration.class);
    
    /**
     * 配置文件名称
     */
    @Column(name = "CONFIG_GROUP_NAME")
    private String configGroupName;
    
    /**
     * 修改的配置名称，不包含文件名称
     */
    @Column(name = "CONFIG_NAME")
    private String configName;
    
    /**
     * 配置项修改之前的值
     */
    @Column(name = "CONFIG_BEGORE_VALUE")
    private String configBeforValue;
    
    /**
     * 配置项修改之后的值
     */
    @Column(name = "CONFIG_AFTER_VALUE")
    private String configAfterValue;
    
    /**
     * 配置所属服务
     */
    @ManyToOne
    @JoinColumn(name = "OWNER_SERVICE_ID")
    private Service ownerService;
    
    /**
     * 配置所属角色
     */
    @ManyToOne
    @JoinColumn(name = "OWNER_ROLE_ID")
    private Role ownerRole;
    
    /**
     * 配置所属实例组
     */
    @ManyToOne
    @JoinColumn(name = "OWNER_INSTANCE_GROUP_ID")
    private RoleInstanceGroup ownerInstanceGroup;
    
    /**
     * 配置所属角色实例
     */
    @ManyToOne
    @JoinColumn(name = "OWNER_ROLE_INSTANCE_ID")
    private RoleInstance ownerRoleInstance;
    
    /**
     * Parent record. Its id is the first part of the generated key, and
     * HistoryConfigurationRecord's collection maps back through this field.
     */
    @ManyToOne
    @JoinColumn(name = "OWNER_HISTORY_CONFIGURATION_RECORDS_ID")
    private HistoryConfigurationRecord historyConfigurationRecord;
    
    /**
     * Marked Java transient, so neither JPA nor serialization stores it. Only the five-argument
     * constructor and setManagedEntity set it.
     */
    private transient ManagedEntity managedEntity;
    
    /**
     * Receives what setHistoryConfigId passes in, but getHistoryConfigId never reads it and always
     * recomputes the key.
     */
    private transient String historyConfigId;
    
    public HistoryConfiguration()
    {
    }
    
    /**
     * Sets the payload and the managed entity only. The record and owner links stay null, so the
     * key is null until their setters run.
     */
    public HistoryConfiguration(String configGroupName, String configName, String configBeforValue, String configAfterValue, ManagedEntity managedEntity)
    {
        this.configGroupName = configGroupName;
        this.configName = configName;
        this.configBeforValue = configBeforValue;
        this.configAfterValue = configAfterValue;
        this.managedEntity = managedEntity;
    }
    
    /**
     * The id column uses property access, so the value written to HISTORY_CONFIGURATION_ID is
     * whatever this method computes when the row is written.
     */
    @Id
    @Access(AccessType.PROPERTY)
    @Column(name = "HISTORY_CONFIGURATION_ID")
    public String getHistoryConfigId()
    {
        StringBuffer sb = new StringBuffer();
        // Without a parent record there is no key prefix, so the names are logged and null is
        // returned.
        if (null != historyConfigurationRecord)
        {
            sb.append(historyConfigurationRecord.getHistoryConfigurationId()).append("_");
            // Owners are tried in this order: service, role, instance group, role instance. The
            // first non-null one supplies the key part, and later ones are ignored even if set.
            if (null != ownerService)
            {
                sb.append("service_").append(ownerService.getServiceId()).append("_");
            }
            else if (null != ownerRole)
            {
                sb.append("role_").append(ownerRole.getRoleId()).append("_");
            }
            else if (null != ownerInstanceGroup)
            {
                sb.append("instanceGroup_").append(ownerInstanceGroup.getId()).append("_");
            }
            else if (null != ownerRoleInstance)
            {
                sb.append("roleInstance_").append(ownerRoleInstance.getRoleInstanceId()).append("_");
            }
            else
            {
                // No owner is linked, so no key can be formed.
                logger.error("Invalid. ConfigGroupName is {}, configName is {}.", configGroupName, configName);
                return null;
            }
            // Null names are appended as the text "null". Example: record id 7, a role with id 3,
            // group "grp" and name "item" give "7_role_3_grp_item".
            sb.append(configGroupName).append("_").append(configName);
            
            return sb.toString();
        }
        else
        {
            logger.error("Invalid. ConfigGroupName is {}, configName is {}.", configGroupName, configName);
            return null;
        }
    }
    
    public String getConfigName()
    {
        return configName;
    }
    
    public void setConfigName(String configName)
    {
        this.configName = configName;
    }
    
    public String getConfigBeforValue()
    {
        return configBeforValue;
    }
    
    public void setConfigBeforValue(String configBeforValue)
    {
        this.configBeforValue = configBeforValue;
    }
    
    public String getConfigAfterValue()
    {
        return configAfterValue;
    }
    
    public void setConfigAfterValue(String configAfterValue)
    {
        this.configAfterValue = configAfterValue;
    }
    
    public Service getOwnerService()
    {
        return ownerService;
    }
    
    public void setOwnerService(Service ownerService)
    {
        this.ownerService = ownerService;
    }
    
    public Role getOwnerRole()
    {
        return ownerRole;
    }
    
    public void setOwnerRole(Role ownerRole)
    {
        this.ownerRole = ownerRole;
    }
    
    public RoleInstanceGroup getOwnerInstanceGroup()
    {
        return ownerInstanceGroup;
    }
    
    public void setOwnerInstanceGroup(RoleInstanceGroup ownerInstanceGroup)
    {
        this.ownerInstanceGroup = ownerInstanceGroup;
    }
    
    public RoleInstance getOwnerRoleInstance()
    {
        return ownerRoleInstance;
    }
    
    public void setOwnerRoleInstance(RoleInstance ownerRoleInstance)
    {
        this.ownerRoleInstance = ownerRoleInstance;
    }
    
    public HistoryConfigurationRecord getHistoryConfigurationRecord()
    {
        return historyConfigurationRecord;
    }
    
    public void setHistoryConfigurationRecord(HistoryConfigurationRecord historyConfigurationRecord)
    {
        this.historyConfigurationRecord = historyConfigurationRecord;
    }
    
    public ManagedEntity getManagedEntity()
    {
        return managedEntity;
    }
    
    public void setManagedEntity(ManagedEntity managedEntity)
    {
        this.managedEntity = managedEntity;
    }
    
    /**
     * Pairs with the property-mapped getter. The value stored here does not change what the getter
     * returns.
     */
    public void setHistoryConfigId(String historyConfigId)
    {
        this.historyConfigId = historyConfigId;
    }
    
    @Override
    public Class<HistoryConfiguration> getType()
    {
        return HistoryConfiguration.class;
    }
    
    @Override
    public Object getPrimaryKey()
    {
        // Returns the same computed string as the id column, so it is null when no record or no
        // owner is linked.
        return this.getHistoryConfigId();
    }
    
    public String getConfigGroupName()
    {
        return configGroupName;
    }
    
    public void setConfigGroupName(String configGroupName)
    {
        this.configGroupName = configGroupName;
    }
}
