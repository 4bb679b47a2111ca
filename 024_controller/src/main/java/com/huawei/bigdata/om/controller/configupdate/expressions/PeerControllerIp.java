/*
 * Resolves peer.controller.ip to the peer controller IP from the controller property reader that
 * the ResourceVariable base supplies for the entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * PeerControllerIp 实现类
 */
public class PeerControllerIp extends ResourceVariable {

    /**
     * 变量
     */
    public static final String EXPRESSION_FOR_PEERCONTROLLERIP = "peer.controller.ip";

    /**
     * 实现对端Controller ip变量定义
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // Returned as the reader gives it, with no bracket wrapping or default.
        return super.getControllerPropertyReader(fsm).getpeerControllerIp();
    }

    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_PEERCONTROLLERIP;
    }

}
