package com.huawei.bigdata.om.controller.operation.annotation;

import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.operation.CommandConcurrent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

/**
 * command注解，用于配置command的参数
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface CommandMeta {
    /** 命令名称 */
    @AliasFor(annotation = Component.class)
    String value() default "";

    /** 命令并发类型 */
    CommandConcurrent concurrent() default CommandConcurrent.MULTI_CLUSTER;

    /** 步骤是否固定 */
    boolean stepFixed() default false;

    /** 是否持久化数据 */
    boolean isDataPersist() default true;

    /** 是否为异常执行 */
    boolean isAbort() default false;

    /** 命令描述 */
    String description() default "";

    /** 命令操作类型 */
    CommandOptionType commandOptionType() default CommandOptionType.UNKNOWN;
}
