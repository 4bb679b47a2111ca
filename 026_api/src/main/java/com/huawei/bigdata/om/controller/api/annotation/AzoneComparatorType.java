/*
 * Marks a field with one class value; runtime retention lets reflective code read that class from
 * the field.
 */
package com.huawei.bigdata.om.controller.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AzoneComparatorType {
    Class value();
}
