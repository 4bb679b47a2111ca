package com.huawei.bigdata.om.client.impl;

import com.huawei.bigdata.om.client.spi.AbstractClientContextSPI;

/**
 * Default implementation of {@link ClientContext}.
 * 
 * Preconditions are not added to the implementation. These checks are left to the caller.
 * 
 * 
 */
public class ClientContextImpl extends AbstractClientContextSPI {

}
