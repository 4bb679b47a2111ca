package com.huawei.bigdata.om.controller.model.cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic description of a service: its names, the services it depends on or relates to, and its
 * component pack. Every field starts as an empty string or empty list, so nothing is null until a
 * setter passes null.
 */
public class ServieBasicInfo {

    private String name = "";

    private String componentName = "";

    private String displayName = "";

    private List<String> dependOnServices = new ArrayList<String>();

    private List<String> relateToServices = new ArrayList<String>();

    private String componentPackName = "";

    @Override
    public String toString() {
        // Lists print through List.toString, e.g. "dependOnServices=[a, b]", and the text always
        // ends with a period.
        return new StringBuilder("ServiceName=").append(name).append("; componentName=").append(componentName)
                .append("; displayName=").append(displayName).append("; dependOnServices=")
                .append(dependOnServices.toString()).append("; relateToServices=").append(relateToServices.toString())
                .append("; componentPackName=").append(componentPackName).append(".").toString();
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the componentName
     */
    public String getComponentName() {
        return componentName;
    }

    /**
     * @param componentName
     *            the componentName to set
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName
     *            the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the dependOnServices
     */
    public List<String> getDependOnServices() {
        return dependOnServices;
    }

    /**
     * @param dependOnServices
     *            the dependOnServices to set
     */
    public void setDependOnServices(List<String> dependOnServices) {
        // Stores the caller's list itself, not a copy, so later changes to it show here.
        this.dependOnServices = dependOnServices;
    }

    /**
     * @return the relateToServices
     */
    public List<String> getRelateToServices() {
        return relateToServices;
    }

    /**
     * @param relateToServices
     *            the relateToServices to set
     */
    public void setRelateToServices(List<String> relateToServices) {
        // Stores the caller's list itself, not a copy.
        this.relateToServices = relateToServices;
    }

    /**
     * @return the componentPackName
     */
    public String getComponentPackName() {
        return componentPackName;
    }

    /**
     * @param componentPackName
     *            the componentPackName to set
     */
    public void setComponentPackName(String componentPackName) {
        this.componentPackName = componentPackName;
    }

}
