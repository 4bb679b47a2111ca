/*
 * Supplies property "timestamp_ms" as the current epoch time in milliseconds, as a decimal string;
 * the supplier ignores its argument and reads the clock each time it is applied.
 */
package com.huawei.bigdata.job.expression.provider;

import com.huawei.bigdata.job.expression.MRSDefaultPropertiesSupport;
import com.huawei.bigdata.job.expression.PropertySupplierSPI;

import java.util.function.Function;

public class CurrentTimestampInMs extends PropertySupplierSPI {

    @Override
    public Function<MRSDefaultPropertiesSupport, String> propertyValueSupplier() {
        return mps -> String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String propertyKey() {
        return "timestamp_ms";
    }
}
