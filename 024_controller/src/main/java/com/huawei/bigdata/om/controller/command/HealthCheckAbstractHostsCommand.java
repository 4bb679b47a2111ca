/*
 * Abstract host-level counterpart of the service health-check base that overrides only
 * isStepFixedCommand and isPersistResult, both returning false; subclasses supply the rest.
 */
package com.huawei.bigdata.om.controller.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HealthCheckAbstractHostsCommand extends AbstactHealthCheckPersistCommand {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckAbstractHostsCommand.class);

    @Override
    public boolean isStepFixedCommand() {
        return false;
    }

    @Override
    public boolean isPersistResult() {
        return false;
    }

}
