/*
 * Adds setters to the client context so the implementing side can fill in a context that callers
 * read through the parent interface.
 */
package com.huawei.bigdata.om.client.spi;

import com.huawei.bigdata.om.client.ClientContext;

import java.security.Principal;
import java.util.Locale;

import org.apache.commons.configuration2.Configuration;

public interface ClientContextSPI extends ClientContext {
    @Override
    Configuration getConfiguration();

    void setConfiguration(Configuration configuration);

    @Override
    Principal getPrincipal();

    void setPrincipal(Principal principal);

    @Override
    Locale getLocale();

    /**
     * The locale setter already exists on the parent interface.
     */
    @Override
    void setLocale(Locale locale);

}
