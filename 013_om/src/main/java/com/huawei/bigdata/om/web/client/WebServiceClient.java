/*
 * Builds a single controller Client once the Spring bean is initialized. The injected
 * Configuration is wrapped in a WebContext, the clientProviderFactory bean is looked up by name,
 * and a provider is created from it; the provider then creates the client with a null argument.
 * getWebClient hands out that same instance every time.
 */
package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.ClientProviderFactory;

import javax.annotation.PostConstruct;

import org.apache.commons.configuration2.Configuration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * web service client provider
 */
public class WebServiceClient {
    private static final String CLIENT_PROVIDER_FACTORY_BEAN_NAME = "clientProviderFactory";

    /**
     * Stays null until initEnv has run, so getWebClient returns null before then.
     */
    private Client controllerClient = null;

    @Autowired
    private ApplicationContext applicationContext = null;

    @Autowired
    private Configuration configuration = null;

    /**
     * init client env
     */
    @PostConstruct
    public void initEnv() {
        WebContext clientContext = new WebContext();
        clientContext.setConfiguration(configuration);
        // The bean is fetched by name and type; if it is missing, Spring throws and initialization
        // of this bean fails.
        ClientProviderFactory clientProviderFactory = applicationContext.getBean(CLIENT_PROVIDER_FACTORY_BEAN_NAME,
                ClientProviderFactory.class);
        ClientProvider clientProvider = clientProviderFactory.newClientProvider(clientContext);
        controllerClient = clientProvider.newClient(null);
    }

    /**
     * return web client
     * @return the controller client
     */
    public Client getWebClient() {
        return controllerClient;
    }
}
