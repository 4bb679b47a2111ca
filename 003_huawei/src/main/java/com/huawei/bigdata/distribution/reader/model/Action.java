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
 * This class represents one "Action" tag in the configuration file. Each action
 * has an action channel and contains the commands that are executed to perform
 * the action.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Action implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElement
	private ActionChannel actionChannel;

	/**
	 * Each element inside the wrapper is named "command", and list order follows the order of
	 * those elements in the XML.
	 */
	@XmlElementWrapper
	@XmlElement(name = "command")
	private ArrayList<Command> commands;
	
	/**
	 * Optional and without a setter, so it is set only from the XML attribute and is null when the
	 * attribute is absent.
	 */
	@XmlAttribute(required = false)
	private String name;

	public ActionChannel getActionChannel() {
		return actionChannel;
	}

	public void setActionChannel(ActionChannel actionChannel) {
		this.actionChannel = actionChannel;
	}

	public ArrayList<Command> getCommands() {
		return commands;
	}

	public void setCommands(ArrayList<Command> commands) {
		this.commands = commands;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name is not included in this text.
	 */
	@Override
	public String toString() {
		return "Action [actionChannel=" + actionChannel + ", commands="
				+ commands + "]";
	}

}
