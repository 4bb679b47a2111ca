/*
 * Pairs an operation instance with its connection, which close releases.
 */
package com.huawei.bigdata.om.common.rpc;

public interface RpcClient<T> {

    /**
     * 获取操作实例.
     */
    T clientInstance();

    /**
     * 关闭连接.
     */
    void close();
}
