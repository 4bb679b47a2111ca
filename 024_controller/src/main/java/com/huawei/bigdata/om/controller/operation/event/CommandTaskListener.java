package com.huawei.bigdata.om.controller.operation.event;

/**
 * Callback a Spring bean implements to receive events of type T.
 */
public interface CommandTaskListener<T extends CommandTaskEvent> {

    void onEvent(T event);

}
