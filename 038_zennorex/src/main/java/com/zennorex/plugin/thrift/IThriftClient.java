/*
 * Contract for per-service heartbeat probes: build a thrift client for an address, then send one
 * heartbeat over it.
 */
package com.zennorex.plugin.thrift;

import omm.south.client.ThriftClient;

public interface IThriftClient
{

    public ThriftClient getThriftClient(String thriftIP, String thriftPort);

    public boolean sendHeartMsgToServer(ThriftClient thriftClient);

}
