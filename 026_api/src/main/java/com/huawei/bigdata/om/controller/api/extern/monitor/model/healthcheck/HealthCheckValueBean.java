/*
 * One health-check reading: object name, value text and a BigDecimal time.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck;

import java.math.BigDecimal;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class HealthCheckValueBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String objName;

    private String value;

    private BigDecimal time;

    /**
     * value comes before objName here, unlike the field order; both are Strings, so a swap still
     * compiles.
     */
    public HealthCheckValueBean(String value, String objName, BigDecimal time) {
        this.value = value;
        this.objName = objName;
        this.time = time;
    }
}
