/*
 * Lifecycle states of a command, including the transitional FAILING and ABORTING.
 */
package com.huawei.bigdata.om.controller.operation;

public enum CommandStatus {
    PENDING, IN_PROGRESS, SUCCESS, FAILING, FAILURE, ABORTING, ABORTED, SKIPPED, SUCCESS_WITH_FLAW, RESTARTING
}
