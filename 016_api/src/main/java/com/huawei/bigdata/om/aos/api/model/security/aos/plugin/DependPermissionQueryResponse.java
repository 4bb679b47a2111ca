/*
 * Wraps a list of ResourceDependPermission entries as the JAXB root element
 * depend_permission_query_response. FIELD access makes JAXB bind the private field directly
 * instead of the getter and setter.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "depend_permission_query_response")
@XmlAccessorType(XmlAccessType.FIELD)
/**
 * depend permission query response
 *
 */
public class DependPermissionQueryResponse {

    /**
     * Starts as an empty list, so a response made with the no-arg constructor or from null still
     * holds an empty collection rather than null.
     */
    private List<ResourceDependPermission> dependPermission = new ArrayList<ResourceDependPermission>();



    /**
     * Constructor
     * @param result result
     */
    public DependPermissionQueryResponse(List<ResourceDependPermission> result) {

        // A null argument leaves the empty default in place. A non-null list is stored by
        // reference, so later changes to it show in the response.
        if (null == result) {
            return;
        }
        this.dependPermission = result;
    }

    public List<ResourceDependPermission> getDependPermission() {
        return dependPermission;
    }

    public void setDependPermission(List<ResourceDependPermission> dependPermission) {
        // The setter does no null check, so the field can become null through this path.
        this.dependPermission = dependPermission;
    }

    /**
     * Constructor
     */
    public DependPermissionQueryResponse() {

    }
}
