/*
 * Kinds of configuration scope, from the whole cluster down to a single role instance, plus
 * INSIGNIFICANT.
 */
package com.huawei.bigdata.om.controller.config.constant;

public enum TYPE {
    /**
     * 配置SCOPE类型描述
     */
    CLUSTER,  COMPONENT, ROLE, ROLE_INSTANCE_GROUP, ROLE_INSTANCE, INSIGNIFICANT;
}
