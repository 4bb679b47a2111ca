/*
 * Resolves om.loadBalanceAdaptPath to the load-balance adapt path held by the controller property
 * reader that the ResourceVariable base gets for the given entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * om.loadBalanceAdaptPath 实现类
 */
public class LoadBalanceAdaptPath extends ResourceVariable {

    /**
     * 变量
     */
    public static final String EXPRESSION_FOR_LOADBALANCEADAPTPATH = "om.loadBalanceAdaptPath";

    /**
     * 加载解析后的负载均衡适配路径
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // The reader's value is returned without any change or default.
        return super.getControllerPropertyReader(fsm).getLoadBalanceAdaptPath();
    }

    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_LOADBALANCEADAPTPATH;
    }

}
