/*
 * Reasons a node is isolated: failed upgrade, failed patch, or manual setting.
 */
package com.huawei.bigdata.om.controller.model.agent;

public enum NodeIsolateCatagory {
    /**
     * 升级失败后隔离
     */
    UPGRADE_FAILED,

    /**
     * 补丁失败隔离
     */
    PATCH_FAILED,

    /**
     * 人工设置隔离
     */
    MANUAL_ISOLATION
}
