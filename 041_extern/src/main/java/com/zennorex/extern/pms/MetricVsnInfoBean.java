package com.zennorex.extern.pms;

import java.io.Serializable;

import lombok.Data;

/**
 * Definition of a metric as the PMS returns it from getMetricInfo: its collection period in
 * seconds, its metric id (extend6) and whether its values are kept in the database.
 */
@Data
public class MetricVsnInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private int period;

    private String extend6;

    private boolean dBDataValue;
}
