package com.huawei.bigdata.om.web.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives classes that Spring does not create (filters, listeners, threads, plain helpers) the
 * beans of the web application's context by name or type. The context hands itself in when it
 * creates this bean.
 */
@Component
public class ToolSpring implements ApplicationContextAware
{
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException
    {
        setContext(context);
    }

    private static synchronized void setContext(ApplicationContext context)
    {
        applicationContext = context;
    }

    public static synchronized ApplicationContext getApplicationContext()
    {
        return applicationContext;
    }

    /**
     * The bean of the given name.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name)
    {
        return (T) getApplicationContext().getBean(name);
    }

    /**
     * The one bean of the given type.
     */
    public static <T> T getBean(Class<T> type)
    {
        return getApplicationContext().getBean(type);
    }
}
