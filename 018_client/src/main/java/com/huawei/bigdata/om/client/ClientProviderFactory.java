package com.huawei.bigdata.om.client;

import java.security.Principal;

import org.apache.commons.configuration2.Configuration;

/**
 * This interface indicates a factory for creating {@link ClientProvider} and
 * {@link ClientContext}.
 * 
 * 
 */
public interface ClientProviderFactory {

    /**
     * Creates new instance of {@link ClientProvider}
     * @param clientContext the clientContext to be used for accessing the administration layer API.
     * @return new instance of {@link ClientProvider}.
     */
    ClientProvider newClientProvider(ClientContext clientContext);

    /**
     * Creates new instance of {@link ClientContext}.
     * @param configuration - the configuration to be used to access the administration layer
     * @param principal - the principal information of the user accessing administration layer
     * @return new instance of {@link ClientContext}.
     */
    ClientContext newClientContext(Configuration configuration, Principal principal);
}
