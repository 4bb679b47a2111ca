package com.huawei.bigdata.om.controller.operation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * command task 注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface CommandTaskMeta {
    /**
     * Bean名称
     *
     * @return Bean名称
     */
    @AliasFor(annotation = Component.class)
    String value() default "";
}
