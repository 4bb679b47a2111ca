package com.huawei.bigdata.om.controller.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Hands the controller's Spring context to the classes that are not beans themselves (static
 * helpers, objects built with new). Spring sets the context when it creates this bean.
 */
@Component
public class AppContextUtils implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        setContext(applicationContext);
    }

    private static synchronized void setContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static ApplicationContext getApplicationContext() {
        return context;
    }

    /**
     * The bean of that name.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        return (T) context.getBean(name);
    }

    /**
     * The bean of that type.
     */
    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
