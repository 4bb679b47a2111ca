package com.huawei.bigdata.om.controller.operation.annotationprocess;

import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandTask;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Command类字段注解处理
 */
public interface CommandFieldAnnotationProcessor {
    /**
     * 字段注解处理
     *
     * @param annotation 注解
     * @param field 字段
     * @param commandHandlerContext handler context
     * @param commandTask command task
     */
    void process(Annotation annotation, Field field, CommandHandlerContext commandHandlerContext,
            CommandTask commandTask);
}
