/*
 * Extends the client provider with a setter for injecting its mutable client context.
 */
package com.huawei.bigdata.om.client.spi;

import com.huawei.bigdata.om.client.ClientProvider;

public interface ClientProviderSPI extends ClientProvider {

    void setClientContext(ClientContextSPI clientContext);
}
