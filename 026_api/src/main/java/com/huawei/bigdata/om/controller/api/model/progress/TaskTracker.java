package com.huawei.bigdata.om.controller.api.model.progress;

import lombok.Data;

import java.io.Serializable;

@Data
@lombok.NoArgsConstructor
@lombok.AllArgsConstructor
public class TaskTracker implements Serializable {
    private static final long serialVersionUID = 1L;

    private Step step;
}
