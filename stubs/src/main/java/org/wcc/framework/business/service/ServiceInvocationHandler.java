/*
 * Part of the stand-in for the WCC framework's service layer (outside code that no registry
 * serves): calls a service object, applying @ServiceMethodWithTransaction and
 * @ServiceMethodWithSynchronized of the implementing method.
 */
package org.wcc.framework.business.service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

import org.wcc.framework.business.common.tst.ServiceMethodWithSynchronized;
import org.wcc.framework.business.common.tst.ServiceMethodWithTransaction;
import org.wcc.framework.persistence.access.ConnectionFactory;

/**
 * Proxy handler over one service object.
 */
public final class ServiceInvocationHandler implements InvocationHandler {
    private final Object target;

    public ServiceInvocationHandler(Object target) {
        this.target = target;
    }

    /** A proxy over target that implements all its interfaces. */
    public static Object proxy(Object target) {
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                interfaces.add(i);
            }
        }
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                new ServiceInvocationHandler(target));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return call(target, method, args);
    }

    /** Calls method on target with the framework's annotations of the implementing method. */
    public static Object call(Object target, Method method, Object[] args) throws Throwable {
        Method impl = target.getClass().getMethod(method.getName(), method.getParameterTypes());
        if (impl.isAnnotationPresent(ServiceMethodWithSynchronized.class)) {
            synchronized (target) {
                return callInTransaction(target, impl, args);
            }
        }
        return callInTransaction(target, impl, args);
    }

    private static Object callInTransaction(Object target, Method impl, Object[] args) throws Throwable {
        boolean tx = impl.isAnnotationPresent(ServiceMethodWithTransaction.class);
        if (tx) {
            ConnectionFactory.beginTransaction();
        }
        boolean failed = true;
        try {
            impl.setAccessible(true);
            Object result = impl.invoke(target, args);
            failed = false;
            return result;
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            if (tx) {
                ConnectionFactory.endTransaction(failed);
            }
        }
    }
}
