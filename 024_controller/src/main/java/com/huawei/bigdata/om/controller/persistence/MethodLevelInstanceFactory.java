/*
 * Obtains beans from the Spring context on demand, either by type or by bean name with constructor
 * arguments. The name-based variants also register a bean that implements PersistenceDataProvider
 * with the "persistenceContext" bean; the pre-persistence flag defaults to true.
 */
package com.huawei.bigdata.om.controller.persistence;

import com.huawei.bigdata.om.controller.persistence.intf.PersistenceContext;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceDataProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class MethodLevelInstanceFactory {

    @Autowired
    ApplicationContext ctx;


    public <T> T produce(Class<T> type) {
        return ctx.getBean(type);
    }

    /**
     * The bean name is the class's simple name with its first letter lowercased, e.g.
     * EventResResources becomes "eventResResources". The result is cast to T without a check, and
     * no provider registration happens on this path.
     */
    public <T> T produce(Class<T> type, Object... constructorArgs) {
        return (T) ctx.getBean(StringUtils.uncapitalize(type.getSimpleName()), constructorArgs);
    }

    public Object produce(String name, Object... constructorArgs) {
        return produce(name, constructorArgs, true);
    }


    /**
     * Each call fetches the "persistenceContext" bean, but registration happens only when the new
     * instance implements PersistenceDataProvider.
     */
    public Object produce(String name, Object[] constructorArgs, boolean isPrePersistence) {

        Object managedInstance = ctx.getBean(name, constructorArgs);
        PersistenceContext persistenceContext = (PersistenceContext) ctx.getBean("persistenceContext");
        if (managedInstance instanceof PersistenceDataProvider) {
            persistenceContext.registerDataProvider((PersistenceDataProvider) managedInstance, isPrePersistence);
        }

        return managedInstance;
    }
}
