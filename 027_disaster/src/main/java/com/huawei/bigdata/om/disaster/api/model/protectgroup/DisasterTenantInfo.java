package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A tenant offered for protection and the tenant it maps to on the peer.
 */
@XmlRootElement(name = "disasterTenantInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DisasterTenantInfo {
    private String id;
    private String name;
    private boolean hasChildren;
    private boolean leafTenant;
    private String peerTenantId;
}
