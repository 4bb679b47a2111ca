/*
 * Resolves om.floatIpMode to the floating-IP mode read from the controller property reader that
 * the ResourceVariable base supplies for the given entity; the value is returned without change.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * om.floatIpMode 实现类
 */
public class LoadBalanceSwitch extends ResourceVariable {

    /**
     * 变量
     */
    public static final String EXPRESSION_FOR_LOADBALANCESWITCH = "om.floatIpMode";

    /**
     * 加载解析后的浮动IP模式
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        return super.getControllerPropertyReader(fsm).getFloatIpMode();
    }

    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_LOADBALANCESWITCH;
    }

}
