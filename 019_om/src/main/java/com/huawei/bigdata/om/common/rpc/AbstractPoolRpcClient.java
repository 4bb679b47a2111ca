/*
 * Runs caller-supplied operations against pooled Thrift connections so that short calls reuse
 * sockets instead of reconnecting each time. The constructor sizes a commons-pool2 pool from the
 * configuration, with createClient as the source of new connections. send borrows a connection,
 * applies the function to its operation instance and hands the connection back. On failure the
 * borrowed connection is invalidated and, if isRetry allows, sendRetry makes up to the configured
 * number of further attempts, each on a fresh unpooled connection that is closed afterwards.
 * Exceptions are logged, not thrown, and the caller gets null.
 */
package com.huawei.bigdata.om.common.rpc;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 动态池的操作类，这里是为了应对短连接操作引入了连接池方式
 */
public abstract class AbstractPoolRpcClient<T> {
    private static final Logger log = LoggerFactory.getLogger(AbstractPoolRpcClient.class);

    private final RpcClientConfiguration rpcClientConfiguration;

    private GenericObjectPool<RpcClient<T>> clientObjectPool;

    private final Class<T> clientClass;

    public AbstractPoolRpcClient(Class<T> clientClass, RpcClientConfiguration rpcClientConfiguration) {
        this.rpcClientConfiguration = rpcClientConfiguration;
        this.clientClass = clientClass;
        createClientObjectPool();
    }

    private void createClientObjectPool() {
        log.info("Enter: create new ClientObjectPool");
        GenericObjectPoolConfig<RpcClient<T>> genericObjectPoolConfig = new GenericObjectPoolConfig<>();

        // 最大连接数
        genericObjectPoolConfig.setMaxTotal(rpcClientConfiguration.getMaxTotal());

        // 最大空闲数
        genericObjectPoolConfig.setMaxIdle(rpcClientConfiguration.getMaxIdle());

        // 最小空闲数
        genericObjectPoolConfig.setMinIdle(rpcClientConfiguration.getMinIdle());

        // 从定义好的可用池里等待取得的时间，如果超过这个时间没取到连接，则返回错误（ms）
        genericObjectPoolConfig.setMaxWaitMillis(rpcClientConfiguration.getMaxWaitMillis());

        // The factory captures createClient by method reference, so a subclass override of
        // createClient also governs the connections the pool creates.
        clientObjectPool = new GenericObjectPool<>(new RPCPooledObjectFactory<>(this::createClient),
                genericObjectPoolConfig);
    }

    /**
     * create a instance of Rpc Client.
     *
     * @return RpcClient 实例
     */
    protected RpcClient<T> createClient() {
        // May return null when connecting fails. makeObject rejects that null, and in sendRetry it
        // surfaces as an exception on clientInstance.
        return RpcClientFactory.createRpcClient(clientClass, rpcClientConfiguration);
    }

    /**
     * 通过Pool失效一个连接.
     */
    protected void invalidateConnection(RpcClient<T> client) {
        if (client == null) {
            return;
        }
        try {
            log.info("invalidateConnection: {}", client);
            // Invalidating destroys the object through the factory, which closes its socket and
            // frees its slot under maxTotal.
            clientObjectPool.invalidateObject(client);
        } catch (Exception e) {
            log.error("invalidateConnection: ", e);
        }
    }

    protected <M> M send(RpcFunction<T, M> f) {
        return send(f, false);
    }

    /**
     * 发送消息
     *
     * @param f                 代执行的方法
     * @param needForceReTryDay 是否需要强制重试
     * @param <M>               返回结果值
     * @return 返回执行结果. 如果<code>RpcFunction</code> 为void
     */
    protected <M> M send(RpcFunction<T, M> f, boolean needForceReTryDay) {

        RpcClient<T> client = null;
        try {
            client = clientObjectPool.borrowObject();

            // 处理并返回结果
            final M result = f.apply(client.clientInstance());

            // The connection goes back to the pool only after a successful call. A failed one is
            // invalidated in the catch instead.
            clientObjectPool.returnObject(client);

            return result;
        } catch (Exception exception) {
            log.error("send: ", exception);
            // client is still null when borrowObject itself failed, for example when the pool
            // stays exhausted past maxWaitMillis or makeObject rejects a null connection, and
            // invalidateConnection skips it.
            invalidateConnection(client);
            // With reTryCount 3, a failing call is tried once on a pooled connection and up to
            // three more times. A null from here cannot be told apart from a function that
            // returned null.
            return isRetry(needForceReTryDay, exception) ?
                    sendRetry(f, rpcClientConfiguration.getReTryCount(), needForceReTryDay) : null;
        }
    }

    /**
     * 重试机制
     *
     * @param f            代执行的方法
     * @param count        重试次数
     * @param <M>          返回结果值
     * @param needForceDay 是否强制重试
     * @return 返回是否执行结果
     */
    protected <M> M sendRetry(RpcFunction<T, M> f, int count, final boolean needForceDay) {

        // count drops by one per recursive attempt (3, 2, 1, then 0 stops), so a reTryCount of 0
        // or less means no retries at all.
        if (count <= 0) {
            return null;
        }

        RpcClient<T> rpcClient = null;
        try {
            // The pause comes before every attempt, including the first retry.
            Thread.sleep(rpcClientConfiguration.getReTryPeriod());

            // Retries bypass the pool, and the connection is closed in finally whether the call
            // succeeds or fails.
            rpcClient = createClient();

            return f.apply(rpcClient.clientInstance());
        } catch (InterruptedException exception) {
            // Restores the interrupt flag and ends the retry chain rather than sleeping again.
            Thread.currentThread().interrupt();
            log.error("sendRetry: interrupted, retryCount: {}", count, exception);
            return null;
        } catch (Exception exception) {
            log.error("sendRetry: retryCount: {}", count, exception);
            // The retry decision is made again on each new failure, so an error that does not
            // qualify ends the chain partway.
            return isRetry(needForceDay, exception) ? sendRetry(f, count - 1, needForceDay) : null;
        } finally {
            if (rpcClient != null) {
                rpcClient.close();
            }
        }
    }

    /**
     * In forced mode any exception is retried. Otherwise only the two message fragments below
     * count as worth retrying.
     */
    protected boolean isRetry(boolean needForceDay, Exception exception) {
        if (needForceDay) {
            return true;
        }

        // ExceptionUtils.getMessage looks only at this exception, giving its short class name and
        // message, so text carried only by a cause does not match.
        final String exceptionStr = ExceptionUtils.getMessage(exception);

        if (exceptionStr.contains("SASL authentication not complete") ||
                exceptionStr.contains("Connection refused (Connection refused)")) {
            return true;
        }
        return false;
    }
}
