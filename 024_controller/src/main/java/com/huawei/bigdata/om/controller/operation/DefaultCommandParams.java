/*
 * Holds a command's named parameters in one map behind a read/write lock, so many threads may read
 * at once while writes wait for exclusive access. Every key is lower-cased with
 * StringUtils.lowerCase before it is stored, looked up, removed or tested, so "Host" and "HOST"
 * name the same entry. The typed getters read the raw value once. They then cast it, copy it into
 * a new list or map, or fall back to empty, null or a caller default when the value is absent or
 * of another type.
 */
package com.huawei.bigdata.om.controller.operation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.StringUtils;

/**
 * Pipeline Task Params.
 * <p>
 * 提供不同命令类型的属性扩展，相当于KV的扩展功能
 */
public class DefaultCommandParams implements CommandParams {
    /**
     * dataMap is a plain HashMap, so every access below goes through this one lock.
     */
    private final ReadWriteLock readWriteLock;
    private final Map<String, Object> dataMap;

    public DefaultCommandParams() {
        this.readWriteLock = new ReentrantReadWriteLock();
        this.dataMap = new HashMap<>();
    }

    @Override
    public void addParam(String key, Object value) {
        try {
            // StringUtils.lowerCase leaves null as null and HashMap accepts a null key, so a null
            // key is stored as is. A later put whose key differs only in case replaces this value.
            key = StringUtils.lowerCase(key);
            readWriteLock.writeLock().lock();
            dataMap.put(key, value);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public void addParam(Map<String, Object> data) {
        try {
            readWriteLock.writeLock().lock();
            // Keys that differ only in case collapse to one entry, and whichever the input map
            // yields last wins. The whole batch is written under one lock hold, so no reader sees
            // it half applied.
            data.forEach((key, value) -> dataMap.put(StringUtils.lowerCase(key), value));
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    @Override
    public Optional<Object> getOptParam(String key) {
        Object object;
        try {
            key = StringUtils.lowerCase(key);
            readWriteLock.readLock().lock();
            object = dataMap.get(key);
        } finally {
            readWriteLock.readLock().unlock();
        }
        // A key mapped to null and a missing key both give an empty Optional.
        return object == null ? Optional.empty() : Optional.of(object);
    }

    @Override
    public Object getParam(String key) {
        return getOptParam(key).orElse(null);
    }

    @Override
    public Object getParam(String key, Object defaultValue) {
        Object object;
        try {
            key = StringUtils.lowerCase(key);
            readWriteLock.readLock().lock();
            object = dataMap.get(key);
        } finally {
            readWriteLock.readLock().unlock();
        }
        // defaultValue is returned both for a missing key and for a key stored with a null value.
        return object == null ? defaultValue : object;
    }

    @Override
    public <T> Optional<T> getOptParam(String key, Class<T> type) {
        Object object = getParamObject(key);
        if (object == null) {
            return Optional.empty();
        }
        // This matches when type is the stored object's runtime class or a supertype of it. For
        // example, a stored String requested as CharSequence is returned.
        if (type.isAssignableFrom(object.getClass())) {
            return Optional.of((T) object);
        }
        // A value of any other type gives empty rather than a ClassCastException.
        return Optional.empty();
    }

    @Override
    public <T> T getParam(String key, Class<T> type) {
        return getOptParam(key, type).orElse(null);
    }

    @Override
    public <T> Optional<List<T>> getOptListParam(String key, Class<T> type) {
        Object object = getParamObject(key);
        if (object == null) {
            return Optional.empty();
        }
        // A value that is not a List gives empty, the same as a missing key.
        if (!(object instanceof List)) {
            return Optional.empty();
        }
        // The result is a fresh LinkedList, so changing it leaves the stored list untouched.
        // Elements are copied as they are, without a test against type.
        List<T> lists = new LinkedList<>();
        for (Object obj : ((List<?>) object)) {
            lists.add((T) obj);
        }
        return Optional.of(lists);
    }

    @Override
    public <T> List<T> getListParam(String key, Class<T> type) {
        return getOptListParam(key, type).orElse(null);
    }

    @Override
    public <M, N> Optional<Map<M, N>> getOptMapParam(String key, Class<M> keyType, Class<N> valueType) {
        Object object = getParamObject(key);
        if (object == null) {
            return Optional.empty();
        }
        if (!(object instanceof Map)) {
            return Optional.empty();
        }
        // Entries are copied into a new HashMap, so the stored map is not shared with the caller.
        // Keys and values are not tested against keyType or valueType.
        Map<M, N> data = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
            data.put((M) entry.getKey(), (N) entry.getValue());
        }
        return Optional.of(data);
    }

    @Override
    public <M, N> Map<M, N> getMapParam(String key, Class<M> keyType, Class<N> valueType) {
        return getOptMapParam(key, keyType, valueType).orElse(null);
    }

    @Override
    public <T> T getParam(String key, Class<T> type, T defaultValue) {
        Object object;
        try {
            key = StringUtils.lowerCase(key);
            readWriteLock.readLock().lock();
            object = dataMap.get(key);
        } finally {
            readWriteLock.readLock().unlock();
        }
        if (object == null) {
            return defaultValue;
        }
        // Any instance of type is accepted, so a stored String requested as CharSequence is
        // returned.
        if (type.isInstance(object) || type.isAssignableFrom(object.getClass())) {
            return (T) object;
        }
        return defaultValue;
    }

    @Override
    public Optional<Object> remove(String key) {
        Object object;
        try {
            key = StringUtils.lowerCase(key);
            readWriteLock.writeLock().lock();
            object = dataMap.remove(key);
        } finally {
            readWriteLock.writeLock().unlock();
        }
        // Returns the removed value. A missing key and a stored null both give empty.
        return Optional.ofNullable(object);
    }

    @Override
    public boolean containsKey(String key) {
        boolean flag;
        try {
            key = StringUtils.lowerCase(key);
            readWriteLock.readLock().lock();
            // Unlike getOptParam, this is true for a key stored with a null value.
            flag = dataMap.containsKey(key);
        } finally {
            readWriteLock.readLock().unlock();
        }
        return flag;
    }

    @Override
    public boolean containsKeys(String key, String... keys) {
        // The first key and the varargs are lower-cased into one set, so duplicates collapse. For
        // example, containsKeys("A", "a", "B") checks {"a", "b"} and is true only if both are
        // stored.
        Set<String> tempKeys = new HashSet<>();
        for (String temp : keys) {
            tempKeys.add(StringUtils.lowerCase(temp));
        }
        tempKeys.add(StringUtils.lowerCase(key));
        boolean flag;
        try {
            readWriteLock.readLock().lock();
            flag = dataMap.keySet().containsAll(tempKeys);
        } finally {
            readWriteLock.readLock().unlock();
        }
        return flag;
    }

    @Override
    public Set<String> keySet() {
        Set<String> keys;
        try {
            readWriteLock.readLock().lock();
            // Returns a copy taken under the read lock, so callers can iterate it while others
            // write. The keys come back lower-cased.
            keys = new HashSet<>(dataMap.keySet());
        } finally {
            readWriteLock.readLock().unlock();
        }
        return keys;
    }

    /**
     * Single locked lookup shared by the typed getters. The finally block releases the lock after
     * the value is read and before it is returned.
     */
    private Object getParamObject(String key) {
        try {
            key = StringUtils.lowerCase(key);
            readWriteLock.readLock().lock();
            return dataMap.get(key);
        } finally {
            readWriteLock.readLock().unlock();
        }
    }
}
