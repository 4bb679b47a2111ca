/*
 * Stand-in for the WCC framework's service proxy factory (outside code that no registry serves).
 * lookup gives a proxy that calls a service interface on a remote ServiceServer over a TCP socket
 * (Java serialization of the method name, parameter types and arguments); localLookup gives the
 * local implementation (declared in META-INF/services/<interface name>) behind a proxy that
 * applies the framework's transaction annotations.
 * lookup(Class) and lookup(Class, boolean) take the server address "host:port" from the
 * AppProperties setting named after the interface's full name.
 */
package org.wcc.framework.business.service;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.wcc.framework.AppProperties;

/**
 * Looks up services, remote or local.
 */
public final class ServiceProxyFactory {
    private static final int CONNECT_TIMEOUT = 10000;

    private ServiceProxyFactory() {
    }

    /** A remote proxy at the address configured for the interface. */
    public static Object lookup(Class<?> iface) {
        return lookup(iface, false);
    }

    /** A remote proxy at the address configured for the interface; see lookup(Class, String, int, boolean). */
    public static Object lookup(Class<?> iface, boolean keepConnection) {
        String address = AppProperties.get(iface.getName());
        if (address == null || address.lastIndexOf(':') < 0) {
            return null;
        }
        int split = address.lastIndexOf(':');
        return lookup(iface, address.substring(0, split).trim(),
                Integer.parseInt(address.substring(split + 1).trim()), keepConnection);
    }

    /**
     * A proxy of the interface served by the ServiceServer at host:port. With keepConnection the
     * proxy keeps one connection for all its calls; otherwise each call opens its own.
     */
    public static Object lookup(Class<?> iface, String host, int port, boolean keepConnection) {
        if (iface == null || host == null || port <= 0) {
            return null;
        }
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface},
                new RemoteHandler(iface, new InetSocketAddress(host, port), keepConnection));
    }

    /** The local implementation of the interface behind a transactional proxy, or null. */
    public static Object localLookup(Class<?> iface) {
        Object service = ServiceRegistry.getService(iface);
        if (service == null) {
            return null;
        }
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface},
                new ServiceInvocationHandler(service));
    }

    private static final class RemoteHandler implements InvocationHandler {
        private final Class<?> iface;

        private final InetSocketAddress address;

        private final boolean keepConnection;

        private Socket socket;

        private ObjectOutputStream out;

        private ObjectInputStream in;

        RemoteHandler(Class<?> iface, InetSocketAddress address, boolean keepConnection) {
            this.iface = iface;
            this.address = address;
            this.keepConnection = keepConnection;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return iface.getName() + "@" + address;
                }
            }
            RemoteCall call = new RemoteCall(iface.getName(), method, args);
            Object[] reply;
            synchronized (this) {
                try {
                    reply = exchange(call);
                } catch (IOException | ClassNotFoundException e) {
                    closeQuietly();
                    throw new UndeclaredThrowableException(e, "RPC call " + call + " to " + address + " failed");
                } finally {
                    if (!keepConnection) {
                        closeQuietly();
                    }
                }
            }
            if (Boolean.TRUE.equals(reply[0])) {
                return reply[1];
            }
            Throwable t = (Throwable) reply[1];
            if (t instanceof RuntimeException || t instanceof Error) {
                throw t;
            }
            for (Class<?> declared : method.getExceptionTypes()) {
                if (declared.isInstance(t)) {
                    throw t;
                }
            }
            throw new UndeclaredThrowableException(t);
        }

        private Object[] exchange(RemoteCall call) throws IOException, ClassNotFoundException {
            if (socket == null) {
                socket = new Socket();
                socket.connect(address, CONNECT_TIMEOUT);
                out = new ObjectOutputStream(socket.getOutputStream());
                out.flush();
                in = new ObjectInputStream(socket.getInputStream());
            }
            out.writeObject(call);
            out.flush();
            out.reset();
            return (Object[]) in.readObject();
        }

        private void closeQuietly() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // the connection is dropped either way
                }
            }
            socket = null;
            out = null;
            in = null;
        }
    }
}
