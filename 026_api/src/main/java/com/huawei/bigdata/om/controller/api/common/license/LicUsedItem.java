/*
 * How much of one product is used; the amount is kept as a string.
 */
package com.huawei.bigdata.om.controller.api.common.license;

import lombok.Data;

import java.io.Serializable;

@Data
public class LicUsedItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String productName;

    private String used;
}
