package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The primary key of {@link PackPackageEntity}: the pack, CPU type and OS type.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class PackPackageEntityKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packName;

    private String cpuType;

    private String osType;
}
