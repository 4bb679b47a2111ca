package com.huawei.bigdata.om.controller.api.common.data.pack.request;

/**
 * What activating packs does: upgrade to them or roll back from them.
 */
public enum ActivatePackActionType {
    UPGRADE, ROLLBACK
}
