/*
 * Three role constants, MASTER, DR and NA, in listed order.
 */
package com.huawei.bigdata.om.disaster.api.model.protect;

public enum MasterDRStatus {
    MASTER,
    DR,
    NA;
}
