/*
 * Carries one service's protect detail and a group ID, bound field by field under the XML root
 * repeatCheckRequest.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import com.huawei.bigdata.om.disaster.api.model.service.ServiceProtectDetail;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "repeatCheckRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class DataCheckRequest {
    private ServiceProtectDetail service;
    /**
     * This field is primitive, so an absent value reads as 0.
     */
    private long groupId;
}
