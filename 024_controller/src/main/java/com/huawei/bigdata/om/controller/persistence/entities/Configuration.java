package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.io.Serializable;
import java.util.Comparator;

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

/**
 * config info entity
 * config info include cluster level config info, service level config info,role level config info and instance level config info.
 * all these config info are stored in the same table: OM_CONFIGURATIONS. field for Configuration are as follows:
 * 1, config owner id which can be clusterId, serviceId, roleId or roleInstanceId.
 * The primary key is derived from the config owner id by the override getPrimaryKey() method
 * 2, revision control column: we save the config info by revision no.
 * For example, there are two services: hdfs and hbase,
 * then two records for service hdfs and hbase with revision no 0 will be saved in the config table
 * when do modify hdfs service configs, a record of hdfs with revision no 1 will be saved in the config table
 * if want to view a history config, for example the first service config, then the hdfs with revision no 0 can be found in the config table
 * 3, configGroupName and configGroupVersion, configGroup is like a template for configs
 * used to fill in every config owner, eg cluster, service, role, instance
 * a config group can be used to belongs to many config owners
 */
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_CONFIGURATIONS")
public class Configuration extends BaseEntity<Configuration> implements Serializable {

    private static final Logger LOG = LoggerFactory.getLogger(Configuration.class);

    private static final String UNDERLINE_SEPARATOR = "_";

    @Column(name = "CONFIG_NAME")
    private String configName;

    @Column(name = "CONFIG_VALUE")
    private String configvalue;

    @Column(name = "STACK_NAME")
    private String stackName;

    @Column(name = "CONFIG_GROUP_NAME")
    private String configGroupName;

    /**
     * Transient, so Hibernate never stores or loads it.
     */
    private transient String configGroupFormat;

    /**
     * Not persisted, but it is part of the generated id. After a load it stays 0 until set, so it
     * must be set to the stored value before the id is derived again.
     */
    private transient long configGroupVersion;

    /**
     * this column is used to record every change of a config.
     * when it change, add a "REVISION_NO"+1 record in the database for it
     */
    @Column(name = "REVISION_NO")
    private int revision;

    @ManyToOne
    @JoinColumn(name = "OWNER_CLUSTER_ID")
    private Cluster ownerCluster;

    @ManyToOne
    @JoinColumn(name = "OWNER_SERVICE_ID")
    private Service ownerService;

    @ManyToOne
    @JoinColumn(name = "OWNER_ROLE_ID")
    private Role ownerRole;

    @ManyToOne
    @JoinColumn(name = "OWNER_INSTANCE_GROUP_ID")
    private RoleInstanceGroup ownerInstanceGroup;

    @ManyToOne
    @JoinColumn(name = "OWNER_ROLE_INSTANCE_ID")
    private RoleInstance ownerRoleInstance;

    @ManyToOne
    @JoinColumn(name = "PACK_ID")
    private PackEntity pack;

    /**
     * Transient. Only getPrimaryKeyBasedOnManagedEntity reads it.
     */
    private transient ManagedEntity managedEntity;

    private transient String configId;

    /**
     * 该配置项是否需要判断托管对象
     */
    private transient boolean overwrite;

    /**
     * The id is rebuilt from the owner, pack and name fields each time Hibernate reads it through
     * this property.
     */
    @Id
    @Access(AccessType.PROPERTY)
    @Column(name = "CONFIG_ID")
    public String getConfigId() {
        // Only the first non-null owner, checked in the order cluster, service, role, instance
        // group, role instance, goes into the id. With no owner set, nothing is appended.
        StringBuffer id = new StringBuffer();
        if (null != ownerCluster) {
            generateId("cluster_", ownerCluster.getClusterId(), id);
        } else if (null != ownerService) {
            generateId("service_", ownerService.getServiceId(), id);
        } else if (null != ownerRole) {
            generateId("role_", ownerRole.getRoleId(), id);
        } else if (null != ownerInstanceGroup) {
            generateId("instanceGroup_", ownerInstanceGroup.getId(), id);
        } else if (null != ownerRoleInstance) {
            generateId("roleInstance_", ownerRoleInstance.getRoleInstanceId(), id);
        }
        return id.toString();
    }

