/*
 * Keeps the Spring context in a static field so that code which is not a bean can look up beans.
 * Spring sets it through setApplicationContext when this bean is created. The volatile field makes
 * it visible to every thread. Lookups made before then throw IllegalStateException instead of
 * returning null.
 */
package com.huawei.bigdata.common.server;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Holds the executor's Spring context for classes that are not beans themselves. Defined as the
 * bean "springContextHolder" in applicationContext.xml.
 */
public class SpringContextHolder implements ApplicationContextAware {
    private static volatile ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        setContext(context);
    }

    private static void setContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("The Spring context is not set: springContextHolder is not defined.");
        }
        return applicationContext;
    }

    /**
     * The cast is unchecked; a wrong type surfaces as ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        return (T) getApplicationContext().getBean(name);
    }
}
