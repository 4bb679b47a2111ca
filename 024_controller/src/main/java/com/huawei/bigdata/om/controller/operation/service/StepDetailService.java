/*
 * Declares batch storage of step progress detail records, each tied to a command id and a step id.
 */
package com.huawei.bigdata.om.controller.operation.service;

import com.huawei.bigdata.om.controller.operation.entity.StepDetailEntity2;

import java.util.List;

public interface StepDetailService {

    /**
     * 批量插入
     *
     * @param stepDetailEntities
     */
    void batchInsert(List<StepDetailEntity2> stepDetailEntities);
}
