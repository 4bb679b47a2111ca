/*
 * Builds a single AOS Client on first use and hands the same instance to every later caller.
 * Construction writes the injected AOS URL into the "configuration" bean under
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

@Repository(value = "aosClientProvider")
public class AOSClientProvider {
    /**
     * The field is static, so the client is shared by all instances of this class.
     */
    private static Client aosClient = null;
    @Autowired
    private ApplicationContext applicationContext;
    private static final String CONFIGURATION_BEAN_NAME = "configuration";
    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";
    private static final String CONTROLLER_REST_URLS_URL = "controller.rest.urls.url";

    @Value("${controller.conf.aos.url}")
    private String aosUrl;

    public Client provide() {
        // The lock is on the class object because the cached field is static, so every instance
        // waits on the same lock.
        synchronized (AOSClientProvider.class) {
            if (aosClient == null) {
                Configuration configuration = applicationContext.getBean(CONFIGURATION_BEAN_NAME, Configuration.class);
                // This writes into the bean the context returns, so the key now holds the AOS URL
                // for anything else that reads it.
                configuration.setProperty(CONTROLLER_REST_URLS_URL, aosUrl);
                AOSClientContext context = new AOSClientContext();
                context.setConfiguration(configuration);

                ClientProviderFactory clientProviderFactory = applicationContext.getBean(
                        CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);

                ClientProvider clientProvider = clientProviderFactory.newClientProvider(context);

                // If any step above throws, the field stays null and the next call tries the whole
                // construction again.
                aosClient = clientProvider.newClient(aosUrl);
            }
            return aosClient;
        }
    }

    /**
     * An empty concrete subclass so that the abstract SPI context can be instantiated.
     */
    private class AOSClientContext extends AbstractClientContextSPI {

    }

}
