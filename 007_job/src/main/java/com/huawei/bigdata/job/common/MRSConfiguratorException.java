/*
 * Checked exception carrying a message, a cause or both; the no-argument constructor is private,
 * so callers must supply one.
 */
package com.huawei.bigdata.job.common;

public class MRSConfiguratorException extends Exception {
    public MRSConfiguratorException(String msg) {
        super(msg);
    }

    public MRSConfiguratorException(String msg, Throwable t) {
        super(msg, t);
    }

    public MRSConfiguratorException(Throwable t) {
        super(t);
    }

    private MRSConfiguratorException() {

    }
}
