/*
 * Resolves om.maintain.ip to the maintenance IP taken from the controller property reader that the
 * ResourceVariable base supplies for the entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 *
 * Maintain Ip 实现类
 *
 */
public class MaintainIp extends ResourceVariable {

    /**
     * 表达式
     */
    public static final String EXPRESSION_FOR_MAINTAINIP = "om.maintain.ip";


    /**
     * 实现维护IP变量定义
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // Returned as read, with no bracket wrapping for IPv6.
        return super.getControllerPropertyReader(fsm).getMaintainIP();
    }

    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_MAINTAINIP;
    }

}
