/*
 * Serializable wrapper holding one RangerAuthStatus value, ENABLE or DISABLE, null until set.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class RangerAuthDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private RangerAuthStatus rangerAuthStatus;
}
