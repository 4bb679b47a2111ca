package com.huawei.bigdata.om.client.local;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.spi.ClientContextSPI;
import com.huawei.bigdata.om.client.spi.ClientProviderSPI;

/**
 * Placeholder for local implementation of {@link ClientProvider}.
 * 
 * 
 */
public class LocalClientProvider implements ClientProviderSPI {

    /**
     * Returns the new Client for local implementation.
     * Currently implemented to return null.
     * @return - new instance of {@link Client} intended to be used to query / execute administration capabilities.
     *           Currently no implementation is added and hence returns null.
     */
    @Override
    public Client newClient(String controllerEndpoint) {

        // The endpoint is ignored and callers get null, so any method called on the result throws
        // a NullPointerException.
        return null;
    }

    /**
     * Sets the newly instantiated client context.
     * This is a NO OP
     * 
     * @param clientContext
     *        the context in which the client is intended to be executed
     */
    @Override
    public void setClientContext(ClientContextSPI clientContext) {

        //No Op
    }

}
