/*
 * Supplies a datetime(pattern) method, marked as a property-resolve provider, that formats the
 * current local date-time with the given DateTimeFormatter pattern.
 */
package com.huawei.bigdata.job.expression.provider;

import com.huawei.bigdata.job.expression.PropertyResolveMethodProvider;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

@PropertyResolveMethodProvider
public class DateFormater {

    public String datetime(String pattern) {
        return DateTimeFormatter.ofPattern(pattern)
                .format(LocalDateTime.now());
    }

}
