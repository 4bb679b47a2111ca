package com.huawei.bigdata.distribution.reader.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

/**
 * The <code>NodeSetup</code> class is a root object of the command configuration. 
 * It contains the group of tasks to be executed on a node.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeSetup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by QName under a wrapper element. The field stays null when the wrapper is absent.
	 */
	@XmlElementWrapper
	private HashMap<QName, String> params;
	
	/**
	 * Each child of the wrapper is named "task", and list order follows document order.
	 */
	@XmlElementWrapper
	@XmlElement(name = "task")
	private ArrayList<Task> tasks;

	public HashMap<QName, String> getParams() {
		return params;
	}

	public void setParams(HashMap<QName, String> params) {
		this.params = params;
	}
	
	public ArrayList<Task> getTasks() {
		return tasks;
	}

	public void setTasks(ArrayList<Task> tasks) {
		this.tasks = tasks;
	}

	@Override
	public String toString() {
		// Only param keys are printed here; values are left out.
		return "NodeSetup [params=" + (params == null ? null : params.keySet()) + ", tasks=" + tasks + "]";
	}


		
}
