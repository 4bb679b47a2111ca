/*
 * Stand-in for the product's HA daemon (outside code that no registry serves; a host program that
 * is not rebuilt): a single-node HA service on loopback. It reports single mode (0) with this
 * host as the one active node, all resources OK; file synchronisation and its pause and resume have
 * no standby to act on and succeed at once. Start: java omm.ha.com.SingleNodeHAService [port] (default 20013).
 */
package omm.ha.com;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;

import omm.ha.thrift.HA_HANodeStatus;
import omm.ha.thrift.HA_HAStatus;
import omm.ha.thrift.HA_Service;

import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * The single-node HA service.
 */
public class SingleNodeHAService implements HA_Service.Iface {
    /** Mode 0 is single, 1 double. */
    public static final int SINGLE_MODE = 0;

    private static final int ACTIVE = 1;

    private static final int ALL_RES_OK = 1;

    private TServer server;

    @Override
    public HA_HAStatus getHAStatus() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        HA_HANodeStatus node = new HA_HANodeStatus(host, host, ACTIVE, ALL_RES_OK, new ArrayList<>());
        return new HA_HAStatus(SINGLE_MODE, new ArrayList<>(Collections.singletonList(node)));
    }

    @Override
    public int syncFile(String fileName) {
        return 0;
    }

    @Override
    public int getSyncFileProcess(String fileName) {
        return 0;
    }

    @Override
    public int disabledSync(String name) {
        return 0;
    }

    @Override
    public int enabledSync(String name) {
        return 0;
    }

    /** Serves on 127.0.0.1:port in a background thread. */
    public synchronized void start(int port) throws TTransportException {
        TServerSocket socket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
            .processor(new HA_Service.Processor<>(this)));
        Thread thread = new Thread(server::serve, "single-node-ha");
        thread.setDaemon(true);
        thread.start();
        while (!server.isServing()) {
            Thread.onSpinWait();
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 20013;
        SingleNodeHAService service = new SingleNodeHAService();
        TServerSocket socket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        service.server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
            .processor(new HA_Service.Processor<>(service)));
        service.server.serve();
    }
}
