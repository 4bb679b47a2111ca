/*
 * Part of the stand-in for the WCC framework's RPC (outside code that no registry serves): one
 * call as it travels from a ServiceProxyFactory proxy to a ServiceServer.
 */
package org.wcc.framework.business.service;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Interface name, method name, parameter types and arguments of one call.
 */
public final class RemoteCall implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String interfaceName;

    private final String methodName;

    private final Class<?>[] parameterTypes;

    private final Object[] arguments;

    public RemoteCall(String interfaceName, Method method, Object[] arguments) {
        this.interfaceName = interfaceName;
        this.methodName = method.getName();
        this.parameterTypes = method.getParameterTypes();
        this.arguments = arguments;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }

    public Object[] getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return interfaceName + "." + methodName;
    }
}
