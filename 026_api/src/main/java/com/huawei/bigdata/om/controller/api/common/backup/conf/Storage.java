/*
 * Storage settings of a category; BackupCategory splits select on commas into its storage list.
 */
package com.huawei.bigdata.om.controller.api.common.backup.conf;

import lombok.Data;

import java.io.Serializable;

@Data
public class Storage implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean onLocal;

    private String select;
}
