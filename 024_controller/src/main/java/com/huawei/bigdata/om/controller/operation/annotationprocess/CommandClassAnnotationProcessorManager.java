package com.huawei.bigdata.om.controller.operation.annotationprocess;

import com.huawei.bigdata.om.controller.operation.Command;
import com.huawei.bigdata.om.controller.operation.CommandContext;

import java.lang.annotation.Annotation;

import org.springframework.stereotype.Component;

/**
 * Command 注解处理
 */
@Component
public class CommandClassAnnotationProcessorManager
        extends ClassAnnotationProcessorManager<CommandAnnotationProcessor> {
    /**
     * 注解处理
     *
     * @param commandContext commandContext
     * @param command command
     */
    public void process(CommandContext commandContext, Command command) {
        // The runtime class is used, so the annotations on the concrete Command subclass decide
        // which processors run. Each processor may write into commandContext.
        this.process(command.getClass(),
                (processor, annotation) -> processor.process(annotation, commandContext, command));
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
        // Only CommandAnnotationProcessor beans are registered here. Other @CommandProcessor beans
        // belong to the other managers.
        return bean instanceof CommandAnnotationProcessor;
    }
}
