/*
 * Describes one backup data category as offered to users, built either from a component's declared
 * Catagory or by copying another BackupCategory. The Catagory constructor reads only the sections
 * that are present, so a missing interface class, data or storage section leaves the matching
 * fields at their defaults. Comma-separated format and storage strings become trimmed lists
 * through splitList.
 */
package com.huawei.bigdata.om.controller.api.common.backup.model;

import com.huawei.bigdata.om.controller.api.common.backup.conf.Catagory;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Data
@NoArgsConstructor
public class BackupCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String categoryName;

    private String className;

    private String componentName;

    private List<String> dataFormat;

    private String dataSource;

    private String dataType;

    private String displayName;

    private String ipMode;

    private List<BackupNameService> localHdfsInstance;

    /**
     * Starts as an empty list, so a Catagory without a storage section still yields an empty list
     * rather than null.
     */
    private List<String> storageList = new ArrayList<>();

    private boolean selectData;

    private List<String> instanceGroupList;

    /**
     * The category as a component's stack declares it: name, data source, plug-in class, data type
     * and formats, whether the data is selectable and the storages it may go to.
     */
    public BackupCategory(Catagory catagory, String stackName) {
        this.categoryName = catagory.getName();
        // The display name starts equal to the category name.
        this.displayName = catagory.getName();
        this.componentName = stackName;
        this.dataSource = catagory.getSource();
        if (catagory.getInterfaceClass() != null) {
            this.className = catagory.getInterfaceClass().getName();
        }
        if (catagory.getData() != null) {
            this.dataType = catagory.getData().getType();
            this.dataFormat = splitList(catagory.getData().getFormat());
            this.selectData = catagory.getData().isSelect();
        }
        if (catagory.getStorage() != null) {
            this.storageList = splitList(catagory.getStorage().getSelect());
        }
    }

    /**
     * A copy whose lists are its own.
     */
    public BackupCategory(BackupCategory other) {
        this.categoryName = other.categoryName;
        this.className = other.className;
        this.componentName = other.componentName;
        // Each list is copied only when present, so a null list stays null and the copy's lists
        // can change without touching the original; the elements themselves, such as
        // BackupNameService objects, are shared.
        this.dataFormat = other.dataFormat == null ? null : new ArrayList<>(other.dataFormat);
        this.dataSource = other.dataSource;
        this.dataType = other.dataType;
        this.displayName = other.displayName;
        this.ipMode = other.ipMode;
        this.localHdfsInstance = other.localHdfsInstance == null ? null : new ArrayList<>(other.localHdfsInstance);
        this.storageList = other.storageList == null ? null : new ArrayList<>(other.storageList);
        this.selectData = other.selectData;
        this.instanceGroupList = other.instanceGroupList == null ? null : new ArrayList<>(other.instanceGroupList);
    }

    /**
     * Null or blank input gives an empty list; otherwise each comma-separated part is trimmed, so
     * " a, b " gives [a, b]. Empty middle parts stay as empty strings ("a,,b" gives [a, , b]),
     * while String.split drops trailing empty parts ("a,b," gives [a, b]).
     */
    private static List<String> splitList(String value) {
        List<String> list = new ArrayList<>();
        if (value != null && !value.trim().isEmpty()) {
            for (String item : Arrays.asList(value.split(","))) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
