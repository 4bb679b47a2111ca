/*
 * Maps rows of TBL_SNMP_ENGINEID, each holding an SNMP engine ID and a boot count for a policy,
 * with all three columns forming the composite key declared through SnmpPrimaryKey.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name = "TBL_SNMP_ENGINEID")
@IdClass(SnmpPrimaryKey.class)
public class SnmpInfoEntity extends BaseEntity<SnmpInfoEntity> {
	
	/**
	 * policy, engineId and engineBoots together make up the mapped key, so each must be set before
	 * the entity is persisted.
	 */
	@Id
    @Column(name = "POLICY")
	private String policy;
	
	@Id
	@Column(name = "ENGINEID")
	private String engineId;
	
	@Id
	@Column(name = "ENGINEBOOTS")
	private int engineBoots;
	
	@Override
	public Class<SnmpInfoEntity> getType() {
		return SnmpInfoEntity.class;
	}

	/**
	 * The key object built here carries only the policy, so code that uses getPrimaryKey
	 * identifies an entry by its policy alone, unlike the three-column key in the mapping.
	 */
	@Override
	@AttributeOverrides({
		@AttributeOverride(name = "policy", column = @Column(name = "POLICY"))
	})
	public Object getPrimaryKey() {
		SnmpPrimaryKey snmpPrimaryKey = new SnmpPrimaryKey();
		snmpPrimaryKey.setPolicy(policy);	
		return snmpPrimaryKey;
	}
	
	public String getPolicy() {
		return policy;
	}

	public String getEngineId() {
		return engineId;
	}

	public int getEngineBoots() {
		return engineBoots;
	}
	
	public void setPolicy(String policy) {
		this.policy = policy;
	}
	
	public void setEngineId(String engineId) {
		this.engineId = engineId;
	}
	
	public void setEngineBoots(int engineBoots) {
		this.engineBoots = engineBoots;
	}

}
