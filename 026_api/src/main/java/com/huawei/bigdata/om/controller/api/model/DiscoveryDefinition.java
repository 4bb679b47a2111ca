/*
 * Serializable holder of a range expression together with a user name and password, all strings.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class DiscoveryDefinition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String password;

    private String rangeExpression;

    private String userName;
}
