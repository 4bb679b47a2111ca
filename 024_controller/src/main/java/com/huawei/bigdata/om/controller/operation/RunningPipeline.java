/*
 * Contract for registering, removing and looking up a running command's handler pipeline by its
 * id.
 */
package com.huawei.bigdata.om.controller.operation;

/**
 * running pipeline
 * 正在运行的流水线管理, 支持命令中断
 */
public interface RunningPipeline {
    void addRunningPipeline(long commandId, CommandHandlerPipeline pipeline);

    void removeRunningPipeline(long commandId);

    CommandHandlerPipeline getRunningPipeline(long commandId);
}
