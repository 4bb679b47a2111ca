/*
 * Runs the registered CommandTaskAnnotationProcessor beans over the class annotations of a command
 * task, passing each the handler context and the task.
 */
package com.huawei.bigdata.om.controller.operation.annotationprocess;

import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandTask;

import java.lang.annotation.Annotation;

import org.springframework.stereotype.Component;

/**
 * CommandHandler 注解处理
 */
@Component
public class CommandHandlerAnnotationProcessorManager
        extends ClassAnnotationProcessorManager<CommandTaskAnnotationProcessor> {
    public void process(CommandHandlerContext commandHandlerContext, CommandTask commandTask) {
        // Uses the task's runtime class, so the concrete task type's annotations are looked up.
        this.process(commandTask.getClass(),
                (processor, annotation) -> processor.process(annotation, commandHandlerContext, commandTask));
    }

    @Override
    protected boolean isProcessBean(String beanName, Object bean) {
        // Other CommandProcessor beans are skipped here.
        return bean instanceof CommandTaskAnnotationProcessor;
    }
}
