/*
 * Ordered task chain that can grow at either end and be walked from the head or from the tail.
 */
package com.huawei.bigdata.om.controller.operation;

public interface CommandTaskPipeline {
    CommandTaskPipeline addFirst(CommandTask commandTask);

    CommandTaskPipeline addLast(CommandTask commandTask);

    Iterator<CommandTask> iteratorHead();

    Iterator<CommandTask> iteratorTail();
}
