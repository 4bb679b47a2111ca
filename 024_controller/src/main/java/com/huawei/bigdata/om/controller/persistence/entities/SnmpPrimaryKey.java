package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The primary key of {@link SnmpInfoEntity}: its @Id fields, by the same names.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class SnmpPrimaryKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private String policy;

    private String engineId;

    private int engineBoots;
}
