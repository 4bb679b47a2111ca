/*
 * Adapts a Thrift TServer to the RpcService lifecycle. start runs serve, which blocks the calling
 * thread until stop is called, and isOpen reports whether the server is serving.
 */
package com.huawei.bigdata.om.common.rpc;

import com.google.common.base.Preconditions;

import org.apache.thrift.server.TServer;

public class DefaultRpcService implements RpcService {
    private final TServer tServer;

    public DefaultRpcService(TServer server) {
        Preconditions.checkNotNull(server, "tServer is null");
        this.tServer = server;
    }

    @Override
    public void start() {
        tServer.serve();
    }

    @Override
    public void stop() {
        tServer.stop();
    }

    @Override
    public boolean isOpen() {
        return tServer.isServing();
    }
}
