/*
 * Holds a database password change request: the cluster id, component, stack, user name, old and
 * new passwords, and a retry flag.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;

@Data
public class DatabasePasswordRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String componentName;

    private String newPassword;

    private String oldPassword;

    private String stack;

    private String userName;

    private boolean retry;
}
