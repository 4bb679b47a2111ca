package com.huawei.bigdata.om.client.impl;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.client.ClientContext;
import com.huawei.bigdata.om.client.ClientProvider;
import com.huawei.bigdata.om.client.spi.ClientContextSPI;
import com.huawei.bigdata.om.client.spi.ClientProviderFactorySPI;
import com.huawei.bigdata.om.client.spi.ClientProviderSPI;

import java.security.Principal;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Implementation of default {@link ClientProviderFactory}.
 * Reads the controller URLs (controller.rest.urls.url parameter) from the configuration
 * and hands out the REST based {@link ClientProvider}.
 * 
 * 
 */
public class ClientProviderFactoryImpl implements ClientProviderFactorySPI, ApplicationContextAware {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientProviderFactoryImpl.class);

    private ApplicationContext applicationContext;

    /**
     * Returns the new instance of {@link ClientProvider} based on clientContext.
     * For this implementation, the local implementation bean is looked up when no controller URL is configured,
     * but the REST implementation bean is always the one returned.
     * 
     * @param clientContext -
     *        the context in which the client is intended to be executed
     * @return instance of {@link ClientProvider}
     */
    public ClientProviderSPI newClientProvider(ClientContextSPI clientContext) {
        // The context is logged before the null check, so a null context still produces this log
        // line before failing.
        LOGGER.info("Creating new client provider for client context {}", clientContext);
        Preconditions.checkNotNull(clientContext);

        Configuration configuration = clientContext.getConfiguration();
        // A missing key yields an empty array, which the check below treats like no URLs
        // configured.
        String[] restUrls = configuration.getStringArray("controller.rest.urls.url");
        LOGGER.info("configured REST urls are {}", restUrls);
        ClientProviderSPI clientProvider = null;
        if (ArrayUtils.isEmpty(restUrls)) {
            LOGGER.info("No controller REST url configured. Running in local mode.");
            clientProvider = applicationContext.getBean("localClientProvider", ClientProviderSPI.class);
        }

        clientProvider = applicationContext.getBean("restClientProvider", ClientProviderSPI.class);
        LOGGER.info("creating new client provider {} for client context {}", clientProvider, clientContext);
        // The context is attached after the bean lookup; the provider must hold it before
        // newClient is called, since the handler reads its configuration during initialization.
        clientProvider.setClientContext(clientContext);
        return clientProvider;
    }

    /**
     * sets the Spring application context.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Spring sets this before the bean is used; both factory methods dereference it and fail
        // with a NullPointerException if called earlier.
        this.applicationContext = applicationContext;
    }

    /**
     * Creates a new {@link ClientContext}
     * 
     * @param configuration -
     *        the configuration as set by the calling code
     * @param principal -
     *        the generated or initialized principal
     * @return new instance of {@link ClientContext}.
     */
    @Override
    public ClientContext newClientContext(Configuration configuration, Principal principal) {
        LOGGER.info("creating new context for principal {}", principal);
        Preconditions.checkNotNull(configuration);
        Preconditions.checkNotNull(principal);
        // Configuration and principal are set on the looked-up bean only after both null checks
        // have passed.
        ClientContextSPI clientContext = applicationContext.getBean("clientContext", ClientContextSPI.class);
        clientContext.setConfiguration(configuration);
        clientContext.setPrincipal(principal);
        return clientContext;
    }

    /**
     * Returns the new instance of {@link ClientProvider} based on clientContext.
     * The context must be a {@link ClientContextSPI}; otherwise an {@link IllegalArgumentException} is thrown.
     * 
     * @param clientContext -
     *        the context in which the client is intended to be executed
     * @return instance of {@link ClientProvider}
     */
    @Override
    public ClientProvider newClientProvider(ClientContext clientContext) {
        Preconditions.checkNotNull(clientContext);

        // Only SPI contexts are accepted because the provider is handed the context through
        // setClientContext(ClientContextSPI); any other implementation is rejected with an
        // IllegalArgumentException instead of a failed cast.
        if (clientContext instanceof ClientContextSPI) {
            return newClientProvider((ClientContextSPI) clientContext);
        }

        throw new IllegalArgumentException(
            "Invalid implementation of com.huawei.bigdata.om.client.spi.ClientContext. Implementation "
                + clientContext.getClass().getSimpleName()
                + " must implement com.huawei.bigdata.om.client.spi.ClientContext interface.");

    }

}
