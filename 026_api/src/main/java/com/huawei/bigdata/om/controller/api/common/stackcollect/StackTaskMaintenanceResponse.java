/*
 * Lombok bean that splits instances into successes and failures; both lists start empty and
 * non-null.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class StackTaskMaintenanceResponse {

    private List<StackInstance> successInstances = new ArrayList<>();

    private List<StackInstance> failedInstances = new ArrayList<>();

}
