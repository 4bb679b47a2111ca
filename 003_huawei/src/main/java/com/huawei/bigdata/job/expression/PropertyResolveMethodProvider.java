package com.huawei.bigdata.job.expression;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class (with a public no-argument constructor) in com.huawei.bigdata.job.expression.provider
 * whose public methods job property values can call, as in ${datetime('yyyy-MM-dd')}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PropertyResolveMethodProvider {
}
