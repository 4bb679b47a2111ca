/*
 * Serializable options for deleting a DR configuration: force and rollingRestart flags, both false
 * by default.
 */
package com.huawei.bigdata.om.controller.api.model.disaster;

import lombok.Data;

import java.io.Serializable;

@Data
public class DRConfigDeleteRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean force;

    private boolean rollingRestart;
}
