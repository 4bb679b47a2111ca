package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The primary key of {@link BackupTaskInfoEntity}: its @Id fields, by the same names.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BackupPrimaryKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskName;

    private long createTime;
}
