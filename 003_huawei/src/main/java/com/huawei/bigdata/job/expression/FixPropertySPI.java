package com.huawei.bigdata.job.expression;

import java.util.function.Function;

/**
 * A referenceable property whose value is fixed: it is computed once, at the first read.
 */
public abstract class FixPropertySPI extends PropertySupplierSPI {
    private volatile String value;

    public abstract String propertyValue();

    @Override
    public final Function<MRSDefaultPropertiesSupport, String> propertyValueSupplier() {
        return mps -> {
            if (value == null) {
                value = propertyValue();
            }
            return value;
        };
    }
}
