package com.huawei.bigdata.om.controller.api.common.backup.model;

/**
 * One run of a recovery task; it keeps what every task record keeps.
 */
public class RecoveryRecord extends Record {
}
