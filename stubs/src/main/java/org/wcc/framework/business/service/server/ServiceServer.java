/*
 * Stand-in for the WCC framework's RPC service server (outside code that no registry serves):
 * listens on a TCP address and answers the calls of ServiceProxyFactory proxies with the local
 * implementation of each interface (declared in META-INF/services/<interface name>), applying the
 * framework's transaction annotations.
 */
package org.wcc.framework.business.service.server;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wcc.framework.business.service.RemoteCall;
import org.wcc.framework.business.service.ServiceInvocationHandler;
import org.wcc.framework.business.service.ServiceRegistry;

/**
 * Serves the registered service implementations at one address.
 */
public class ServiceServer {
    private static final Logger LOG = LoggerFactory.getLogger(ServiceServer.class);

    private final InetSocketAddress address;

    private ServerSocket serverSocket;

    private ExecutorService workers;

    public ServiceServer(InetSocketAddress address) {
        this.address = address;
    }

    /** Binds the address and starts answering calls in background threads. */
    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(address);
        } catch (IOException e) {
            serverSocket = null;
            throw new IllegalStateException("Cannot bind the RPC server to " + address, e);
        }
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "rpc-" + address.getPort());
            t.setDaemon(true);
            return t;
        });
        ServerSocket listening = serverSocket;
        workers.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    try {
                        workers.execute(() -> serve(client));
                    } catch (RejectedExecutionException e) {
                        // accepted while the server stops: the caller gets a closed connection
                        client.close();
                    }
                } catch (IOException e) {
                    if (!listening.isClosed()) {
                        LOG.error("RPC accept failed", e);
                    }
                }
            }
        });
        LOG.info("RPC server listening on {}", address);
    }

    /** Stops listening and closes the server. */
    public synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            LOG.warn("RPC server close failed", e);
        }
        workers.shutdownNow();
        serverSocket = null;
    }

    private void serve(Socket client) {
        try (Socket s = client;
             ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream())) {
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            while (true) {
                RemoteCall call;
                try {
                    call = (RemoteCall) in.readObject();
                } catch (EOFException e) {
                    return;
                }
                out.writeObject(answer(call));
                out.flush();
                out.reset();
            }
        } catch (IOException | ClassNotFoundException e) {
            LOG.debug("RPC connection closed: {}", e.toString());
        }
    }

    private Object[] answer(RemoteCall call) {
        Object service = ServiceRegistry.getService(call.getInterfaceName());
        if (service == null) {
            return new Object[] {Boolean.FALSE,
                new IllegalStateException("No service registered for " + call.getInterfaceName())};
        }
        try {
            Method method = service.getClass().getMethod(call.getMethodName(), call.getParameterTypes());
            return new Object[] {Boolean.TRUE, ServiceInvocationHandler.call(service, method, call.getArguments())};
        } catch (Throwable t) {
            LOG.error("RPC call {} failed", call, t);
            return new Object[] {Boolean.FALSE, t};
        }
    }
}
