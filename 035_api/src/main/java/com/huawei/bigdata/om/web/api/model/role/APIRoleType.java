package com.huawei.bigdata.om.web.api.model.role;

/**
 * Role定义
 */
public enum APIRoleType {
    /**
     * master节点
     */
    MN,
    /**
     * core节点
     */
    CN,

    /**
     * data节点
     */
    DN,

    /**
     *  无效类型
     */
    NA;
}
