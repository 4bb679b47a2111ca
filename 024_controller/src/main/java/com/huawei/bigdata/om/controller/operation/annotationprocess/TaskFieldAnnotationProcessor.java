/*
 * Fills a command task's TaskField fields before use. Fields whose type is CommandLog,
 * CommandParams or StepProgress receive the matching object from the handler context. Every other
 * such field receives the command parameter stored under a lower-cased key taken from value, then
 * name, then the field name, falling back to the annotation's default string.
 */
package com.huawei.bigdata.om.controller.operation.annotationprocess;

import com.google.common.collect.ImmutableSet;
import com.huawei.bigdata.om.controller.operation.CommandHandlerContext;
import com.huawei.bigdata.om.controller.operation.CommandParams;
import com.huawei.bigdata.om.controller.operation.CommandTask;
import com.huawei.bigdata.om.controller.operation.StepProgress;
import com.huawei.bigdata.om.controller.operation.annotation.CommandProcessor;
import com.huawei.bigdata.om.controller.operation.annotation.TaskField;
import com.huawei.bigdata.om.controller.operation.log.CommandLog;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ReflectionUtils;

/**
 * Command类Field的TaskField注解处理
 */
@CommandProcessor(annotation = TaskField.class)
public class TaskFieldAnnotationProcessor implements CommandFieldAnnotationProcessor {
    private static final Logger log = LoggerFactory.getLogger(TaskFieldAnnotationProcessor.class);

    /**
     * Compared with the field's generic type name, which for a non-parameterized class is its
     * fully qualified name.
     */
    private static final Set<String> CLASS_SET =
            ImmutableSet.of(CommandLog.class.getName(), CommandParams.class.getName(), StepProgress.class.getName());

    /**
     * Hash codes of the three names, compared in processCommandParams to pick which context object
     * to inject.
     */
    private static final int COMMAND_LOG_CODE = Objects.hashCode(CommandLog.class.getName());

    private static final int COMMAND_PARAMS_CODE = Objects.hashCode(CommandParams.class.getName());

    private static final int STEP_PROGRESS_CODE = Objects.hashCode(StepProgress.class.getName());

    @Override
    public void process(Annotation annotation, Field field, CommandHandlerContext commandHandlerContext,
                        CommandTask commandTask) {
        // Other annotation types are ignored.
        if (!(annotation instanceof TaskField)) {
            return;
        }
        // Lets setField write private fields.
        ReflectionUtils.makeAccessible(field);

        // Context-object fields return here without any parameter lookup or require check.
        if (CLASS_SET.contains(field.getGenericType().getTypeName())) {
            processCommandParams(field, commandHandlerContext, commandTask);
            return;
        }

        TaskField taskField = (TaskField) annotation;
        String name = getFieldNameLower(taskField, field);
        Optional<Object> value = commandHandlerContext.getCommandParams().getOptParam(name);
        // Throws only when the key is absent, the field is required and the default is blank; with
        // require = false and no default, a missing key sets the empty string.
        if (!value.isPresent() && taskField.require() && StringUtils.isBlank(taskField.defValue())) {
            log.error("CommandParams does not contain {}.", name);
            throw new RuntimeException();
        }
        // A present parameter wins over the default, e.g. key "port" present as 8080 sets 8080
        // even if defValue is "80".
        ReflectionUtils.setField(field, commandTask, value.orElse(taskField.defValue()));
    }

    private void processCommandParams(Field field, CommandHandlerContext commandHandlerContext,
                                      CommandTask commandTask) {
        // A field only gets here when its type name is in CLASS_SET, and the branch whose hash
        // equals that name's hash sets the matching context object.
        if (COMMAND_LOG_CODE == Objects.hashCode(field.getGenericType().getTypeName())) {
            ReflectionUtils.setField(field, commandTask, commandHandlerContext.getCommandLog());
        } else if (COMMAND_PARAMS_CODE == Objects.hashCode(field.getGenericType().getTypeName())) {
            ReflectionUtils.setField(field, commandTask, commandHandlerContext.getCommandParams());
        } else if (STEP_PROGRESS_CODE == Objects.hashCode(field.getGenericType().getTypeName())) {
            ReflectionUtils.setField(field, commandTask, commandHandlerContext.getStepProgress());
        }
    }

    /**
     * E.g. a field clusterId with a bare TaskField gives "clusterid", and TaskField(name =
     * "HostName") gives "hostname"; value wins when both are set.
     */
    private String getFieldNameLower(TaskField commandTaskField, Field field) {
        String name = commandTaskField.value();

        if (StringUtils.isBlank(name)) {
            name = commandTaskField.name();
        }

        if (StringUtils.isBlank(name)) {
            name = field.getName();
        }

        return StringUtils.lowerCase(name);
    }
}
