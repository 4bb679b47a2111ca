/*
 * Two outcomes of a check, failed or complete, used by ScaleUpCheckResult.
 */
package com.huawei.bigdata.executor.bean;

public enum CheckResultType {
    FAILED,
    COMPLETE
}
