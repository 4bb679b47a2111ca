/*
 * Names the two health-check operation scenes: stopping the check and starting it.
 */
package com.huawei.bigdata.om.agent.common;

public enum OperateScene {
    /**
     * 运行健康检查-停止检查
     */
    HEALTH_CHECK_STOP,
    /**
     * 运行健康检查-启动检查
     */
    HEALTH_CHECK_START
}
