/*
 * Persists the current state of one finite state machine attached to a cluster, service, role or
 * role instance, in the table OM_FSMTRANSITIONS, which Hibernate's second-level cache holds in
 * read-write mode. Its primary key is not stored from a field; getTransitionId rebuilds it on
 * every read from the attached owner and the operation category. The owner reference and the
 * category must therefore be set before the entity is saved or looked up. The transient
 * managedEntity links the row to its runtime object and is never persisted.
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

/**
 * 支持数据库缓存的实体类
 */
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_FSMTRANSITIONS")
public class StateMachineState extends BaseEntity<StateMachineState> implements Serializable {
    // 仅由setter保存，主键值由getTransitionId根据关联对象拼装
    private transient String transitionId;
    
    // FSM名称，上面的统一ID是根据FSM信息拼装的
    @Column(name = "OP_CATEGORY")
    private String operationCategory;
    
    // 当前状态
    @Column(name = "STATE")
    private String state;
    
    @Column(name = "STATE_CLASSNAME")
    private String stateClassName;
    
    /**
     * The key uses only one of the four owner references, checked in the order cluster, service,
     * role, role instance; the first non-null one wins.
     */
    @ManyToOne
    @JoinColumn(name = "CLUSTER_ID")
    private Cluster cluster;
    
    @ManyToOne
    @JoinColumn(name = "SERVICE_ID")
    private Service service;
    
    @ManyToOne
    @JoinColumn(name = "ROLE_ID")
    private Role role;
    
    @ManyToOne
    @JoinColumn(name = "ROLE_INSTANCE_ID")
    private RoleInstance roleInstance;
    
    /**
     * Runtime link only; being transient, it is not persisted and is lost on Java serialization.
     */
    private transient ManagedEntity managedEntity;
    
    /**
     * The key is the kind prefix, the operation category and the owner's numeric id joined without
     * separators: a service with serviceId 3 and category "START" gives "service_START3". With no
     * owner set the key is the empty string, and a null category is appended as "null".
     */
    @Id
    @Access(AccessType.PROPERTY)
    @Column(name = "TRANSITION_ID")
    public String getTransitionId() {
        StringBuffer id = new StringBuffer();
        if (null != cluster) {
            id.append("cluster_");
            id.append(operationCategory);
            id.append(cluster.getClusterId());
        } else if (null != service) {
            id.append("service_");
            id.append(operationCategory);
            id.append(service.getServiceId());
        } else if (null != role) {
            id.append("role_");
            id.append(operationCategory);
            id.append(role.getRoleId());
        } else if (null != roleInstance) {
            id.append("roleInstance_");
            id.append(operationCategory);
            id.append(roleInstance.getRoleInstanceId());
        }
        return id.toString();
    }
    
    /**
     * The value given here is kept in transitionId but not read back; the key always comes from
     * the computation in getTransitionId.
     */
    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }
    
    public String getOperationCategory() {
        return operationCategory;
    }
    
    public void setOperationCategory(String operationCategory) {
        this.operationCategory = operationCategory;
    }
    
    public String getState() {
        return state;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    public String getStateClassName() {
        return stateClassName;
    }
    
    public void setStateClassName(String stateClassName) {
        this.stateClassName = stateClassName;
    }
    
    public Cluster getCluster() {
        return cluster;
    }
    
    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }
    
    public Service getService() {
        return service;
    }
    
    public void setService(Service service) {
        this.service = service;
    }
    
    public Role getRole() {
        return role;
    }
    
    public void setRole(Role role) {
        this.role = role;
    }
    
    public RoleInstance getRoleInstance() {
        return roleInstance;
    }
    
    public void setRoleInstance(RoleInstance roleInstance) {
        this.roleInstance = roleInstance;
    }

	@Override
	public Class<StateMachineState> getType() {
		return StateMachineState.class;
	}

	/**
	 * Returns the same computed string as the mapped id, so changing the owner or the category
	 * changes the key this entity reports.
	 */
	@Override
	public Object getPrimaryKey() {
		return getTransitionId();
	}
	
    public ManagedEntity getManagedEntity() {
        return managedEntity;
    }
    
    public void setManagedEntity(ManagedEntity managedEntity) {
        this.managedEntity = managedEntity;
    }
}
