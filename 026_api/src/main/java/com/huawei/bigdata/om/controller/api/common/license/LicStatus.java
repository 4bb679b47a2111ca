/*
 * Lists license states with numeric ids, where 0 means licensed, -1 marks an error, and the ids
 * from 270 upward mark specific conditions. It also groups the states that
 * EXPAND_INVALID_LIC_STATUS treats as invalid.
 */
package com.huawei.bigdata.om.controller.api.common.license;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "licStatus")
@XmlAccessorType(XmlAccessType.FIELD)
public enum LicStatus {
    /**
     * 错误码
     */
    LICENSE_ERROR_CODE(-1),

    /**
     * 已授权
     */
    LICENSED(0),

    /**
     * License不存在或者未激活
     */
    LICENSE_NOT_FOUND(270),

    /**
     * License已经过期
     */
    LICENSE_EXPIRED(271),

    /**
     * 超出HCore限制
     */
    LICENSE_HCORE_OVER(272),

    /**
     * 超出CPU限制
     */
    LICENSE_CPU_OVER(273),

    /**
     * 超出容量限制
     */
    LICENSE_VOLUME_OVER(274),

    /**
     * License与集群不匹配
     */
    LIC_NOT_MATCHES_CLUSTER(275),

    /**
     * License不存在但在限制范围内
     */
    LICENSE_NOT_FOUND_WITHIN_LIMIT(276),

    /**
     * 已过期但在缓冲时间内
     */
    LICENSE_EXPIRED_WITHIN_GRACEPERIOD(277),

    /**
     * License即将过期
     */
    LICENSE_ABOUT_EXPIRE(285),

    /**
     * License使用量即将超过授权量
     */
    LICENSE_ABOUT_OVERRUN(306),

    /**
     * 高级特性未授权
     */
    ADVANCED_FEATURES_ARE_NOT_LICENSED(313),

    /**
     * HCore超过License阈值
     */
    LICENSE_HCORE_OVER_THRESHOLD(314),

    /**
     * 服务特性未授权
     */
    SERVICE_FEATURES_ARE_NOT_LICENSED(315),

    /**
     * GTCore超过限制
     */
    LICENSE_GTCORE_OVER(321);

    /**
     * A fixed group of six states. It is wrapped as unmodifiable, so add or remove throws
     * UnsupportedOperationException. It includes LICENSE_HCORE_OVER_THRESHOLD but not
     * LICENSE_HCORE_OVER or LICENSE_NOT_FOUND_WITHIN_LIMIT.
     */
    public static final List<LicStatus> EXPAND_INVALID_LIC_STATUS =
        Collections.unmodifiableList(Arrays.asList(LICENSE_ERROR_CODE,
            LIC_NOT_MATCHES_CLUSTER,
            LICENSE_NOT_FOUND,
            LICENSE_EXPIRED,
            LICENSE_EXPIRED_WITHIN_GRACEPERIOD,
            LICENSE_HCORE_OVER_THRESHOLD));

    /**
     * Each enum constant exists only once per JVM, so this id is shared by every user of that
     * constant.
     */
    private int id;

    /**
     * Would leave id at 0, the same value as LICENSED. No declared constant uses this constructor.
     */
    LicStatus() {
    }

    LicStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Changes the id of the single shared constant for every caller in the JVM, for example
     * setting LICENSED to 5 changes what getId returns everywhere.
     */
    public void setId(int id) {
        this.id = id;
    }
}
