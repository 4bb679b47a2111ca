package com.huawei.bigdata.om.controller.operation.service;

import com.huawei.bigdata.om.controller.operation.ResultStatus;
import com.huawei.bigdata.om.controller.operation.entity.CommandEntity2;
import com.huawei.bigdata.om.controller.operation.entity.PageEntity;
import com.huawei.bigdata.om.controller.operation.entity.StepEntity2;

import java.util.List;
import java.util.Map;

/**
 * Service for recording operation commands: the start of a command with its generated steps, its
 * final status, and paged queries over command history filtered by the caller's criteria.
 */
public interface CommandService {

    /**
     * 查询数据库中最大的commandId
     *
     * @return
     */
    long queryCommandMaxId();

    /**
     * 开始记录命令
     *
     * @param commandEntity
     * @param stepEntities
     */
    void insert(CommandEntity2 commandEntity, List<StepEntity2> stepEntities);

    /**
     * 结束命令
     *
     * @param status
     * @param errorDescription
     * @param commandId
     */
    void finish(ResultStatus status, String errorDescription, long commandId);

    /**
     * 分页查询历史命令
     *
     * @param offset
     * @param limit
     * @param dataMap
     * @return
     */
    PageEntity<CommandEntity2> queryCommands(int offset, int limit, Map<String, Object> dataMap);
}
