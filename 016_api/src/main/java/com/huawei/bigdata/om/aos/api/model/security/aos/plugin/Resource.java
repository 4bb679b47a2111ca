/*
 * Describes one resource by name, full name and type. JAXB marshals it as the root element
 * resource, and it is also Serializable for Java serialization. All three strings start empty, and
 * the class has no other logic.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.plugin;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "resource")
@XmlAccessorType(XmlAccessType.FIELD)
/**
 * Resource object
 * 
 */
public class Resource implements Serializable {

    /**
     * Serialization version
     */
    private static final long serialVersionUID = 2720066491097773790L;

    /**
     * Resource Name
     */
    private String resourceName = "";

    /**
     * Resource Full Name
     */
    private String resourceFullName = "";

    /**
     * Resource Type
     */
    private String resourceType = "";
    
    /**
     * Constructor
     */
    public Resource() {
        // Repeats the empty-string field defaults, so a fresh instance holds no null until a
        // setter or the other constructor passes one in.
        this.resourceName = "";
        this.resourceFullName = "";
        this.resourceType = "";
    }
    
    /**
     * Constructor
     * @param resourceName resource name
     * @param resourceFullName resource full name
     * @param resourceType resource type
     */
    public Resource(String resourceName, String resourceFullName,String resourceType){
        // Arguments are stored as given, with no null check. A null passed here replaces the
        // empty-string default.
        this.resourceName = resourceName;
        this.resourceFullName = resourceFullName;
        this.resourceType = resourceType;
    }
    
    public String getResourceName() {
    
        return resourceName;
    }
    
    public void setResourceName(String resourceName) {
    
        this.resourceName = resourceName;
    }
    
    public String getResourceFullName() {
    
        return resourceFullName;
    }
    
    public void setResourceFullName(String resourceFullName) {
    
        this.resourceFullName = resourceFullName;
    }

    public String getResourceType() {

        return resourceType;
    }

    public void setResourceType(String resourceType) {

        this.resourceType = resourceType;
    }
}
