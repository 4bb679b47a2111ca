/*
 * JAXB root-element Response subtype carrying a tenant count and a DisasterTenantInfo list.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "disasterGetTenantsResponse")
@XmlAccessorType(value = XmlAccessType.FIELD)
@Data
public class DisasterGetTenantsResponse extends Response {
    private int totalCount;
    /**
     * Starts empty rather than null; totalCount is set separately and is not computed from this
     * list's size.
     */
    private List<DisasterTenantInfo> tenants = new ArrayList<>();
}
