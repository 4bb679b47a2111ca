/*
 * Holds the class name that BackupCategory copies as its className.
 */
package com.huawei.bigdata.om.controller.api.common.backup.conf;

import lombok.Data;

import java.io.Serializable;

@Data
public class PluginClass implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
}
