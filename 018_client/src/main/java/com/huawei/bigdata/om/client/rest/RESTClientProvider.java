package com.huawei.bigdata.om.client.rest;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.spi.ClientContextSPI;
import com.huawei.bigdata.om.client.spi.ClientProviderSPI;

import java.lang.reflect.Proxy;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 
 * RESTClientProvider represents the REST implementation of {@link ClientProvider}
 * This class will talk to the REST endpoint to fetch the required information.
 * A client implementation will be returned by this class to the caller.  
 * 
 *
 */
public class RESTClientProvider implements ClientProviderSPI, ApplicationContextAware {

    private ApplicationContext applicationContext;

    private ClientContextSPI clientContext;

    /**
     * Returns the new instance of {@link Client} 
     * 
     * @see com.huawei.bigdata.om.client.spi.ClientProviderSPI#newClient(String)
     */
    @Override
    public Client newClient(String controllerEndpoint) {
        // A handler is obtained on every call, and the context and endpoint are applied to it
        // before the proxy is built.
        RESTInvocationHandler restInvocationHandler = applicationContext.getBean("restInvocationHandler",
            RESTInvocationHandler.class);
        // Must precede initialize, which reads the failover strategy type from the context
        // configuration; without a context that read throws a NullPointerException.
        restInvocationHandler.setClientContext(clientContext);
        restInvocationHandler.initialize(controllerEndpoint);
        // The proxy implements only Client, and every call on it goes to the handler, which routes
        // it by the service interface declaring the method.
        return (Client) Proxy.newProxyInstance(RESTClientProvider.class.getClassLoader(), new Class[] {Client.class},
            restInvocationHandler);
    }

    /**
     * Sets the client context
     * 
     * @see com.huawei.bigdata.om.client.spi.ClientProviderSPI#setClientContext(ClientContextSPI)
     */
    @Override
    public void setClientContext(ClientContextSPI clientContext) {
        this.clientContext = clientContext;
    }

    /**
     * 
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

}
