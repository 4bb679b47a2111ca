/*
 * Maps each running command id to its handler pipeline so that the pipeline can be looked up later
 * by id. Writes are exclusive while lookups may run together, and adding an id twice replaces the
 * earlier pipeline.
 */
package com.huawei.bigdata.om.controller.operation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Running Pipeline
 */
public class DefaultRunningPipeline implements RunningPipeline {
    private final Map<Long, CommandHandlerPipeline> dataMap;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();

    public DefaultRunningPipeline() {
        this.dataMap = new HashMap<>();
    }

    @Override
    public void addRunningPipeline(long commandId, CommandHandlerPipeline pipeline) {
        try {
            writeLock.lock();
            dataMap.put(commandId, pipeline);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void removeRunningPipeline(long commandId) {
        try {
            writeLock.lock();
            dataMap.remove(commandId);
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public CommandHandlerPipeline getRunningPipeline(long commandId) {
        try {
            readLock.lock();
            // Returns null when the id was never added or has already been removed.
            return dataMap.get(commandId);
        } finally {
            readLock.unlock();
        }
    }
}
