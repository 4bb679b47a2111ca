/*
 * Request naming a backup location, a data category and its data source; Lombok's @Data generates
 * the accessors and equality.
 */
package com.huawei.bigdata.om.controller.api.common.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;

import lombok.Data;

import java.io.Serializable;

@Data
public class BackupRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private BackupPath backupPath;

    private String categoryName;

    private String dataSource;
}
