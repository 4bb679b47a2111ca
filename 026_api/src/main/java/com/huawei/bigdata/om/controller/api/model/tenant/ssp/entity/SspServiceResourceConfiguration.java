/*
 * Serializable Lombok bean of services config groups plus an effective group name; the group list
 * starts empty.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class SspServiceResourceConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String effectiveGroupName;

    private List<SspServicesConfigGroup> servicesConfigGroups = new ArrayList<>();

    /**
     * Builds a new list with one name per group in list order, keeping nulls and duplicates.
     */
    public List<String> fetchGroupNames() {
        List<String> names = new ArrayList<>();
        for (SspServicesConfigGroup group : servicesConfigGroups) {
            names.add(group.getGroupName());
        }
        return names;
    }
}
