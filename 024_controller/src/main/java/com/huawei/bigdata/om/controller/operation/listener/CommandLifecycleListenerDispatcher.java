package com.huawei.bigdata.om.controller.operation.listener;

import java.util.Collection;
import java.util.function.Consumer;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The generic lifecycle listener dispatcher
 */
public class CommandLifecycleListenerDispatcher {

    /**
     * Call the {@link LifecycleListener#establish(Object)}
     *
     * @param t the object that calls the lifecycle method
     * @param listeners all listeners
     * @param <T> generic type
     */
    public static <T> void establish(T t, Collection<LifecycleListener<T>> listeners) {
        // Listeners are called in the collection's iteration order; a listener that throws stops
        // the rest.
        dispatch(listeners, listener -> listener.establish(t));
    }

    /**
     * Call the {@link LifecycleListener#exception(Object)}
     *
     * @param t the object that calls the lifecycle method
     * @param listeners all listeners
     * @param <T> generic type
     */
    public static <T> void exception(T t, Collection<LifecycleListener<T>> listeners) {
        dispatch(listeners, listener -> listener.exception(t));

    }

    /**
     * Call the {@link LifecycleListener#destroy(Object)}
     *
     * @param t the object that calls the lifecycle method
     * @param listeners all listeners
     * @param <T> generic type
     */
    public static <T> void destroy(T t, Collection<LifecycleListener<T>> listeners) {
        dispatch(listeners, listener -> listener.destroy(t));
    }

    /**
     * Call consumer
     *
     * @param listeners all listeners
     * @param consumer listener method
     * @param <T> generic type
     */
    private static <T> void dispatch(Collection<LifecycleListener<T>> listeners,
        Consumer<LifecycleListener<T>> consumer) {
        // A null or empty listener collection is a no-op, so callers need not check first.
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }
        // No per-listener exception handling: any runtime exception propagates to the caller of
        // establish, exception or destroy.
        for (LifecycleListener<T> listener : listeners) {
            consumer.accept(listener);
        }
    }
}
