/*
 * Serializable named stack holding a list of StackModel entries, null until set.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class Stack implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<StackModel> models;

    private String name;
}
