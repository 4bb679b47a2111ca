package com.huawei.bigdata.om.controller.operation.annotationprocess;

import com.huawei.bigdata.om.controller.operation.Command;
import com.huawei.bigdata.om.controller.operation.CommandContext;

import java.lang.annotation.Annotation;

/**
 * Command类注解处理
 */
public interface CommandAnnotationProcessor {
    /**
     * 处理方法
     *
     * @param annotation 注解
     * @param commandContext 命令上下文
     * @param command 命令
     */
    void process(Annotation annotation, CommandContext commandContext, Command command);
}
