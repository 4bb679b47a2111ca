/*
 * Holds the application context location and two user names; Spring creates it eagerly, though it
 * has only static constants.
 */
package com.huawei.bigdata.executor.config;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy(false)
public class ApplicationConfig {

    public static final String APPLICATION_CONTEXT_CONF = "classpath:applicationContext.xml";

    public static final String SSH_USERNAME = "omm";

    public static final String ROOT_USER_NAME = "root";
}
