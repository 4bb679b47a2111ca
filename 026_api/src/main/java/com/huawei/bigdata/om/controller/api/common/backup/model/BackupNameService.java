/*
 * Pairs a cluster, by id and name, with a list of its name services for a backup category.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class BackupNameService implements Serializable {
    private static final long serialVersionUID = 1L;

    private int clusterId;

    private String clusterName;

    private List<String> nameServices;
}
