/*
 * Lifecycle contract for a served RPC endpoint: start, stop and a status check.
 */
package com.huawei.bigdata.om.common.rpc;

public interface RpcService {
    void start();

    void stop();

    boolean isOpen();
}
