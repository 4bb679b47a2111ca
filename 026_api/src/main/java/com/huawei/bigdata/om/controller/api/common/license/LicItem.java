/*
 * One licence item: its name, a type code, Chinese and English authorization texts, a current
 * value against a limit, and a gift quantity string.
 */
package com.huawei.bigdata.om.controller.api.common.license;

import lombok.Data;

import java.io.Serializable;

@Data
public class LicItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String authorizationCN;

    private String authorizationEN;

    private double currentValue;

    private String giftQuantity;

    private long limitValue;

    private String name;

    private int type;
}
