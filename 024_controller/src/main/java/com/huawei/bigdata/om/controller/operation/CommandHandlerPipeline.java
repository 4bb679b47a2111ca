/*
 * Builds an ordered chain of handlers from named steps of task classes. addPipeline returns the
 * pipeline so calls chain, and the iterators walk from head or tail.
 */
package com.huawei.bigdata.om.controller.operation;

import java.util.List;

/**
 * Command handler pipeline will construct the command handler
 *
 */
public interface CommandHandlerPipeline {
    CommandHandlerPipeline addPipeline(String step, List<Class<? extends CommandTask>> commandTaskPipeline);

    CommandHandlerPipeline addPipeline(String step, Class<? extends CommandTask> commandTaskPipeline);

    List<CommandHandler> getAllCommandHandler();

    Iterator<CommandHandler> iteratorHead();

    Iterator<CommandHandler> iteratorTail();
}
