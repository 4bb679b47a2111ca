package com.huawei.bigdata.om.client;

import java.security.Principal;
import java.util.Locale;

import org.apache.commons.configuration2.Configuration;

/**
 * This interface indicates the context in which the client executes.
 * The context contains client configuration & Principal information of the user accessing it.
 * 
 * 
 */
public interface ClientContext {

    /**
     * returns the configuration
     * @return returns the configuration
     */
    Configuration getConfiguration();

    /**
     * Returns the principal information
     * @return returns the principal information
     */
    Principal getPrincipal();

    /**
     * sets the current locale 
     * @param locale - the locale
     */
    void setLocale(Locale locale);
    
    /**
     * Returns the current locale
     * @return returns the current locale
     */
    Locale getLocale();
}
