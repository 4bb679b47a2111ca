/*
 * Serializable wrapper holding a list of DeployFileInfo targets, null until set.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class DeployTargetFiles implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DeployFileInfo> targets;
}
