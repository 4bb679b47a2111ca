/*
 * Pairs an OMS node's IP address with its HA status for XML binding and Java serialization; the
 * no-argument constructor leaves an empty IP and OMS_ACTIVE status.
 */
package com.huawei.bigdata.om.controller.api.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@XmlRootElement(name = "omsNode")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OMSNode implements Serializable
{
	/** serialVersionUID */
	private static final long serialVersionUID = -3828325421579412973L;

	String ip="";
	
	NodeType omsHaStatus=NodeType.OMS_ACTIVE;
	
	
}
