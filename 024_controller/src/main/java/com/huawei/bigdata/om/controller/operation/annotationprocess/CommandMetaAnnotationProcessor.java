/*
 * Copies a command class's CommandMeta settings into its CommandContext when the command-class
 * manager reaches that annotation.
 */
package com.huawei.bigdata.om.controller.operation.annotationprocess;

import com.huawei.bigdata.om.controller.operation.Command;
import com.huawei.bigdata.om.controller.operation.CommandContext;
import com.huawei.bigdata.om.controller.operation.annotation.CommandMeta;
import com.huawei.bigdata.om.controller.operation.annotation.CommandProcessor;

import java.lang.annotation.Annotation;

import org.apache.commons.lang3.StringUtils;

/**
 * Command CommandMeta注解处理
 */
@CommandProcessor(annotation = CommandMeta.class)
public class CommandMetaAnnotationProcessor implements CommandAnnotationProcessor {
    @Override
    public void process(Annotation annotation, CommandContext commandContext, Command command) {
        // A null annotation leaves the context unchanged.
        if (annotation == null) {
            return;
        }

        CommandMeta commandMeta = (CommandMeta) annotation;

        // These four values always overwrite the context, defaults included: a bare CommandMeta
        // sets data persist to true, abort to false and the option type to UNKNOWN.
        commandContext.setStepFixed(commandMeta.stepFixed());
        commandContext.setDataPersist(commandMeta.isDataPersist());
        commandContext.setAbort(commandMeta.isAbort());
        commandContext.setCommandOptionType(commandMeta.commandOptionType());

        // The description only fills an empty one: if the context already holds a description it
        // stays, and a blank annotation description never clears it.
        if (StringUtils.isNotBlank(commandMeta.description()) && StringUtils.isBlank(commandContext.getCommandDescription())) {
            commandContext.setCommandDescription(commandMeta.description());
        }
    }
}
