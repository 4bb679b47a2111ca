/*
 * Holds the option item of a job, which is a list of Property entries read from the items key, and
 * reports ItemType.OPTION.
 */
package com.huawei.bigdata.job.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bigdata.job.profile.Property;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OptionItem extends InputPropertyItem {

    @JsonProperty("items")
    private List<Property> items;

    public List<Property> getItems() {
        return items;
    }

    @Override
    ItemType type(){
        return ItemType.OPTION;
    }
}
