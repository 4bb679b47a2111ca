package com.huawei.bigdata.distribution.reader.model;

import java.io.Serializable;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

/**
 * This class represents an ActionChannel which is a transport layer for sending
 * commands to target nodes and monitoring the output and "ExitCode".
 * Additionally, ActionChannel can be used to transfer files and gather
 * information from target nodes.
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ActionChannel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Supported transport types of an ActionChannel.
	 */
	public enum Type {
		SSH, SCP
	}

	/**
	 * These constant names are used as the local part of the QName keys in params. Constants
	 * builds its keys the same way.
	 */
	public enum ActionChannelParameters {
		SSH_USER, SSH_PASSWORD, SSH_KEYPAIR, SSH_KNOWNHOSTFILE	
	}
	
	@XmlAttribute
	private Type type;

	@XmlElementWrapper
	private HashMap<QName, String> params;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public HashMap<QName, String> getParams() {
		return params;
	}

	public void setParams(HashMap<QName, String> params) {
		this.params = params;
	}
	/**
	 * Returns the given map unchanged when there is no password key. Otherwise it masks a copy, so
	 * the stored params never lose the real value.
	 */
	private HashMap<QName, String> hidePasswordInfo(HashMap<QName, String> params){
		if(params == null){
			return params;
		}
		HashMap<QName, String> tempParams = params;
		// QName equality compares namespace URI and local part. A password key that carries a
		// namespace will not match, so it is printed as is.
		QName name = new QName(ActionChannelParameters.SSH_PASSWORD.name());
		if(params.containsKey(name)){
			tempParams = new HashMap<QName, String>();
			tempParams.putAll(params);
			tempParams.put(name, "******");
		}
		return tempParams;
	}
	/**
	 * The password is masked so that logging this object does not print it.
	 */
	@Override
	public String toString() {
		HashMap<QName, String> tempParams = this.hidePasswordInfo(params);		
		return "ActionChannel [type=" + type + ", params=" + tempParams + "]";
	}

}
