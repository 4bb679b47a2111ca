/*
 * Binds one ResourcePermission to a RecursiveType that chooses where it applies: the top resource,
 * its sub resources, or both. JAXB marshals the class as resource_set_permission and writes the
 * permission under the element name resource_permission.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "resource_set_permission")
@XmlAccessorType(XmlAccessType.FIELD)
/**
 * Resource permission with its apply type
 * 
 */
public class ResourceSetPermission {

    @XmlElement(name = "resource_permission")
    private ResourcePermission resPerm = null;

    /**
     * Defaults to ONLY_TOP_RESOURCE, so an instance built with the no-arg constructor covers the
     * top resource alone.
     */
    private RecursiveType recursiveType = RecursiveType.ONLY_TOP_RESOURCE;
    
    /**
     * Constructor
     */
    public ResourceSetPermission() {

        this.resPerm = null;
        this.recursiveType = RecursiveType.ONLY_TOP_RESOURCE;
    }
    
    /**
     * Constructor
     * 
     * @param resPerm resource permission
     * @param recursiveType recursive type
     */
    public ResourceSetPermission(ResourcePermission resPerm, RecursiveType recursiveType) {

        // Neither argument is checked. Passing null for recursiveType replaces the
        // ONLY_TOP_RESOURCE default with null.
        this.resPerm = resPerm;
        this.recursiveType = recursiveType;

    }

    public RecursiveType getRecursiveType() {

        return recursiveType;
    }

    public ResourcePermission getResPerm() {

        return resPerm;
    }

    public void setResPerm(ResourcePermission resPerm) {

        this.resPerm = resPerm;
    }

    public void setRecursiveType(RecursiveType recursiveType) {

        this.recursiveType = recursiveType;
    }

}
