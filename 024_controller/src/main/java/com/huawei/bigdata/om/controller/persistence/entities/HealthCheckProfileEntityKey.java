package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The primary key of {@link HealthCheckProfileEntity}: the report and the step of it.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class HealthCheckProfileEntityKey implements Serializable {
    private static final long serialVersionUID = 1L;

    private long reportId;

    private int seriesId;
}
