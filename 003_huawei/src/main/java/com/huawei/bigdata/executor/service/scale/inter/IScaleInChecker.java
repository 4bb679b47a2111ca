package com.huawei.bigdata.executor.service.scale.inter;

/**
 * Scale-in common check interface
 */
public interface IScaleInChecker {
    /**
     * Runs one scale-in check and reports the result as a boolean.
     */
    boolean compute();
}
