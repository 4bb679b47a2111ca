/*
 * Wraps a Callable, or a Runnable with a fixed result, as a FutureTask and records the runtime
 * class of the wrapped task for getTaskClass. Running, results and cancellation are plain
 * FutureTask behaviour.
 */
package com.zennorex.fms.service.manager;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CustomizedFutureTask<V> extends FutureTask<V> {
    private Class<?> taskClass;

    public CustomizedFutureTask(Callable<V> callable) {
        super(callable);
        taskClass = callable.getClass();

    }

    public CustomizedFutureTask(Runnable runnable, V result) {
        super(runnable, result);
        taskClass = runnable.getClass();

    }

    public Class<?> getTaskClass() {
        return taskClass;
    }
}
