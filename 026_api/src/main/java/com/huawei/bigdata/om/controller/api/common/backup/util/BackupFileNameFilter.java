package com.huawei.bigdata.om.controller.api.common.backup.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the backup files of one data category in a task folder. Backup files are named after
 * their check point, taskName_serviceName_categoryName_startTime, so a file belongs to the
 * category when its name holds "_categoryName_".
 */
public class BackupFileNameFilter implements FilenameFilter {
    private final String categoryPart;

    public BackupFileNameFilter(String categoryName) {
        this.categoryPart = "_" + categoryName + "_";
    }

    @Override
    public boolean accept(File dir, String name) {
        return name != null && name.contains(categoryPart);
    }
}
