/*
 * Holds a Thrift operation instance together with the socket it uses. close shuts that socket only
 * when it exists and is still open, so repeated closes do nothing.
 */
package com.huawei.bigdata.om.common.rpc;

import org.apache.thrift.transport.TSocket;

public class DefaultRpcClient<T> implements RpcClient<T> {

    private final T client;

    private final TSocket tSocket;

    public DefaultRpcClient(T client, TSocket tSocket) {
        this.client = client;
        this.tSocket = tSocket;
    }

    @Override
    public T clientInstance() {
        return client;
    }

    @Override
    public void close() {
        if (tSocket == null || !tSocket.isOpen()) {
            return;
        }
        tSocket.close();
    }
}
