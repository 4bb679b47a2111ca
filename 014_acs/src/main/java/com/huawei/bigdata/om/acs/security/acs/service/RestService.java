/*
 * Starts the Spring application context from acs-context.xml on the classpath with the
 * security-enabled profile active, and closes it on stop. init does nothing, and stop relies on
 * start having run first, since appContext is only set there.
 */
package com.huawei.bigdata.om.acs.security.acs.service;

import com.huawei.bigdata.om.acs.security.acs.common.service.AbstractService;
import com.huawei.bigdata.om.acs.security.acs.common.service.ServiceName;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.env.AbstractEnvironment;

/**
 *
 * webapp service
 */
public class RestService extends AbstractService {
    private static ClassPathXmlApplicationContext appContext;

    private static final String SPRING_CONTEXT_FILE = "acs-context.xml";

    private static final String PROFILE_CONFIG = "security-enabled";

    /**
     * constructor
     */
    public RestService() {
        super(ServiceName.REST_SERVICE.getServiceName());
    }

    @Override
    /** {@inheritDoc} */
    public void init() throws Exception {
    }

    @Override
    /** {@inheritDoc} */
    public void start() throws Exception {
        // Set before the context is built so that it picks up the profile; as a system property it
        // also applies to any later context in the same JVM.
        System.setProperty(AbstractEnvironment.ACTIVE_PROFILES_PROPERTY_NAME, PROFILE_CONFIG);
        appContext = new ClassPathXmlApplicationContext(SPRING_CONTEXT_FILE);
        // The hook closes the context on JVM exit even if stop is never called.
        appContext.registerShutdownHook();
    }

    @Override
    /** {@inheritDoc} */
    public void stop() throws Exception {
        appContext.close();
    }
}
