/*
 * Response body wrapping the details of one resource pool under "resource_pool_info"; unknown JSON
 * fields are ignored and null fields omitted.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.service.beans.Response;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpecifyResourcePoolResponse extends Response {

    /**
     * Created non-null so the field is always present in output unless the setter replaces it with
     * null.
     */
    @JsonProperty("resource_pool_info")
    private ResourcePoolInfo resourcePoolInfo = new ResourcePoolInfo();

    public ResourcePoolInfo getResourcePoolInfo() {
        return resourcePoolInfo;
    }

    public void setResourcePoolInfo(ResourcePoolInfo resourcePoolInfo) {
        this.resourcePoolInfo = resourcePoolInfo;
    }

    @Override
    public String toString() {
        // The printed prefix is GetSpecifyResourcePoolResponse, not the class name, which matters
        // when searching logs.
        return "GetSpecifyResourcePoolResponse{"
            + "resourcePoolInfo=" + resourcePoolInfo + '}';
    }
}
