/*
 * Response subtype that JAXB binds as a root element carrying one ToSaveConfig field; Lombok
 * supplies its accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

import com.huawei.bigdata.om.disaster.api.model.response.Response;
import com.huawei.bigdata.om.disaster.api.model.service.ToSaveConfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "pairResponse")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class PairResponse extends Response {
  private ToSaveConfig toSaveConfig;
}
