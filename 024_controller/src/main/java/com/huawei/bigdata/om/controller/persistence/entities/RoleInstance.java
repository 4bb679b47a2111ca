/*
 * JPA entity for an OM_TOPOLOGY row, one role instance tied to a role, an instance group, a node
 * and a pack, owning configurations, history configurations, out-of-sync configurations and state
 * machine states. The ROLE_INSTANCE_ID key string, such as roleinstance_3, is kept in step with
 * the transient integer roleInstanceId, and IS_DETACHED is written as 0 or 1 from a transient
 * boolean. applyPersistentState pushes the stored state, the detach flag, pair name, addition and
 * target status onto a ManagedRoleInstance and links its configurations and out-of-sync
 * configurations to it. Role calls it for each instance after matching by node id, and the class
 * is marked for Hibernate's read-write second-level cache.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * Description: RoleInstance
*/

@Cache(
    usage = CacheConcurrencyStrategy.READ_WRITE)
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_TOPOLOGY")
public class RoleInstance extends BaseEntity<RoleInstance> implements Serializable
{
    /**
     * Transient on the field; it reaches the ROLE_INSTANCE_ID column only through the annotated
     * getter below.
     */
    private transient String internalId;

    /**
     * Property access makes Hibernate load the key through setInternalId, which also derives
     * roleInstanceId.
     */
    @Id
    @Access(AccessType.PROPERTY)
    @Column(name = "ROLE_INSTANCE_ID")
    public String getInternalId()
    {
        return internalId;
    }

    /**
     * internalId给转化为整型
     * @param internalId internalId
     */
    public void setInternalId(String internalId)
    {
        this.internalId = internalId;
        // roleinstance_42 becomes 42; a remainder that is not an integer makes parseInt throw
        // NumberFormatException after internalId is already assigned.
        String modifiedId = internalId.replace("roleinstance_", "");
        this.roleInstanceId = Integer.parseInt(modifiedId);
    }

    private transient int roleInstanceId;

    public int getRoleInstanceId()
    {
        return roleInstanceId;
    }

    /**
     * Keeps the key string in step, for example 9 gives roleinstance_9.
     */
    public void setRoleInstanceId(int roleInstanceId)
    {
        this.roleInstanceId = roleInstanceId;
        this.internalId = "roleinstance_" + roleInstanceId;
    }

    @ManyToOne
    @JoinColumn(name = "ROLE_ID")
    private Role role;

    @ManyToOne
    @JoinColumn(name = "INSTANCE_GROUP_ID")
    private RoleInstanceGroup roleInstanceGroup;

    /**
     * Role.applyPersistentState and Role.attachEntity2Configuration read this node's id to find
     * the matching managed instance, so it must be set for those calls.
     */
    @ManyToOne
    @JoinColumn(name = "NODE_ID")
    private Node node;

    public Role getRole()
    {
        return role;
    }

    public void setRole(Role role)
    {
        this.role = role;
    }

    public Node getNode()
    {
        return node;
    }

    public void setNode(Node node)
    {
        this.node = node;
    }

    @Column(name = "CURRENT_PATCH_VERSION")
    private String currentPatchVersion;

    /**
     * Deleting the instance also deletes its state machine states, and the batch size lets up to
     * 100 of these collections be loaded in one query.
     */
    @OneToMany(mappedBy = "roleInstance", cascade = CascadeType.REMOVE)
    @BatchSize(size = 100)
    private Collection<StateMachineState> stateMachineStates;

    @Basic(fetch = FetchType.EAGER)
    @OneToMany(mappedBy = "ownerRoleInstance", cascade = CascadeType.REMOVE)
    @BatchSize(size = 100)
    private Collection<Configuration> configurations;

    @OneToMany(mappedBy = "ownerRoleInstance", cascade = CascadeType.REMOVE)
    @BatchSize(size = 100)
    private Collection<HistoryConfiguration> historyConfigurations;

    /**
     * Also cascades on removal, so deleting an instance clears its out-of-sync configuration rows.
     */
    @Basic(fetch = FetchType.EAGER)
    @OneToMany(mappedBy = "ownerRoleInstance", cascade = CascadeType.REMOVE)
    @BatchSize(size = 100)
    private Collection<OutofSyncConfiguraitonEntity> outOfSyncConfigurations;

    @ManyToOne
    @JoinColumn(name = "PACK_ID")
    private PackEntity pack;

    /**
     * Not a column itself; it reaches IS_DETACHED through getDetachedFlag and setDetachedFlag.
     */
    private transient boolean detached;

    @Access(AccessType.PROPERTY)
    @Column(name = "PAIR_NAME")
    private String pairName;

    @Access(AccessType.PROPERTY)
    @Column(name = "ADDITION")
    private String addition;

    @Column(name = "RELATION_PAIR")
    private String relationPair;

    /**
     * Saved as the enum constant's name, so renaming a TargetStatus constant stops existing rows
     * from being read back.
     */
    @Column(name = "TARGET_STATUS")
    @Enumerated(EnumType.STRING)
    private Constants.TargetStatus targetStatus;

    @Access(AccessType.PROPERTY)
    @Column(name = "OPERATION_STATUS")
    private String operationStatus;

    public Constants.TargetStatus getTargetStatus() {
        return targetStatus;
    }

    public void setTargetStatus(Constants.TargetStatus targetStatus) {
        this.targetStatus = targetStatus;
    }