    /**
     * Example: pack 3, prefix "service_", id 7, name "a", group "G", version 2 gives
     * "pack_3_service_7_a_G_2". A null name or group is appended as "null".
     */
    private void generateId(String prefix, int id, StringBuffer buffer) {
        if (pack != null) {
            buffer.append("pack_").append(pack.getPackId()).append("_");
        } else {
            // A missing pack is logged only at debug level, and the id is then built without the
            // "pack_" segment.
            LOG.debug("Warn: pack is null. Prefix is {}, id is {}, configName is {}, configGroupName is {}.", prefix, id,
                configName, configGroupName);
        }
        buffer.append(prefix);
        buffer.append(id);
        buffer.append(UNDERLINE_SEPARATOR);
        buffer.append(configName);
        buffer.append(UNDERLINE_SEPARATOR);
        buffer.append(configGroupName);
        buffer.append(UNDERLINE_SEPARATOR);
        buffer.append(configGroupVersion);
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getStackName() {
        return stackName;
    }

    public void setStackName(String stackName) {
        this.stackName = stackName;
    }

    public String getConfigGroupName() {
        return configGroupName;
    }

    public void setConfigGroupName(String configGroupName) {
        this.configGroupName = configGroupName;
    }

    /**
     * @return the configGroupVersion
     */
    public long getConfigGroupVersion() {
        return configGroupVersion;
    }

    /**
     * @param configGroupVersion the configGroupVersion to set
     */
    public void setConfigGroupVersion(long configGroupVersion) {
        this.configGroupVersion = configGroupVersion;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigvalue() {
        return configvalue;
    }

    public void setConfigvalue(String configvalue) {
        this.configvalue = configvalue;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revisionNo) {
        this.revision = revisionNo;
    }

    /**
     * @return the configGroupFormat
     */
    public String getConfigGroupFormat() {
        return configGroupFormat;
    }

    /**
     * @param configGroupFormat the configGroupFormat to set
     */
    public void setConfigGroupFormat(String configGroupFormat) {
        this.configGroupFormat = configGroupFormat;
    }

    public Service getOwnerService() {
        return ownerService;
    }

    public void setOwnerService(Service ownerService) {
        this.ownerService = ownerService;
    }

    public RoleInstance getOwnerRoleInstance() {
        return ownerRoleInstance;
    }

    public void setOwnerRoleInstance(RoleInstance ownerRoleInstance) {
        this.ownerRoleInstance = ownerRoleInstance;
    }

    public Cluster getOwnerCluster() {
        return ownerCluster;
    }

    public void setOwnerCluster(Cluster ownerCluster) {
        this.ownerCluster = ownerCluster;
    }

    public Role getOwnerRole() {
        return ownerRole;
    }

    public void setOwnerRole(Role ownerRole) {
        this.ownerRole = ownerRole;
    }

    public ManagedEntity getManagedEntity() {
        return managedEntity;
    }

    public void setManagedEntity(ManagedEntity managedEntity) {
        this.managedEntity = managedEntity;
    }

    @Override
    public Class<Configuration> getType() {
        return Configuration.class;
    }

    /**
     * The key is computed rather than stored. Changing the owner, pack, name, group name or group
     * version on a managed instance yields a different key.
     */
    @Override
    public Object getPrimaryKey() {
        return getConfigId();
    }

    /**
     * generate config id by managed entity
     *
     * @return Str id
     */
    public String getPrimaryKeyBasedOnManagedEntity() {
        // The id format matches generateId. Only the owner type comes from the managed entity,
        // while pack, name and group still come from this object.
        StringBuffer id = new StringBuffer();
        if (managedEntity instanceof ManagedCluster) {
            generateId("cluster_", managedEntity.getId(), id);
        } else if (managedEntity instanceof ManagedService) {
            generateId("service_", managedEntity.getId(), id);
        } else if (managedEntity instanceof ManagedRole) {
            generateId("role_", managedEntity.getId(), id);
        } else if (managedEntity instanceof ManagedRoleInstanceGroup) {
            generateId("instanceGroup_", managedEntity.getId(), id);
        } else if (managedEntity instanceof ManagedRoleInstance) {
            generateId("roleInstance_", managedEntity.getId(), id);
        } else {
            // A null or unrecognised managed entity fails every instanceof check, so it is logged
            // and an empty id is returned.
            LOG.error("managedEntity={},configName={}", managedEntity, getConfigName());
        }
        return id.toString();
    }

    /**
     * compare configuration,need this to  check configuration version changed.
     */
    public static class ConfigurationComparator implements Comparator<Configuration>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(Configuration o1, Configuration o2) {
            // Orders by revision number, lowest revision first.
            return (o1.getRevision() - o2.getRevision());
        }

    }

    public PackEntity getPack() {
        return pack;
    }

    public void setPack(PackEntity pack) {
        this.pack = pack;
    }

    /**
     * @return 实例组
     */
    public RoleInstanceGroup getOwnerRoleInstanceGroup() {
        return ownerInstanceGroup;
    }

    /**
     * @param ownerRoleInstanceGroup 实例组
     */
    public void setOwnerRoleInstanceGroup(RoleInstanceGroup ownerRoleInstanceGroup) {
        this.ownerInstanceGroup = ownerRoleInstanceGroup;
    }

    /**
     * @return 配置项是否需要判断托管对象
     */
    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * @param overwrite 配置项是否需要判断托管对象
     */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * 非数据库字段，hibernate读取需要
     *
     * @return overwriteFlag
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "IS_OVERWRITE")
    public int getOverwriteFlag() {
        // The column holds 1 for true and 0 for false.
        if (overwrite) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 非数据库字段，hibernate写入需要
     *
     * @param overwriteFlag overwriteFlag
     */
    public void setOverwriteFlag(int overwriteFlag) {
        // Only exactly 1 reads as true. Any other value, such as 0 or 2, reads as false.
        if (overwriteFlag == 1) {
            this.overwrite = true;
        } else {
            this.overwrite = false;
        }
    }
}
