/*
 * Stand-in for the Flume monitor server (a host program that is not rebuilt; outside code that no
 * registry serves): keeps the list of Flume clients that reported to it. A client is added or
 * updated by report(); removeClient takes out a client that no longer reports (201 while it is
 * GOOD, 202 when it is not listed). Served over the org.wcc RPC (META-INF/services names it).
 */
package com.huawei.om.monitor.server.service.extern;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The monitor server's client list.
 */
public class MonitorServerServiceImpl implements IMonitorServerService {
    /** The client reports and cannot be removed. */
    public static final int CLIENT_ALIVE = 201;

    /** The client is not in the list. */
    public static final int CLIENT_NOT_FOUND = 202;

    private final Map<FlumeClient, FlumeClient> clients = new LinkedHashMap<>();

    /** A client's report: adds it, or replaces the listed record (and status) of the same client. */
    public synchronized void report(FlumeClient client) {
        clients.remove(client);
        clients.put(client, client);
    }

    @Override
    public synchronized Set<FlumeClient> getClients() {
        return new HashSet<>(clients.keySet());
    }

    @Override
    public synchronized int removeClient(FlumeClient client) {
        FlumeClient listed = clients.get(client);
        if (listed == null) {
            return CLIENT_NOT_FOUND;
        }
        if (listed.getStatus() == FlumeClient.Status.GOOD) {
            return CLIENT_ALIVE;
        }
        clients.remove(client);
        return 0;
    }
}
