package com.huawei.bigdata.om.controller.operation.annotationprocess;

import java.lang.annotation.Annotation;

/**
 * 注解处理
 */
public interface AnnotationProcessorManager<M> {
    /**
     * 注册处理器
     *
     * @param cls annotationType
     * @param processor processor
     */
    void registerProcessor(Class<? extends Annotation> cls, M processor);

    /**
     * 销毁处理器
     *
     * @param cls annotationType
     */
    void deleteProcessor(Class<? extends Annotation> cls);
}
