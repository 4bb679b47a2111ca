/*
 * Lazily builds one controller client and hands that same instance to every caller. provide points
 * the Configuration bean at the controller URL, wraps it in a client context, asks the
 * clientProviderFactory bean for a provider, and creates the client for that URL. The client sits
 * in a static field, so all instances share it.
 */
package com.huawei.bigdata.om.acs.security.acs.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;
import com.huawei.bigdata.om.client.spi.AbstractClientContextSPI;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import org.apache.commons.configuration2.Configuration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Repository;

@Repository(value = "controllerClientProvider")
public class ControllerClientProvider {
    private static volatile Client controllerClient = null;

    @Autowired
    private ApplicationContext applicationContext;

    private static final String CONFIGURATION_BEAN_NAME = "configuration";
    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";
    private static final String CONTROLLER_REST_URLS_URL = "controller.rest.urls.url";
    private static final Object LOCK = new Object();

    /**
     * Read from controller.properties when the bean is created, falling back to the default URL;
     * later edits to that file are not picked up.
     */
    private String controllerUrl = ControllerUtil.getControllerRestUrl();

    @SuppressFBWarnings(value = "DC_DOUBLECHECK")
    public Client provide() {
        if (controllerClient != null) {
            return controllerClient;
        }
        // The volatile read above skips the lock once the client exists; this second null check
        // stops two threads that both saw null from each building a client.
        synchronized (LOCK) {
            if (controllerClient == null) {
                Configuration configuration = applicationContext.getBean(CONFIGURATION_BEAN_NAME, Configuration.class);
                // This changes the configuration bean itself, so other users of that bean also see
                // the controller URL.
                configuration.setProperty(CONTROLLER_REST_URLS_URL, controllerUrl);
                ControllerClientContext context = new ControllerClientContext();
                context.setConfiguration(configuration);
                ClientProviderFactory clientProviderFactory =
                        applicationContext.getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME, ClientProviderFactory.class);
                ClientProvider clientProvider = clientProviderFactory.newClientProvider(context);
                controllerClient = clientProvider.newClient(controllerUrl);
            }
        }

        return controllerClient;
    }

    private class ControllerClientContext extends AbstractClientContextSPI {
    };
}
