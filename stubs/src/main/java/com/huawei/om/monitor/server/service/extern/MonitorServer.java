/*
 * Start class of the Flume monitor server stand-in (a host program that is not rebuilt): serves
 * IMonitorServerService over the org.wcc RPC at <ip>:21152 (default 127.0.0.1) with the clients of a
 * list file, one per line: "nodeName nodeIP instanceID agentName GOOD|BAD|UNKNOWN" ("#" starts a
 * comment). Start: java com.huawei.om.monitor.server.service.extern.MonitorServer <clientsFile> [ip]
 */
package com.huawei.om.monitor.server.service.extern;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.wcc.framework.business.service.ServiceRegistry;
import org.wcc.framework.business.service.server.ServiceServer;

/**
 * Loads the client list and serves it.
 */
public final class MonitorServer {
    /** The port the web console asks monitor servers on. */
    public static final int PORT = 21152;

    private MonitorServer() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        MonitorServerServiceImpl service =
                (MonitorServerServiceImpl) ServiceRegistry.getService(IMonitorServerService.class);
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length < 5 || fields[0].startsWith("#")) {
                continue;
            }
            FlumeClient client = new FlumeClient(fields[0], fields[1], fields[2], fields[3]);
            client.setStatus(FlumeClient.Status.valueOf(fields[4]));
            service.report(client);
        }
        ServiceServer server = new ServiceServer(new InetSocketAddress(args.length > 1 ? args[1] : "127.0.0.1", PORT));
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
