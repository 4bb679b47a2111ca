/*
 * Names the two derivations: plain difference and rate.
 */
package com.huawei.bigdata.om.agent.pm.model;

public enum CaculationType {
    /**
     * 差值计算
     */
    MUS,
    /**
     * 转速计算
     */
    SPD,
}
