package com.huawei.bigdata.om.controller.operation;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is command task abstract, Aborting operation is shared.
 */
public abstract class AbstractCommandTask implements CommandTask {
    private static final Logger log = LoggerFactory.getLogger(AbstractCommandTask.class);

    /**
     * The field is a boxed Boolean because AtomicReferenceFieldUpdater needs a volatile reference
     * field with this exact name.
     */
    private volatile Boolean abort = false;

    private static final AtomicReferenceFieldUpdater<AbstractCommandTask, Boolean> ABORT_UPDATER = AtomicReferenceFieldUpdater
            .newUpdater(AbstractCommandTask.class, Boolean.class, "abort");

    @Override
    public void abort() {
        // Once set, the flag is never cleared here, so a second abort skips the CAS.
        if (abort) {
            return;
        }
        // A race between two aborts still ends with true.
        ABORT_UPDATER.compareAndSet(this, false, true);
    }

    /**
     * Returns boolean representing whether current task is aborted. This method
     * should get called by derived subclass
     */
    protected boolean isAbort() {
        return abort;
    }
}
