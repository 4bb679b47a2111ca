package com.huawei.bigdata.distribution.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Gets beans from the Spring context by type or by name. A new instance comes back only for
 * prototype-scoped beans.
 */
@Component
public class MethodLevelInstanceFactory {

    @Autowired
    ApplicationContext ctx;

    /**
     * Produces new type of beans
     *
     * @param type - type of the bean
     * @param <T>
     * @return - new bean
     */
    public <T> T produce(Class<T> type) {
        // For a singleton bean this returns the shared instance.
        return  ctx.getBean(type);
    }


    /**
     * Creates new type of beans
     *
     * @param type - type of the bean
     * @param <T>
     * @return - new bean
     */
    public <T> T produce(Class<T> type, Object... constructorArgs) {
        // The bean name is the simple class name with its first letter lowercased, e.g.
        // SimpleTaskFragment becomes "simpleTaskFragment". The args only apply when a new instance
        // is created.
        return (T) ctx.getBean(StringUtils.uncapitalize(type.getSimpleName()), constructorArgs);
    }

    /**
     * Creates new type of beans
     *
     * @param name - name of the bean
     * @return - new bean
     */
    public Object produce(String name, Object[] constructorArgs) {
        return produce(name, constructorArgs, true);
    }

    /**
     * Creates new type of beans
     *
     * @param name - name of the bean
     * @return - new bean
     */
    public Object produce(String name, Object[] constructorArgs, boolean isPrePersistence) {
        return ctx.getBean(name, constructorArgs);
    }
}
