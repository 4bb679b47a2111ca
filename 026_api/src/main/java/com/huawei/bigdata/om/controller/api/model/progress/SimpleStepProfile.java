/*
 * Serializable Lombok snapshot of one step: name, description, progress text, begin and end times
 * as strings, completion as a float, and a status of Step's nested StepStatus type.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;

import lombok.Data;

import java.io.Serializable;

@Data
public class SimpleStepProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String beginTime;

    private String endTime;

    private String name;

    private float percentageOfCompletion;

    private String stepDescription;

    private String stepProgressInfo;

    private StepStatus stepStatus;
}
