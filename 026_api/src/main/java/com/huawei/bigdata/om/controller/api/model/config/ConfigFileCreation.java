/*
 * Plain JAXB-bound holder of four strings with hand-written getters and setters; it does not
 * implement Serializable.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A configuration file of a role of a service to create, and the folder to write it to.
 */
@XmlRootElement(name = "configFileCreation")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigFileCreation {
    /**
     * With XmlAccessType.FIELD, JAXB reads and writes these fields directly under their own names,
     * so renaming a field renames its XML element.
     */
    private String service;

    private String role;

    private String file;

    private String path;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
