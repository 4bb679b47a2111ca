/*
 * JPA entity for one row of the event definition table in the omm_1 schema, keyed by the sveventid
 * string. Lombok's @Data supplies the accessors. Because callSuper is false, its equals and
 * hashCode use only this class's fields. The two overrides give the BaseEntity contract the
 * concrete class and the key value.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Table(schema = "omm_1", name = "tbl_fm_event_definition")
@Data
@EqualsAndHashCode(callSuper = false)
public class EventDefinitionOmm extends BaseEntity<EventDefinitionOmm> {

	/**
	 * ID标识
	 */
	@Id
	@Column(name = "sveventid")
	private String sveventid;

	/**
	 * 事件源对象类型
	 */
	@Column(name = "svmocname")
	private String svmocname;

	/**
	 * 对象类型
	 */
	@Column(name = "imotype")
	private int imotype;

	/**
	 * 事件级别 1：严重，2：主要，3：次要 4：提示
	 */
	@Column(name = "ieventseverity")
	private int ieventseverity;

	/**
	 * 事件类型
	 */
	@Column(name = "sveventtype")
	private String sveventtype;

	/**
	 * 是否允许自动清除 1：允许 0：不允许
	 */
	@Column(name = "iautoclear")
	private int iautoclear;

	/**
	 * 英文名称
	 */
	@Column(name = "sveventenname")
	private String sveventenname;

	/**
	 * 中文名称
	 */
	@Column(name = "sveventchname")
	private String sveventchname;

	@Column(name = "svexteventid")
	private String svexteventid;

	@Override
	public Class<EventDefinitionOmm> getType() {
		return EventDefinitionOmm.class;
	}

	@Override
	public Object getPrimaryKey() {
		return sveventid;
	}

}
