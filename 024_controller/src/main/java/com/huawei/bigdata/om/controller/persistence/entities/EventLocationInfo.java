/*
 * JPA entity for one location parameter of an alarm in the event location info table, and it can
 * also be bound from an XML EventLocation element. Lombok generates the accessors, but equality
 * and hashing use only svalarmid, svparamname and svpackname. Two rows with different generated
 * ids but the same three values therefore count as equal, and a HashSet keeps just one of them.
 * The setters written here replace Lombok's so that each can carry the XML element name for its
 * field.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;

@Data
@EqualsAndHashCode(callSuper = false, of = {"svalarmid", "svparamname", "svpackname"})
@Entity
@Table(name = "tbl_fm_event_locationinfo")
@XmlRootElement(name = "EventLocation")
public class EventLocationInfo extends BaseEntity<EventLocationInfo> {

	/**
	 * ID标识
	 */
	@Id
	@SequenceGenerator(name = "EVENTLOCATION_ID_GEN",
			sequenceName = "EVENTLOCATION_ID_GEN_SEQ",
			allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE,
			generator="EVENTLOCATION_ID_GEN")
	@Column(name = "id")
	@Setter(AccessLevel.NONE)
	private int id;

	/**
	 * 告警ID
	 */
	@Column(name = "svalarmid")
	private String svalarmid;

	/**
	 * 参数名
	 */
	@Column(name = "svparamname")
	private String svparamname;

	/**
	 * 参数类型(1:list)
	 */
	@Column(name = "iparamtype")
	private int iparamtype;

	/**
	 * 参数英文名称
	 */
	@Column(name = "svdispenname")
	private String svdispenname;

	/**
	 * 枚举名
	 */
	@Column(name = "svenumname")
	private String svenumname;

	/**
	 * 中文名称
	 */
	@Column(name = "svdispchname")
	private String svdispchname;

	/**
	 * 服务名称
	 */
	@Column(name = "svpackname")
	private String svpackname;

	// Binds the alarmID XML element. svalarmid is one of the three equality fields, so changing it
	// on an object already held in a hash-based collection leaves that object in the wrong bucket.
	@XmlElement(name = "alarmID")
	public void setSvalarmid(String svalarmid) {
		this.svalarmid = svalarmid;
	}

	@XmlElement(name = "paramName")
	public void setSvparamname(String svparamname) {
		this.svparamname = svparamname;
	}

	@XmlElement(name = "paramType")
	public void setIparamtype(int iparamtype) {
		this.iparamtype = iparamtype;
	}

	@XmlElement(name = "dispEnName")
	public void setSvdispenname(String svdispenname) {
		this.svdispenname = svdispenname;
	}

	@XmlElement(name = "dispChName")
	public void setSvdispchname(String svdispchname) {
		this.svdispchname = svdispchname;
	}

	@Override
	public Class<EventLocationInfo> getType() {
		return EventLocationInfo.class;
	}

	// Returns the id drawn from the EVENTLOCATION_ID_GEN_SEQ sequence, boxed as an Integer. It
	// stays 0 until the provider assigns a value, since the field is a primitive int with no
	// public setter.
	@Override
	public Object getPrimaryKey() {
		return id;
	}

}
