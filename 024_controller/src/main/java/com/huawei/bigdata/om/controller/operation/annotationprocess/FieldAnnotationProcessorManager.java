/*
 * Pairs every annotation on every field of a command task class with its field, caches the pairs
 * by class name, and hands each pair to the CommandFieldAnnotationProcessor registered for that
 * annotation's type. The processor gets the handler context and the task, so it can write values
 * into the task's fields. Field processors are registered only if they implement
 * CommandFieldAnnotationProcessor.
 */
package com.huawei.bigdata.om.controller.operation.annotationprocess;

import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandTask;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.util.Pair;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

/**
 * Field注解处理
 */
@Component
public class FieldAnnotationProcessorManager
        extends AbstractAnnotationProcessorManager<CommandFieldAnnotationProcessor, Pair<Annotation, Field>> {
    /**
     * Maps a class name to its annotation-field pairs; an empty list is stored but, like the
     * class-level cache, is not reused by getAnnotations.
     */
    private final Map<String, List<Pair<Annotation, Field>>> annotationMap = new ConcurrentHashMap<>();

    /**
     * 注解处理
     *
     * @param commandHandlerContext CommandHandlerContext
     * @param commandTask command task
     */
    public void process(CommandHandlerContext commandHandlerContext, CommandTask commandTask) {
        // In each pair the key is the annotation and the value is the field it sits on.
        this.process(commandTask.getClass(),
                (processor, annotation) -> processor.process(annotation.getKey(), annotation.getValue(),
                        commandHandlerContext, commandTask));
    }

    /**
     * 是否为需要处理注解的Bean
     *
     * @param beanName beanName
     * @param bean bean
     * @return boolean true 为需要处理注解的Bean
     */
    @Override
    protected boolean isProcessBean(String beanName, Object bean) {
        return bean instanceof CommandFieldAnnotationProcessor;
    }

    /**
     * 获取命令任务类的Field注解
     *
     * @param cls 命令任务类反射对象
     * @return 属性
     */
    @Override
    protected List<Pair<Annotation, Field>> getAnnotations(Class<?> cls) {
        // A non-empty cached list is returned as is, so later calls for the same class skip the
        // reflection walk.
        List<Pair<Annotation, Field>> annotations = annotationMap.get(cls.getName());
        if (CollectionUtils.isNotEmpty(annotations)) {
            return annotations;
        }

        List<Pair<Annotation, Field>> pairs = new LinkedList<>();
        // doWithFields also visits superclass fields, so inherited annotated fields are included;
        // a field with two annotations yields two pairs, each handed on separately.
        ReflectionUtils.doWithFields(cls, field -> {
            Annotation[] anns = field.getAnnotations();
            if (ArrayUtils.isEmpty(anns)) {
                return;
            }
            for (Annotation annotation : anns) {
                pairs.add(new Pair<>(annotation, field));
            }
        });
        annotationMap.put(cls.getName(), pairs);
        return pairs;
    }

    @Override
    protected CommandFieldAnnotationProcessor getProcessor(Map<String, CommandFieldAnnotationProcessor> processors, Pair<Annotation, Field> annotation) {
        if (processors == null || annotation == null) {
            return null;
        }

        // Looks up by the annotation's type name, e.g. a pair holding a TaskField goes to the
        // processor registered for TaskField.
        return processors.get(annotation.getKey().annotationType().getName());
    }
}
