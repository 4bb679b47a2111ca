package com.huawei.bigdata.om.controller.agent.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.namespace.QName;

import lombok.Data;

import org.apache.commons.collections4.MapUtils;

/**
 * To hold all the properties required at execution level of node setup.
 *This properties could be any action specific data.
 */
@Data
public class NodeSetupProperties {
    /**
     * The actual properties.
     * Key is the taskId and value holds the properties for the given taskId
     */
    private Map<Task.Id, Map<QName, String>> properties = new HashMap<>();

    /**
     * Lock to make this class thread safe
     */
    private Lock lock = new ReentrantLock();

    /**
     * Add properties
     * @param taskId
     * @param key
     * @param value
     */
    public void addTaskParam(Task.Id taskId, QName key, String value) {
        // A null taskId is silently ignored, and nothing is stored.
        if (taskId == null) {
            return;
        }
        try {
            lock.lock();
            // Creates the inner map on first use for a task. A repeated key for the same task
            // overwrites the earlier value.
            properties.computeIfAbsent(taskId, taskId1 -> {
                HashMap<QName, String> nameParamMap = new HashMap<>();
                nameParamMap.put(key, value);
                return nameParamMap;
            }).put(key, value);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Return all the parameters from the properties that has the given taskId as key
     * Returns null if no properties exist or if taskId is null
     * @param taskId
     * @return
     */
    public Map<QName, String> getTaskParam(Task.Id taskId) {
        if (taskId == null) {
            return null;
        }
        try {
            lock.lock();
            // A copy of the stored inner map is returned, so callers can read it outside this
            // lock.
            Map<QName, String> params = properties.get(taskId);
            return params == null ? null : new HashMap<>(params);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Return the given param for the given taskId if exists in th properties, else returns null
     * @param taskId
     * @param key
     * @return
     */
    public String getTaskParam(Task.Id taskId, QName key) {
        if (taskId == null) {
            return null;
        }
        try {
            lock.lock();
            Map<QName, String> params = properties.get(taskId);
            // A task with no entry or an empty map yields null.
            if(MapUtils.isEmpty(params)) {
                return null;
            }
            return params.get(key);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Return the given param for the given taskId if exists in th properties, else returns defaultValue.
     * Returns null if taskId is null or no properties exist for the taskId
     * @param taskId
     * @param key
     * @param defaultValue
     * @return
     */
    public String getTaskParam(Task.Id taskId, QName key, String defaultValue) {
        if (taskId == null) {
            return null;
        }
        try {
            lock.lock();
            Map<QName, String> params = properties.get(taskId);
            // When the task has no parameters this returns null, not defaultValue. defaultValue
            // applies only when the key is absent or maps to null.
            if(MapUtils.isEmpty(params)) {
                return null;
            }
            return MapUtils.getString(params, key, defaultValue);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Get the set of taskId present in the properties
     * @return
     */
    public Set<Task.Id> getAllTaskParamTaskId() {
        try {
            lock.lock();
            // A snapshot of the key set of the map is returned, so it does not reflect later
            // additions.
            return new HashSet<>(properties.keySet());
        } finally {
            lock.unlock();
        }
    }
}
