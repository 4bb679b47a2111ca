/*
 * Response subtype that JAXB binds as a root element, holding two DisasterClusterInfo values,
 * master and disaster, read through their fields, with Lombok accessors.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "discoverPeerResponse")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class DiscoverPeerResponse extends Response {
  private DisasterClusterInfo master;
  private DisasterClusterInfo disaster;
}
