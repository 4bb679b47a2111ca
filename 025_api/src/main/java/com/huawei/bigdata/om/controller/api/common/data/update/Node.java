/*
 * JAXB type for a cluster host as exchanged in update data. It holds the host's IP address, host
 * name, health state, rack and CPU architecture, all written under a node root element.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import com.huawei.bigdata.om.controller.api.model.EntityHealthState;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 次のschemaフラグメントは、このクラスに含まれる予想されるコンテンツを指定します。
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ipAddress" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="hostName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="healthStatus" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="rack" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="cpuArchitecture" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "ipAddress", "hostName", "healthStatus", "rack", "cpuArchitecture" })
@XmlRootElement(name = "node")
@Data
public class Node {

    // Every field is marked required, and propOrder fixes the element order as ipAddress,
    // hostName, healthStatus, rack, cpuArchitecture. If a field is renamed or added, propOrder
    // must change with it, because JAXB rejects a propOrder name that does not match a mapped
    // property.
    @XmlElement(required = true)
    protected String ipAddress;
    @XmlElement(required = true)
    protected String hostName;
    @XmlElement(required = true)
    protected EntityHealthState healthStatus;
    @XmlElement(required = true)
    protected String rack;
    @XmlElement(required = true)
    protected String cpuArchitecture;

}
