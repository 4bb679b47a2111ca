/*
 * Part of the stand-in for the WCC framework's service layer (outside code that no registry
 * serves): finds the implementation of a service interface from the class path file
 * META-INF/services/<interface name> (the java.util.ServiceLoader format) and keeps one instance.
 */
package org.wcc.framework.business.service;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One implementation object per service interface.
 */
public final class ServiceRegistry {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    /** The implementation object of the interface, or null when none is declared. */
    public static Object getService(Class<?> iface) {
        Object service = SERVICES.computeIfAbsent(iface.getName(), n -> {
            Iterator<?> it = ServiceLoader.load(iface, Thread.currentThread().getContextClassLoader()).iterator();
            return it.hasNext() ? it.next() : NONE;
        });
        return service == NONE ? null : service;
    }

    /** The implementation object of the interface named, or null. */
    public static Object getService(String ifaceName) {
        try {
            return getService(Class.forName(ifaceName, true, Thread.currentThread().getContextClassLoader()));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static final Object NONE = new Object();
}
