/*
 * Binds one task element of channel.xml with field access, so JAXB fills the fields directly and
 * the accessors serve the rest of the code.
 */
package com.huawei.bigdata.distribution.reader.model;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A task of channel.xml: an id, a name and the actions run on each node in order.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Task implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The id attribute is required, while name may be absent and stay null.
	 */
	@XmlAttribute(required = true)
	private String id;

	@XmlAttribute(required = false)
	private String name;

	/**
	 * Actions sit inside an actions wrapper element, one action element each, in file order;
	 * without the wrapper the list stays null.
	 */
	@XmlElementWrapper
	@XmlElement(name = "action")
	private ArrayList<Action> actions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Action> getActions() {
		return actions;
	}

	public void setActions(ArrayList<Action> actions) {
		this.actions = actions;
	}

	@Override
	public String toString() {
		return "Task [id=" + id + ", name=" + name + ", actions=" + actions + "]";
	}
}
