/*
 * Builds a single Client for the disaster-recovery controller endpoint and caches it. On the first
 * call it reads disaster.rest.server.url from a short-lived Spring context built from
 * ApplicationConfiguration. It writes that value into the context's "configuration" bean under
 * controller.rest.urls.url, then builds the client through the "clientProviderFactory" bean. The
 * cache is a static field guarded by the class lock, so all instances share one client.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.client.spi.AbstractClientContextSPI;
import com.huawei.bigdata.om.web.util.ApplicationConfiguration;

import org.apache.commons.configuration2.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class DisasterClientProvider {

    private static final Logger log = LoggerFactory.getLogger(DisasterClientProvider.class);

    /**
     * Stays null until the first build succeeds. If building throws, it remains null and the next
     * call tries again.
     */
    private static Client disasterClient = null;

    @Autowired
    private ApplicationContext applicationContext;
    private static final String CONFIGURATION_BEAN_NAME = "configuration";
    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";
    private static final String CONTROLLER_REST_URLS_URL = "controller.rest.urls.url";

    public Client getDisasterClient() {
        // Locking on the class, not the instance, matches the static cache. Two threads calling at
        // once therefore build at most one client.
        synchronized (DisasterClientProvider.class) {
            if (disasterClient == null) {
                Configuration configuration =
                        applicationContext.getBean(CONFIGURATION_BEAN_NAME, Configuration.class);
                String disasterUrl = getDisasterUrl();
                // This writes to the Configuration object the application context returned, not to
                // a copy made here. Other users of that same object will see the disaster URL
                // under this key.
                configuration.setProperty(CONTROLLER_REST_URLS_URL, disasterUrl);

                DisasterClientContext context = new DisasterClientContext();
                context.setConfiguration(configuration);
                ClientProviderFactory clientProviderFactory =
                        applicationContext.getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);
                ClientProvider clientProvider = clientProviderFactory.newClientProvider(context);
                disasterClient = clientProvider.newClient(disasterUrl);
            }
            return disasterClient;
        }
    }

    private String getDisasterUrl() {
        // Creates a new context on every call and closes it once the property is read. A missing
        // property yields null, which is logged and passed on as is.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApplicationConfiguration.class);
        String disasterUrl = context.getEnvironment().getProperty("disaster.rest.server.url");
        context.close();
        log.info("disaster url is {}.", disasterUrl);
        return disasterUrl;
    }

    /**
     * Gives the abstract SPI context a concrete type, so a configuration can be attached and
     * handed to the provider factory.
     */
    private class DisasterClientContext extends AbstractClientContextSPI {

    }
}
