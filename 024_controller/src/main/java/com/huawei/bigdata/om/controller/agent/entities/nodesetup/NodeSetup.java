/*
 * Root of a node setup document as a JAXB-bound object, holding shared parameters keyed by QName
 * and the ordered list of tasks. The getters return the fields themselves, so changes callers make
 * to them alter this object.
 */
package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeSetup implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElementWrapper
	private HashMap<QName, String> params;

	/**
	 * Written as a tasks wrapper element with one task element per entry, in list order.
	 */
	@XmlElementWrapper
	@XmlElement(name = "task")
	private ArrayList<Task> tasks;

	public NodeSetup() {
		//intentionally left blank
	}

	public HashMap<QName, String> getParams() {
		return params;
	}

	public void setParams(HashMap<QName, String> paramMap) {
		this.params = paramMap;
	}

	public ArrayList<Task> getTasks() {
		return tasks;
	}

	public void setTasks(ArrayList<Task> taskArrayList) {
		this.tasks = taskArrayList;
	}

	@Override
	public String toString() {
		return "NodeSetup [params=" + params + ", tasks=" + tasks + "]";
	}
}
