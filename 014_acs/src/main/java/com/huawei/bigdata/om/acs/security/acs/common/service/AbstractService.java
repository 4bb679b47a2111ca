package com.huawei.bigdata.om.acs.security.acs.common.service;

/**
 * A service registered under a fixed name; a life cycle step that a subclass does not need does nothing.
 */
public abstract class AbstractService implements Service {
    private final String name;

    protected AbstractService(String name) {
        this.name = name;
    }

    @Override
    public void init() throws Exception {
    }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {
    }

    @Override
    public String getName() {
        return name;
    }
}
