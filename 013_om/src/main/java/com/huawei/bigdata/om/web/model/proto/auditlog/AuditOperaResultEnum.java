/*
 * Three possible outcomes recorded for an audited operation.
 */
package com.huawei.bigdata.om.web.model.proto.auditlog;

public enum AuditOperaResultEnum {
    SUCCESS,FAILED,UNKNOWN;
}
