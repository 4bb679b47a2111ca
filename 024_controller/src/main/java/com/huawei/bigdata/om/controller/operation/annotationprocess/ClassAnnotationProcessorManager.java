/*
 * Collects the annotations that Class.getAnnotations reports for a class, cached by class name,
 * and finds each one's processor by the name of its annotation type.
 */
package com.huawei.bigdata.om.controller.operation.annotationprocess;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * class Annotation 注解处理
 */
public abstract class ClassAnnotationProcessorManager<M> extends AbstractAnnotationProcessorManager<M, Annotation> {
    private final Map<String, List<Annotation>> annotationMap = new ConcurrentHashMap<>();

    @Override
    protected List<Annotation> getAnnotations(Class<?> cls) {
        // Only a non-empty cached list is returned; a class with no annotations has an empty list
        // cached, but that fails this check, so its annotations are read again on each call.
        List<Annotation> annotations = annotationMap.get(cls.getName());
        if (CollectionUtils.isNotEmpty(annotations)) {
            return annotations;
        }

        Annotation[] anns = cls.getAnnotations();
        if (ArrayUtils.isEmpty(anns)) {
            annotationMap.put(cls.getName(), new LinkedList<>());
            return new LinkedList<>();
        }

        annotations = Arrays.asList(anns);
        annotationMap.put(cls.getName(), annotations);
        return annotations;
    }

    @Override
    protected M getProcessor(Map<String, M> processors, Annotation annotation) {
        if (processors == null || annotation == null) {
            return null;
        }
        // E.g. a CommandMeta annotation looks up whatever processor was registered for
        // CommandMeta's class name.
        return processors.get(annotation.annotationType().getName());
    }
}
