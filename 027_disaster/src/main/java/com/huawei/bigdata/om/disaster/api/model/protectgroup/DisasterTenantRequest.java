/*
 * JAXB root-element request carrying a parent tenant id and a MasterDRStatus, bound field by
 * field, with Lombok accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import com.huawei.bigdata.om.disaster.api.model.protect.MasterDRStatus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "disasterTenantRequest")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class DisasterTenantRequest {
  private String parentTenantId;
  private MasterDRStatus masterDRStatus;
}
