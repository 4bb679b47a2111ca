package com.huawei.bigdata.om.controller.api.model.progress;

import lombok.Data;

import java.io.Serializable;

@Data
public class TaskTracker implements Serializable {
    private static final long serialVersionUID = 1L;

    private String step;
}
