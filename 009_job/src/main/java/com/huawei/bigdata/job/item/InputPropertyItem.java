/*
 * Base of the job items: it holds the shared name key, and each subclass reports its ItemType
 * through the package-private type().
 */
package com.huawei.bigdata.job.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class InputPropertyItem {
    @JsonProperty("name")
    String name;

    public String getName() {
        return name;
    }

    abstract ItemType type();
}
