/*
 * Wraps the manager's list of role instances in a Lombok @Data bean.
 */
package com.huawei.bigdata.executor.report.beans;

import com.huawei.bigdata.executor.service.beans.RoleInstance;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The role instances the manager lists.
 */
@Data
public class RoleInstancesResponse {
    /**
     * A new object starts with an empty list, though the setter can still set null.
     */
    private List<RoleInstance> roleInstances = new ArrayList<>();
}
