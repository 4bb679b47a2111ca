/*
 * Describes a stack clean for JAXB binding under the XML root element stackCleanRequest. Roles and
 * instances are two separate lists instead of a single map, and the request also carries stack
 * types, a flag for continuous collection and a file path. The three lists start empty, so a new
 * request can be filled through the getters without null checks, but the setters accept any list,
 * null included. equals, hashCode and toString agree on all eight fields, so a request changed
 * after being put into a hash-based collection may no longer be found there.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB read and write the private fields directly. The getters and setters play
 * no part in the XML mapping, and renaming a field changes its default element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "stackCleanRequest")
public class StackCleanRequest {
    private int clusterId;
    private int serviceId;
    private String serviceName;
    /**
     * The getters return this same list object, not a copy, so adding to getRoles() edits the
     * request itself.
     */
    private List<String> roles = new ArrayList<String>();
    /**
     * This list holds integers, while the maintenance requests carry instances as strings inside a
     * map, so moving data between the two forms needs a type conversion.
     */
    private List<Integer> instances = new ArrayList<Integer>();
    private List<StackTypeEnum> stackTypes = new ArrayList<StackTypeEnum>();

    /**
     * Left uninitialized, so the flag defaults to false and cleanStackFilePath defaults to null.
     */
    private boolean cleanContinueCollect;

    private String cleanStackFilePath;

    public int getClusterId() {
        return clusterId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public List<String> getRoles() {
        return roles;
    }

    public List<Integer> getInstances() {
        return instances;
    }

    public List<StackTypeEnum> getStackTypes() {
        return stackTypes;
    }

    public boolean isCleanContinueCollect() {
        return cleanContinueCollect;
    }

    public String getCleanStackFilePath() {
        return cleanStackFilePath;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public void setInstances(List<Integer> instances) {
        this.instances = instances;
    }

    public void setStackTypes(List<StackTypeEnum> stackTypes) {
        this.stackTypes = stackTypes;
    }

    public void setCleanContinueCollect(boolean cleanContinueCollect) {
        this.cleanContinueCollect = cleanContinueCollect;
    }

    public void setCleanStackFilePath(String cleanStackFilePath) {
        this.cleanStackFilePath = cleanStackFilePath;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StackCleanRequest)) return false;
        final StackCleanRequest other = (StackCleanRequest) o;
        // The other object's canEqual is consulted so that a subclass can decline equality with
        // this class and keep the relation symmetric.
        if (!other.canEqual((Object) this)) return false;
        if (this.getClusterId() != other.getClusterId()) return false;
        if (this.getServiceId() != other.getServiceId()) return false;
        final Object this$serviceName = this.getServiceName();
        final Object other$serviceName = other.getServiceName();
        if (this$serviceName == null ? other$serviceName != null : !this$serviceName.equals(other$serviceName))
            return false;
        final Object this$roles = this.getRoles();
        final Object other$roles = other.getRoles();
        // Lists compare by content and order, so roles [a, b] and [b, a] make two requests
        // unequal.
        if (this$roles == null ? other$roles != null : !this$roles.equals(other$roles)) return false;
        final Object this$instances = this.getInstances();
        final Object other$instances = other.getInstances();
        if (this$instances == null ? other$instances != null : !this$instances.equals(other$instances)) return false;
        final Object this$stackTypes = this.getStackTypes();
        final Object other$stackTypes = other.getStackTypes();
        if (this$stackTypes == null ? other$stackTypes != null : !this$stackTypes.equals(other$stackTypes))
            return false;
        if (this.isCleanContinueCollect() != other.isCleanContinueCollect()) return false;
        final Object this$cleanStackFilePath = this.getCleanStackFilePath();
        final Object other$cleanStackFilePath = other.getCleanStackFilePath();
        if (this$cleanStackFilePath == null ? other$cleanStackFilePath != null : !this$cleanStackFilePath.equals(other$cleanStackFilePath))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof StackCleanRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getClusterId();
        result = result * PRIME + this.getServiceId();
        final Object $serviceName = this.getServiceName();
        result = result * PRIME + ($serviceName == null ? 0 : $serviceName.hashCode());
        final Object $roles = this.getRoles();
        result = result * PRIME + ($roles == null ? 0 : $roles.hashCode());
        final Object $instances = this.getInstances();
        result = result * PRIME + ($instances == null ? 0 : $instances.hashCode());
        final Object $stackTypes = this.getStackTypes();
        result = result * PRIME + ($stackTypes == null ? 0 : $stackTypes.hashCode());
        result = result * PRIME + (this.isCleanContinueCollect() ? 79 : 97);
        final Object $cleanStackFilePath = this.getCleanStackFilePath();
        result = result * PRIME + ($cleanStackFilePath == null ? 0 : $cleanStackFilePath.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "StackCleanRequest(clusterId=" + this.getClusterId() + ", serviceId=" + this.getServiceId() + ", serviceName=" + this.getServiceName() + ", roles=" + this.getRoles() + ", instances=" + this.getInstances() + ", stackTypes=" + this.getStackTypes() + ", cleanContinueCollect=" + this.isCleanContinueCollect() + ", cleanStackFilePath=" + this.getCleanStackFilePath() + ")";
    }
}
