/*
 * Response payload that pairs a cluster's identifying and descriptive text fields with the
 * collection of service components deployed on it. Each field is set independently through its
 * setter and read back through its getter; nothing is validated or derived here. toString joins
 * every field, including the service collection, into one line for logging.
 */
package com.huawei.bigdata.om.web.model.proto.cluster;

import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.web.model.proto.Response;

import java.util.Collection;

/**
 * Provide obtained service-oriented protocol object for cluster function.
 */
public class GetServicesResponse extends Response {

    /**
     * Stack of the cluster
     */
    private String stack;

    /**
     * The id value of the cluster
     */
    private int clusterId;

    /**
     * The name of the cluster
     */
    private String name;

    /**
     * the description of the cluster
     */
    private String description;

    /**
     * the version of the cluster
     */
    private String version;

    /**
     * State of Cluster
     */
    private String clusterState;

    /**
     * Model of the stack
     */
    private String stackModel;

    /**
     * Array of service
     */
    private Collection<Component> services = null;

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset response prints
        // stack=null, clusterId=0 and so on through services=null rather than failing.
        return "GetServicesResponse [stack=" + stack + ", clusterId=" + clusterId + ", name=" + name + ", description="
                + description + ", version=" + version + ", clusterState=" + clusterState + ", stackModel=" + stackModel
                + ", services=" + services + "]";
    }

    public String getStack() {
        return this.stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    /**
     * An int with no initializer, so a response whose setter never ran reports 0.
     */
    public int getClusterId() {
        return this.clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getClusterState() {
        return this.clusterState;
    }

    public void setClusterState(String clusterState) {
        this.clusterState = clusterState;
    }

    public String getStackModel() {
        return this.stackModel;
    }

    public void setStackModel(String stackModel) {
        this.stackModel = stackModel;
    }

    /**
     * Returns the held collection itself, so a caller that changes it changes this response's
     * content.
     */
    public Collection<Component> getServices() {
        return this.services;
    }

    /**
     * Stores the caller's reference as given; null is accepted and later shows as services=null in
     * toString.
     */
    public void setServices(Collection<Component> services) {
        this.services = services;
    }

}
