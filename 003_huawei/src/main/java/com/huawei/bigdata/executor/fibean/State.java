package com.huawei.bigdata.executor.fibean;

/**
 * The state of an operation on the manager, as the manager answers it (a running command is
 * IN_PROGRESS).
 */
public enum State {
    ACCESSFAILED, BAD, COMPLETE, EXCEPTION, FAILED, GOOD, IN_PROGRESS, NEW, PARTIALLY_COMPLETE, PROCESSING,
    RESPONSE_READ, RESTARTING, STOPPED, SUCCESS_WITH_FLAW, TIMEOUT
}
