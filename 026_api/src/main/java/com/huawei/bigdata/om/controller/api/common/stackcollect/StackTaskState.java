/*
 * States of a stack collection task: complete, failed or still in progress.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

public enum StackTaskState {
    COMPLETE, FAILED, INPROGRESS
}
