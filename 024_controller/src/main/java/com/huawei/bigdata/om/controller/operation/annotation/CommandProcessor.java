package com.huawei.bigdata.om.controller.operation.annotation;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * 注解处理器 注解 只用于注册和处理对应的注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface CommandProcessor {
    /** Bean名称 */
    @AliasFor(annotation = Component.class)
    String value() default "";

    /** 处理器所处理的注解类型 */
    Class<? extends Annotation> annotation();
}
