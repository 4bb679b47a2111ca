/*
 * Supplies property "mrs_os_user" from the USER environment variable, or "UNKNOWN" when it is
 * unset.
 */
package com.huawei.bigdata.job.expression.provider;

import com.huawei.bigdata.job.expression.FixPropertySPI;

import java.util.Optional;

public class OSUser extends FixPropertySPI {
    @Override
    public String propertyValue() {
        return Optional.ofNullable(System.getenv("USER")).orElse("UNKNOWN");
    }

    @Override
    public String propertyKey() {
        return "mrs_os_user";
    }
}
