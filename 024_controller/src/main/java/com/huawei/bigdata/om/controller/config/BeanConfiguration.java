/*
 * Spring configuration that registers a CommandRunningData bean and a bean named
 * "propertyPlaceholderHelper" built from the context's PropertyPlaceholderConfigurer.
 */
package com.huawei.bigdata.om.controller.config;

import com.huawei.bigdata.om.controller.operation.CommandRunningData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Bean配置，配置一些需要进行初始化才能使用的bean以及个别无法使用注解形式创建的bean
 */
@Configuration
public class BeanConfiguration {

    private static final Logger log = LoggerFactory.getLogger(BeanConfiguration.class);

    @Bean
    public CommandRunningData createCommandRunningData() {
        return new CommandRunningData();
    }

    /**
     * The helper reads the merged properties from the injected configurer while it is being
     * constructed, so a PropertyPlaceholderConfigurer bean must exist in the context.
     */
    @Bean("propertyPlaceholderHelper")
    public PropertyPlaceholderHelper createPropertyPlaceholderHelper(@Autowired PropertyPlaceholderConfigurer configurer) {
        return new PropertyPlaceholderHelper(configurer);
    }

}
