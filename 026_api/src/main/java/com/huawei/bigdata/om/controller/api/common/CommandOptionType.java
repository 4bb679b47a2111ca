/*
 * Lists command operation kinds, from install through upgrade, config syncing and decommissioning,
 * plus UNKNOWN.
 */
package com.huawei.bigdata.om.controller.api.common;

public enum CommandOptionType {
    INSTALL,
    UNINSTALL,
    EXTENSION,
    UPGRADE,
    ROLLBACK,
    REPAIR,
    LIFECYCLE,
    UNKNOWN,
    SAVE_CONFIG,
    SYNC_CONFIG,
    WARM_REPLACE,
    DECOMMISSION;

}
