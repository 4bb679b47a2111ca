package com.huawei.bigdata.om.acs.security.acs.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Holds the Spring context of the account service (acs-context.xml) so that code outside the
 * context can look beans up by name.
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

    /**
     * The bean of that name, or null when the context is not built or holds no such bean.
     */
    public static synchronized Object getBean(String name) {
        if (context == null || !context.containsBean(name)) {
            return null;
        }
        return context.getBean(name);
    }
}
