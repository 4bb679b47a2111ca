/*
 * Holds the configuration, locale and principal of a client context in plain mutable fields, so
 * concrete contexts inherit the storage. Each getter returns what the matching setter last stored,
 * or null before any set.
 */
package com.huawei.bigdata.om.client.spi;

import java.security.Principal;
import java.util.Locale;

import org.apache.commons.configuration2.Configuration;

public abstract class  AbstractClientContextSPI implements ClientContextSPI {
    private Configuration configuration;
    private Locale locale;
    private Principal principal;

    @Override
    public Configuration getConfiguration() {
        return this.configuration;
    }

    @Override
    public Locale getLocale() {
        return this.locale;
    }

    @Override
    public Principal getPrincipal() {
        return this.principal;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        // Stores the given reference as is; null is not rejected.
        this.configuration  = configuration;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public void setPrincipal(Principal principal) {
        this.principal = principal;
    }

}
