package com.huawei.bigdata.om.controller.operation.annotationprocess;

import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandTask;

import java.lang.annotation.Annotation;

/**
 * CommandTask 注解处理
 */
public interface CommandTaskAnnotationProcessor {
    /**
     * 注解处理
     *
     * @param annotation annotation
     * @param commandHandlerContext commandHandlerContext
     * @param commandTask commandTask
     */
    void process(Annotation annotation, CommandHandlerContext commandHandlerContext, CommandTask commandTask);
}
