package com.huawei.bigdata.om.controller.operation.listener;

/**
 *  The lifecycle listener interface
 *
 */
public interface LifecycleListener<T> {

    /**
     * The method is invoked before runs the target method
     *
     * @param t the object that calls the lifecycle method
     */
    void establish(T t);

    /**
     * The method is invoked if handle target method exception
     *
     * @param t the object that calls the lifecycle method
     */
    void exception(T t);

    /**
     * The method is invoked after runs the target method
     *
     * @param t the object that calls the lifecycle method
     */
    void destroy(T t);
}
