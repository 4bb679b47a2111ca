/*
 * Keeps a registry from annotation type name to processor and hands a class's annotations to the
 * processors registered for them. When Spring injects the bean factory, each bean carrying
 * CommandProcessor that the subclass accepts through isProcessBean is registered under the
 * annotation type named in its CommandProcessor. Subclasses decide how annotations are collected
 * from a class and how one maps to a registry key. process then calls the consumer once for each
 * collected annotation that has a processor.
 */
package com.huawei.bigdata.om.controller.operation.annotationprocess;

import com.huawei.bigdata.om.controller.operation.annotation.CommandProcessor;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * 注解处理
 */
public abstract class AbstractAnnotationProcessorManager<M, N>
        implements AnnotationProcessorManager<M>, BeanFactoryAware {
    /**
     * Keyed by the fully qualified annotation class name; a later registration for the same
     * annotation type replaces the earlier processor.
     */
    private final Map<String, M> processors = new ConcurrentHashMap<>();

    /**
     * BeanFactory
     *
     * @param beanFactory BeanFactory
     * @throws BeansException BeansException
     */
    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        // The cast is needed for getBeansWithAnnotation and findAnnotationOnBean; any other
        // factory type fails here with a ClassCastException.
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) beanFactory;
        Map<String, Object> maps = defaultListableBeanFactory.getBeansWithAnnotation(CommandProcessor.class);
        maps.forEach((key, value) -> {
            if (isProcessBean(key, value)) {
                // Reads the bean's own CommandProcessor so annotation() gives the handled type,
                // e.g. a bean with annotation = TaskField.class is stored under TaskField's class
                // name.
                CommandProcessor commandProcessor = defaultListableBeanFactory.findAnnotationOnBean(key, CommandProcessor.class);
                registerProcessor(commandProcessor.annotation(), (M) value);
            }
        });
    }

    @Override
    public void registerProcessor(Class<? extends Annotation> cls, M processor) {
        if (cls == null || processor == null) {
            throw new IllegalArgumentException("cls or processor is null");
        }

        processors.put(cls.getName(), processor);
    }

    @Override
    public void deleteProcessor(Class<? extends Annotation> cls) {
        if (cls == null) {
            throw new IllegalArgumentException("annotation is null");
        }

        processors.remove(cls.getName());
    }

    /**
     * Annotations are handled in the order getAnnotations returns them; a null or empty list does
     * nothing, and annotations with no registered processor are skipped silently.
     */
    protected void process(Class<?> cls, BiConsumer<M, N> consumer) {
        List<N> annotations = getAnnotations(cls);
        if (CollectionUtils.isEmpty(annotations)) {
            return;
        }
        for (N annotation : annotations) {
            M processor = getProcessor(processors, annotation);
            if (processor == null) {
                continue;
            }
            consumer.accept(processor, annotation);
        }
    }

    protected abstract boolean isProcessBean(String beanName, Object bean);

    protected abstract M getProcessor(Map<String, M> processors, N annotation);

    protected abstract List<N> getAnnotations(Class<?> cls);
}
