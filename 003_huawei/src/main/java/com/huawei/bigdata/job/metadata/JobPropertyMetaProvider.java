/*
 * Lazily builds one shared instance with double-checked locking. Both overridden SPI methods
 * return null, so callers receive no property meta and no validation result from this provider.
 */
package com.huawei.bigdata.job.metadata;

import com.huawei.bigdata.job.profile.ValidateResult;

import java.util.List;

/**
 * Singleton provider of the job property meta SPI.
 *
 */
public class JobPropertyMetaProvider extends JobPropertyMetaSPI {

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read the field in the unlocked null check of getInstance.
     */
    private volatile static JobPropertyMetaProvider jobPropertyMetaProvider;

    private JobPropertyMetaProvider() {
    }

    public static JobPropertyMetaProvider getInstance() {
        if (jobPropertyMetaProvider == null) {
            synchronized (JobPropertyMetaProvider.class) {
                // The second check stops a thread that was waiting on the lock from creating
                // another instance after the first thread has already set the field.
                if (jobPropertyMetaProvider == null) {
                    jobPropertyMetaProvider = new JobPropertyMetaProvider();
                }
            }
        }
        return jobPropertyMetaProvider;
    }

    @Override
    public JobProperty getJobPropertyMeta() {
        return null;
    }

    @Override
    public ValidateResult validate(List<Object> propertyValueList) {
        return null;
    }
}
