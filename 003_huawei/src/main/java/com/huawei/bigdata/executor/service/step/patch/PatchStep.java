package com.huawei.bigdata.executor.service.step.patch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * annotation: For define patch step stagename
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PatchStep {

    /**
     * Stage name of the patch step
     */
    String stageName();
}
