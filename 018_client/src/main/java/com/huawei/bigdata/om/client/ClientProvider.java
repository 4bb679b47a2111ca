package com.huawei.bigdata.om.client;

/**
 * This interface indicates a factory for creating various clients to access
 * Bigdata cluster management API functionality based on the context
 * provided at runtime.
 * 
 * 
 */
public interface ClientProvider {

    /**
     * Returns a client to be used to consume Bigdata administration capabilities
     * @param controllerEndpoint 
     *        the controller endpoint on which the request will be sent 
     * @return new Client instance
     */
    Client newClient(String controllerEndpoint);

}
