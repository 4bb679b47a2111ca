package com.huawei.bigdata.om.acs.security.acs.common.service;

/**
 * A part of the account service with a name and a life cycle: init, start, stop.
 */
public interface Service {
    void init() throws Exception;

    void start() throws Exception;

    void stop() throws Exception;

    String getName();
}
