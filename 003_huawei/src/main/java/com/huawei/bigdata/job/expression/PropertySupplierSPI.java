package com.huawei.bigdata.job.expression;

import java.util.function.Function;

/**
 * A property that job property values can reference as ${key} without the job setting it.
 * Implementations are listed in META-INF/services/com.huawei.bigdata.job.expression.PropertySupplierSPI;
 * the supplier is asked each time the property is read.
 */
public abstract class PropertySupplierSPI {
    public abstract Function<MRSDefaultPropertiesSupport, String> propertyValueSupplier();

    public abstract String propertyKey();
}
