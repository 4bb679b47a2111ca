/*
 * Stand-in for the contract of the Flume monitor server (outside code that no registry serves),
 * which the web console's Flume pages reach over the org.wcc RPC at <MonitorServer ip>:21152.
 */
package com.huawei.om.monitor.server.service.extern;

import java.util.Set;

/**
 * The Flume clients a monitor server knows of.
 */
public interface IMonitorServerService {
    /** The clients that reported to this server, with their status. */
    Set<FlumeClient> getClients();

    /** Removes a client from the list: 0 when removed, otherwise an error code. */
    int removeClient(FlumeClient client);
}
