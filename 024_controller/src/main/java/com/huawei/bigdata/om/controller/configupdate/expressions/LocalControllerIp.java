/*
 * Resolves local.controller.ip to the local controller IP from the controller property reader that
 * the ResourceVariable base supplies for the entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * LocalControllerIp 实现类
 */
public class LocalControllerIp extends ResourceVariable {

    /**
     * 表达式
     */
    public static final String EXPRESSION_FOR_LOCALCONTROLLERIP = "local.controller.ip";

    /**
     * 实现本端Controller ip变量定义
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // Returned as the reader gives it; no brackets are added, unlike the proxy IP variable.
        return super.getControllerPropertyReader(fsm).getlocalControllerIp();
    }

    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_LOCALCONTROLLERIP;
    }

}
