/*
 * Five password states; values() and the ordinals follow declaration order, starting with
 * COMPLETE.
 */
package com.huawei.bigdata.om.web.model;

public enum PasswordState
{
    COMPLETE, FAILED, WAIT_FOR_RESTART, UNKNOWN, OPERATING
}
