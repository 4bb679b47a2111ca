package com.huawei.bigdata.om.controller.api.common.backup.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class BackupCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String categoryName;

    private String className;

    private String componentName;

    private String dataFormat;

    private String dataSource;

    private String dataType;

    private String displayName;

    private String ipMode;

    private List<BackupNameService> localHdfsInstance;

    private List<String> storageList;

    private boolean selectData;

    private List<String> instanceGroupList;
}
