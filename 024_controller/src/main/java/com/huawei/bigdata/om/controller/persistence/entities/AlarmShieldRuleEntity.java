/*
 * Maps a row of the mask rule table, which pairs an alarm ID with a service and a source node,
 * plus a resource ID and a reserved number. The key is the triple of alarm ID, service name and
 * source. getPrimaryKey copies those three into an AlarmShieldRulePrimaryKey, and equals and
 * hashCode compare the same three fields. As a result, resourceId and reserved1 never affect
 * identity.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Data;

/**
 * 告警屏蔽规则表
 */
@Data
@Entity
@Table(name = "TBL_FM_MASK_RULE", schema = "public")
@IdClass(AlarmShieldRulePrimaryKey.class)
public class AlarmShieldRuleEntity extends BaseEntity<AlarmShieldRuleEntity> {

    /**
     * 告警ID
     */
    @Id
    @Column(name = "ALAMID")
    private String id;
    /**
     * 组件信息
     */
    @Column(name = "SERVICENAME")
    private String servicename;
    /**
     * 节点信息
     */
    @Column(name = "SOURCE")
    private String source;
    /**
     * 资源ID
     */
    @Column(name = "RESOUCEID")
    private String resourceId;
    /**
     * 预留字段
     */
    @Column(name = "RESERVED1")
    private long reserved1;

    public AlarmShieldRuleEntity() {
        super();
    }

    @Override
    public Class<AlarmShieldRuleEntity> getType() {
        return AlarmShieldRuleEntity.class;
    }

    @Override
    @AttributeOverrides({
            @AttributeOverride(name = "id", column = @Column(name = "alamid")),
            @AttributeOverride(name = "servicename", column = @Column(name = "servicename")),
            @AttributeOverride(name = "source", column = @Column(name = "source"))})
    public Object getPrimaryKey() {
        // A new key object is built on each call, so a key obtained earlier keeps the old values
        // if a field is reassigned later.
        AlarmShieldRulePrimaryKey alarmShieldRulePrimaryKey = new AlarmShieldRulePrimaryKey();
        alarmShieldRulePrimaryKey.setId(this.id);
        alarmShieldRulePrimaryKey.setServicename(this.servicename);
        alarmShieldRulePrimaryKey.setSource(this.source);
        return alarmShieldRulePrimaryKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // This object's id, servicename and source must be non-null or a NullPointerException is
        // thrown; a null field on the other object just yields false.
        AlarmShieldRuleEntity entity = (AlarmShieldRuleEntity) obj;
        return this.id.equals(entity.id) && this.servicename.equals(entity.servicename)
                && this.source.equals(entity.source);
    }

    @Override
    public int hashCode() {
        // Sums the three hashes; int overflow wraps, which is harmless for hashing.
        return this.id.hashCode() + this.servicename.hashCode() + this.source.hashCode();
    }
}
