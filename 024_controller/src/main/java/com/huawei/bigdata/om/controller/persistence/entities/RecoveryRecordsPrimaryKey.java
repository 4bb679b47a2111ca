package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The primary key of {@link RecoveryRecordsEntity}: its @Id fields, by the same names.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RecoveryRecordsPrimaryKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskName;

    private long createTime;

    private long startTime;
}
