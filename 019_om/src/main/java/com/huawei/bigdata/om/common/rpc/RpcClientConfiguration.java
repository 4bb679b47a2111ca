package com.huawei.bigdata.om.common.rpc;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Settings of an RPC client: the shared RPC settings plus the connection pool limits and the
 * retries of AbstractPoolRpcClient.
 */
@Data
@NoArgsConstructor
@SuperBuilder
@EqualsAndHashCode(callSuper = true)
public class RpcClientConfiguration extends RpcConfiguration {
    @Builder.Default
    private int maxTotal = 8;

    @Builder.Default
    private int maxIdle = 8;

    @Builder.Default
    private int minIdle = 0;

    /**
     * Longest wait for a pooled connection, in ms.
     */
    @Builder.Default
    private long maxWaitMillis = 30000L;

    /**
     * Attempts after a failed call, each with a fresh connection.
     */
    @Builder.Default
    private int reTryCount = 3;

    /**
     * Wait before each retry, in ms.
     */
    @Builder.Default
    private long reTryPeriod = 1000L;
}
