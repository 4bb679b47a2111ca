/*
 * A node of a directory tree: its name, whether it is a file or a leaf, a snapshot flag, and its
 * child nodes.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class DataDirInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DataDirInfo> children;

    private String name;

    private boolean file;

    private boolean leaf;

    private boolean snapshotEnable;
}
