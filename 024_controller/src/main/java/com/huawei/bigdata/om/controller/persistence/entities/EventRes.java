/*
 * JPA entity for one cause value in the event resource table, and it can also be bound from an XML
 * EventRes element. Equality and hashing use only svvalue. Two instances with the same value but
 * different names or descriptions are therefore equal, and a HashSet keeps just one of them.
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

@EqualsAndHashCode(callSuper = false, of = {"svvalue"})
@Data
@Entity
@Table(name = "tbl_fm_event_res")
@XmlRootElement(name = "EventRes")
public class EventRes extends BaseEntity<EventRes> {
	/**
	 * ID标识
	 */
	@Id
	@SequenceGenerator(name = "EVENTRES_ID_GEN",
			sequenceName = "EVENTRES_ID_GEN_SEQ",
			allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE,
			generator = "EVENTRES_ID_GEN")
	@Column(name = "id")
	@Setter(AccessLevel.NONE)
	private int id;

	/**
	 * 参数名称
	 */
	@Column(name = "svresname")
	private String svresname;

	/**
	 * 参数值
	 */
	@Column(name = "svvalue")
	private String svvalue;

	/**
	 * 英文描述
	 */
	@Column(name = "svendesc")
	private String svendesc;

	/**
	 * 中文描述
	 */
	@Column(name = "svchdesc")
	private String svchdesc;

	// The XML alarmCauseId element fills svvalue, the only equality field. No element name is
	// given here for svresname.
	@XmlElement(name = "alarmCauseId")
	public void setSvvalue(String svvalue) {
		this.svvalue = svvalue;
	}

	@XmlElement(name = "enDesc")
	public void setSvendesc(String svendesc) {
		this.svendesc = svendesc;
	}

	@XmlElement(name = "chDesc")
	public void setSvchdesc(String svchdesc) {
		this.svchdesc = svchdesc;
	}

	@Override
	public Class<EventRes> getType() {
		return EventRes.class;
	}

	// Returns the int id from the EVENTRES_ID_GEN_SEQ sequence, boxed. It is 0 before the entity
	// is persisted.
	@Override
	public Object getPrimaryKey() {
		return id;
	}

}
