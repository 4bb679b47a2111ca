package com.huawei.bigdata.om.controller.operation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 命令处理任务属性，用于自动配置或填充任务参数
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TaskField {
    /**
     * 任务参数key，等同Name，value设置了，name可以不设置
     *
     * @return 任务参数key
     */
    String value() default "";

    /**
     * 任务参数key，等同value，name设置了，value可以不设置
     *
     * @return 任务参数key
     */
    String name() default "";

    /**
     * 默认值
     *
     * @return 默认值
     */
    String defValue() default "";

    /**
     * 是否必填
     *
     * @return 是否必填
     */
    boolean require() default true;
}
