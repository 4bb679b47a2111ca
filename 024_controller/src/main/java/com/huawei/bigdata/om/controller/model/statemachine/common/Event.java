package com.huawei.bigdata.om.controller.model.statemachine.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An event handed to an entity state machine: its type and the data that the handlers attach
 * to it on the way (for example the step that a callback tracks, under "STEP_DATA").
 *
 * @param <T> the event type
 */
public abstract class Event<T extends EventType> {

    private final T type;

    private final Map<String, Object> data = new ConcurrentHashMap<>();

    protected Event(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }

    public void addData(String key, Object value) {
        if (key != null && value != null) {
            data.put(key, value);
        }
    }

    public Object getData(String key) {
        return data.get(key);
    }

    /**
     * The text shown in the progress of a command, followed there by " for <entity>."
     */
    public String description() {
        return type.name();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + "]";
    }
}
