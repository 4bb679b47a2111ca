/*
 * Tells an upgrade package installation project apart from a patch installation project.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

public enum ProjectType {
    /**
     * アップグレードパッケージインストールプロジェクト
     */
    UPGRADE,

    /**
     * パッチインストールプロジェクト
     */
    PATCH,
}
