/*
 * Stand-in for the WCC framework's DAO factory (outside code that no registry serves): makes a DAO
 * object behind a proxy over its interfaces that applies the framework's transaction annotations.
 */
package org.wcc.framework.persistence.dao;

import java.lang.reflect.Constructor;

import org.wcc.framework.business.service.ServiceInvocationHandler;
import org.wcc.framework.persistence.access.ConnectionFactory;

/**
 * Builds DAO objects.
 */
public final class DaoFactory {
    private DaoFactory() {
    }

    /** Readies the factory: opens the default data source. */
    public static void initialize() {
        ConnectionFactory.initializeAllDataSources();
    }

    /** A new object of the DAO class, behind a transactional proxy implementing its interfaces. */
    public static Object getDaoObject(Class<?> daoClass) {
        try {
            Constructor<?> ctor = daoClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ServiceInvocationHandler.proxy(ctor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create DAO " + daoClass.getName(), e);
        }
    }
}
