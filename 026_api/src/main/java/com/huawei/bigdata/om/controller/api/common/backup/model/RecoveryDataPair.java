/*
 * Maps one piece of source data to the target directory and namespace of a recovery.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class RecoveryDataPair implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sourceData;

    private String targetDir;

    private String targetNamespace;
}