    public String getRelationPair() {
        return relationPair;
    }

    public void setRelationPair(String relationPair) {
        this.relationPair = relationPair;
    }

    public String getPairName() {
        return pairName;
    }

    public void setPairName(String pairName) {
        this.pairName = pairName;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }
    public String getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(String operationStatus) {
        this.operationStatus = operationStatus;
    }

    /**
     * Primitive boolean, so an instance created in memory starts as false until set.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "ROLE_INSTANCE_LIVE")
    private boolean configLive;

    public Collection<StateMachineState> getStateMachineStates()
    {
        return stateMachineStates;
    }

    public String getCurrentPatchVersion()
    {
        return currentPatchVersion;
    }

    public void setCurrentPatchVersion(String currentPatchVersion)
    {
        this.currentPatchVersion = currentPatchVersion;
    }

    /**
     * Maps the transient detached flag to 1 or 0 for the IS_DETACHED column.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "IS_DETACHED")
    public int getDetachedFlag()
    {
        if (this.detached)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * 设置detach标志
     * @param detached  detach
     */
    public void setDetachedFlag(int detached)
    {
        // Only exactly 1 sets detached; any other number, 0 or not, clears it.
        if (detached == 1)
        {
            this.detached = true;
        }
        else
        {
            this.detached = false;
        }
    }

    public boolean isDetached()
    {
        return detached;
    }

    public void setDetached(boolean detached)
    {
        this.detached = detached;
    }

    public boolean isConfigLive()
    {
        return configLive;
    }

    public void setConfigLive(boolean configLive)
    {
        this.configLive = configLive;
    }

    @Override
    public Class<RoleInstance> getType()
    {
        return RoleInstance.class;
    }

    @Override
    public Object getPrimaryKey()
    {
        // Returns the string key, matching the ROLE_INSTANCE_ID column rather than the integer id.
        return this.internalId;
    }

    /**
     * 应用持久化状态，将对应的属性委托给被管理实体
     * @param managedRoleInstance 被托管角色实例
     */
    public void applyPersistentState(ManagedRoleInstance managedRoleInstance)
    {
        // The managed instance takes the stored state first, then is detached if the flag is set,
        // then its configurations are linked; the pair name, addition and target status are set
        // last, so these values are the ones left on it.
        managedRoleInstance.applyPersistentState(this);
        if(this.detached)
        {
            managedRoleInstance.detach();
        }
        this.attachEntity2Configuration(managedRoleInstance);
        managedRoleInstance.setPairName(this.pairName);
        managedRoleInstance.setAddition(this.addition);
        managedRoleInstance.setTargetStatus(this.targetStatus);
    }

    /**
     * 注入受托实体
     * @param managedRoleInstance 被托管角色实例
     */
    public void attachEntity2Configuration(ManagedRoleInstance managedRoleInstance)
    {
        // Both configurations and outOfSyncConfigurations must be non-null, since neither loop
        // checks before iterating.
        for (Configuration configuration : this.configurations)
        {
            configuration.setManagedEntity(managedRoleInstance);
        }

        for (OutofSyncConfiguraitonEntity outofSyncConfiguraitonEntity : this.outOfSyncConfigurations)
        {
            outofSyncConfiguraitonEntity.setManagedRoleInstance(managedRoleInstance);
        }
    }

    /**
     * 获取所有配置，包含子配置
     * @return 所有配置
     */
    public List<Configuration> getConfigurationsIncludingChildren()
    {
        // Covers only the instance's own configurations, with no children; null config values
        // become empty strings on the objects themselves, and null entries are skipped by the loop
        // but still copied by addAll.
        List<Configuration> instanceConfigurationList = new ArrayList<Configuration>();
        if (null != this.configurations)
        {
            for (Configuration configuration : configurations)
            {
                if (configuration == null)
                {
                    continue;
                }
                if (configuration.getConfigvalue() != null)
                {
                    continue;
                }
                configuration.setConfigvalue("");
            }
            instanceConfigurationList.addAll(configurations);
        }
  
        return instanceConfigurationList;
    }

    public PackEntity getPack()
    {
        return pack;
    }

    public void setPack(PackEntity pack)
    {
        this.pack = pack;
    }


    public RoleInstanceGroup getRoleInstanceGroup()
    {
        return roleInstanceGroup;
    }


    public void setRoleInstanceGroup(RoleInstanceGroup roleInstanceGroup)
    {
        this.roleInstanceGroup = roleInstanceGroup;
    }

    public Collection<OutofSyncConfiguraitonEntity> getOutOfSyncConfigurations()
    {
        return outOfSyncConfigurations;
    }

    public void setOutOfSyncConfigurations(Collection<OutofSyncConfiguraitonEntity> outOfSyncConfigurations)
    {
        this.outOfSyncConfigurations = outOfSyncConfigurations;
    }

    public Collection<Configuration> getConfigurations()
    {
        return configurations;
    }

    public void setConfigurations(Collection<Configuration> configurations)
    {
        this.configurations = configurations;
    }

    public Collection<HistoryConfiguration> getHistoryConfigurations()
    {
        return historyConfigurations;
    }

    public void setHistoryConfigurations(Collection<HistoryConfiguration> historyConfigurations)
    {
        this.historyConfigurations = historyConfigurations;
    }

}
