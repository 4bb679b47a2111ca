/*
 * Lower and upper bounds, min and max, of a category's concurrence.
 */
package com.huawei.bigdata.om.controller.api.common.backup.conf;

import lombok.Data;

import java.io.Serializable;

@Data
public class Concurrence implements Serializable {
    private static final long serialVersionUID = 1L;

    private int max;

    private int min;
}
