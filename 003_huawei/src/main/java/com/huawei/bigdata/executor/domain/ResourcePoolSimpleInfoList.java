/*
 * Response body listing resource pools in brief, serialized as "resource_pools" plus a "count"
 * field; unknown JSON fields are ignored on read and null fields are left out on write.
 */
package com.huawei.bigdata.executor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.executor.service.beans.Response;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResourcePoolSimpleInfoList extends Response {

    /**
     * Starts as an empty list, so serialization emits an empty array instead of omitting the field
     * unless a setter passes null.
     */
    @JsonProperty("resource_pools")
    private List<ResourcePoolSimpleInfo> resourcePoolSimpleInfos =
        new ArrayList<ResourcePoolSimpleInfo>();

    /**
     * A primitive, so NON_NULL never drops it; it defaults to 0 and is set separately, not
     * computed from the list size.
     */
    @JsonProperty("count")
    private int count;

    public List<ResourcePoolSimpleInfo> getResourcePoolSimpleInfos() {
        return resourcePoolSimpleInfos;
    }

    public void setResourcePoolSimpleInfos(List<ResourcePoolSimpleInfo> resourcePoolSimpleInfos) {
        this.resourcePoolSimpleInfos = resourcePoolSimpleInfos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
