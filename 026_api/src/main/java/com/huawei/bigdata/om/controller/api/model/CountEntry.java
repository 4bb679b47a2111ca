/*
 * Serializable pair of a name and an integer count, which is 0 until set.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class CountEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private int count;

    private String name;
}
