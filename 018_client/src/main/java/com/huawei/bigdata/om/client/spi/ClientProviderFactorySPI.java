/*
 * Exposes the provider factory type to implementers without adding methods.
 */
package com.huawei.bigdata.om.client.spi;

import com.huawei.bigdata.om.client.ClientProviderFactory;

public interface ClientProviderFactorySPI extends ClientProviderFactory {

}
