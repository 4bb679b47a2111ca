/*
 * Persists one configuration item whose value is out of sync for a role instance: its group and
 * name, its previous and current value, and a many-to-one link to the owning RoleInstance. The
 * primary key is not kept in a field but rebuilt from the owner's instance id, the group and the
 * name each time it is read. The owner, group and name should therefore be set before the entity
 * is saved. The ManagedRoleInstance reference is transient and exists only in memory.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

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
@Table(name = "OM_OUTOFSYNC_CONFIGURATIONS")
public class OutofSyncConfiguraitonEntity extends BaseEntity<OutofSyncConfiguraitonEntity> implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(OutofSyncConfiguraitonEntity.class);

    private transient String outOfSyncConfigId;

    @Column(name = "CONFIG_GROUP_NAME")
    private String configGroupName;

    @Column(name = "CONFIG_NAME")
    private String configName;

    @Column(name = "CONFIG_PRE_VALUE")
    private String configPreValue;

    @Column(name = "CONFIG_VALUE")
    private String configvalue;

    /**
     * Many out-of-sync rows may reference the same RoleInstance through ROLE_INSTANCE_ID.
     */
    @ManyToOne
    @JoinColumn(name = "ROLE_INSTANCE_ID")
    private RoleInstance ownerRoleInstance;

    /**
     * This field is not persisted, so it is null on a freshly loaded entity until set.
     */
    private transient ManagedRoleInstance managedRoleInstance;

    /**
     * Property access on this getter makes Hibernate read the key through it, while the other
     * columns keep field access.
     */
    @Id
    @Access(value = AccessType.PROPERTY)
    @Column(name = "OUT_OF_SYNC_CONFIG_ID")
    public String getOutOfSyncConfigId() {
        StringBuffer id = new StringBuffer();
        // Without an owner, the instance prefix is dropped. For owner id 12, group core and name
        // port, the key is instance_12_core_port; with no owner it is _core_port; and a null group
        // is appended as the text null.
        if (null != this.ownerRoleInstance) {
            id.append("instance_").append(ownerRoleInstance.getRoleInstanceId());
        }
        id.append("_").append(this.configGroupName);
        id.append("_").append(this.configName);
        return id.toString();
    }

    public void setOutOfSyncConfigId(String outOfSyncConfigId) {
        this.outOfSyncConfigId = outOfSyncConfigId;
    }

    public String getConfigGroupName() {
        return configGroupName;
    }

    public void setConfigGroupName(String configGroupName) {
        this.configGroupName = configGroupName;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigPreValue() {
        return configPreValue;
    }

    public void setConfigPreValue(String configPreValue) {
        this.configPreValue = configPreValue;
    }

    public String getConfigvalue() {
        return configvalue;
    }

    public void setConfigvalue(String configvalue) {
        this.configvalue = configvalue;
    }

    public RoleInstance getOwnerRoleInstance() {
        return ownerRoleInstance;
    }

    public void setOwnerRoleInstance(RoleInstance ownerRoleInstance) {
        this.ownerRoleInstance = ownerRoleInstance;
    }

    public ManagedRoleInstance getManagedRoleInstance() {
        return managedRoleInstance;
    }

    public void setManagedRoleInstance(ManagedRoleInstance managedRoleInstance) {
        this.managedRoleInstance = managedRoleInstance;
    }

    @Override
    public Class<OutofSyncConfiguraitonEntity> getType() {
        return OutofSyncConfiguraitonEntity.class;
    }

    /**
     * This returns the same derived string, so changing the owner, group or name changes the key.
     */
    @Override
    public Object getPrimaryKey() {
        return this.getOutOfSyncConfigId();
    }
}
