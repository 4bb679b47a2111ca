/*
 * The three cluster stages: life cycle, update mode and observation period.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

public enum ClusterStage {
    LIFE_CYCLE,
    UPDATE_MODE,
    OBSERVATION_PERIOD,
}
