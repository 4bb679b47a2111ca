/*
 * Key-value parameter bag for a command, with raw, defaulted, Optional-wrapped and type-checked
 * getters for single values, lists and maps.
 */
package com.huawei.bigdata.om.controller.operation;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface CommandParams {
    void addParam(String key, Object value);

    void addParam(Map<String, Object> params);

    /**
     * The Optional getters report a missing key as an empty Optional instead of a value.
     */
    Optional<Object> getOptParam(String key);

    Object getParam(String key);

    /**
     * The defaulted getters hand back defaultValue in place of a missing entry.
     */
    Object getParam(String key, Object defaultValue);

    <T> T getParam(String key, Class<T> clz, T defaultValue);

    <T> Optional<T> getOptParam(String key, Class<T> clz);

    <T> T getParam(String key, Class<T> clz);

    <T> Optional<List<T>> getOptListParam(String key, Class<T> clz);

    <T> List<T> getListParam(String key, Class<T> clz);

    <M, N> Optional<Map<M, N>> getOptMapParam(String key, Class<M> mClz, Class<N> nClz);

    <M, N> Map<M, N> getMapParam(String key, Class<M> mClz, Class<N> nClz);

    /**
     * Wraps the removed value, if there was one, in an Optional.
     */
    Optional<Object> remove(String key);

    boolean containsKey(String key);

    /**
     * The first key is a separate argument, so a call always names at least one key.
     */
    boolean containsKeys(String key, String... keys);

    Set<String> keySet();
}
