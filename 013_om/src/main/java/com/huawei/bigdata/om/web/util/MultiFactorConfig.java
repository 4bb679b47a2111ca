/*
 * Spring configuration that loads config/multifactor.properties from the classpath into the
 * Environment, so getProperty resolves keys from it along with the environment's other property
 * sources.
 */
package com.huawei.bigdata.om.web.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.core.env.Environment;

/**
 * 读取文件中的参数MultiFactor.properties
 *
 */
@Configuration
@PropertySources(@PropertySource("classpath:config/multifactor.properties"))
public class MultiFactorConfig {
    @Autowired
    Environment env;

    /**
     * getProperty 获取配置的属性值
     * 
     * @param key
     *            属性的key值
     * @return 配置的属性值
     */
    public String getProperty(String key) {
        // Returns null when no source defines the key; env is injected, so this works only on a
        // Spring-managed instance.
        return env.getProperty(key);
    }

}
