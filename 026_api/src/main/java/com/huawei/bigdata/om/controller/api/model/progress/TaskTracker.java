/*
 * Serializable Lombok wrapper around one Step, with both a no-argument constructor and a
 * one-argument constructor taking the step.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TaskTracker implements Serializable {
    private static final long serialVersionUID = 1L;

    private Step step;
}
