/*
 * Builds a single ACS Client on first use and hands the same instance to every later caller.
 * Construction writes the injected ACS URL into the "configuration" bean under
 * controller.rest.urls.url. It wraps that configuration in a context and uses the context to get a
 * ClientProvider from the factory bean, which then creates the client for that URL.
 */
package com.huawei.bigdata.om.controller.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.client.spi.AbstractClientContextSPI;

import org.apache.commons.configuration2.Configuration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Repository;

@Repository(value = "acsClientProvider")
public class ACSClientProvider {
    /**
     * The field is static, so the client is shared by all instances of this class.
     */
    private static Client acsClient = null;
    @Autowired
    private ApplicationContext applicationContext;
    private static final String CONFIGURATION_BEAN_NAME = "configuration";
    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";
    private static final String CONTROLLER_REST_URLS_URL = "controller.rest.urls.url";

    @Value("${controller.conf.acs.url}")
    private String acsUrl;

    public Client provide() {
        // The lock is on the class object because the cached field is static, so every instance
        // waits on the same lock.
        synchronized (ACSClientProvider.class) {
            if (acsClient == null) {
                Configuration configuration = applicationContext.getBean(CONFIGURATION_BEAN_NAME, Configuration.class);
                // This writes into the bean the context returns, so the key now holds the ACS URL
                // for anything else that reads it.
                configuration.setProperty(CONTROLLER_REST_URLS_URL, acsUrl);
                ACSClientContext context = new ACSClientContext();
                context.setConfiguration(configuration);

                ClientProviderFactory clientProviderFactory = applicationContext.getBean(
                        CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);

                ClientProvider clientProvider = clientProviderFactory.newClientProvider(context);

                // If any step above throws, the field stays null and the next call tries the whole
                // construction again.
                acsClient = clientProvider.newClient(acsUrl);
            }
            return acsClient;
        }
    }

    /**
     * An empty concrete subclass so that the abstract SPI context can be instantiated.
     */
    private class ACSClientContext extends AbstractClientContextSPI {

    }
}
