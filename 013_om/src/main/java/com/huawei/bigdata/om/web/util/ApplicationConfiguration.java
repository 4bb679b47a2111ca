/*
 * Registers classpath:config/common.properties as a Spring property source and serves key lookups
 * from the injected Environment.
 */
package com.huawei.bigdata.om.web.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.core.env.Environment;

/**
 * read properties from proper files<br>
 *
 */
@Configuration 
@PropertySources( { @PropertySource(value = { "classpath:config/common.properties" }) })
public class ApplicationConfiguration
{
    @Autowired
    Environment env;

    public String getProperty(String key)
    {
        // Returns null when no property source holds the key.
        return env.getProperty(key);
    }

}
