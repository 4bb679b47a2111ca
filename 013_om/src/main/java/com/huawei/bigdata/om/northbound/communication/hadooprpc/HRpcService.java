/*
 * Runs the alarm-information RPC server in the background. The constructor hands setup to an async
 * task that builds a server on a fixed local address and port with a HadoopRpcServer processor,
 * and destroy() stops that server on shutdown. Both sides share the destroyed flag and the
 * rpcService reference under this object's monitor, so whichever runs second sees the other's
 * effect. The server is therefore stopped whether shutdown comes before or after the server is
 * published.
 */
package com.huawei.bigdata.om.northbound.communication.hadooprpc;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.alarm.notify.api.intf.IHadoopRpcInfoNotify;
import com.huawei.bigdata.om.common.rpc.RpcService;
import com.huawei.bigdata.om.common.rpc.RpcServiceConfiguration;
import com.huawei.bigdata.om.common.rpc.RpcServiceFactory;
import com.huawei.bigdata.om.common.rpc.RpcType;
import com.huawei.bigdata.om.controller.api.common.maintenance.ParameterCheck;

import java.util.concurrent.CompletableFuture;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Hadoop告警信息通知Rpc服务
 */
@Component
public class HRpcService {
    private static final Logger LOG = LoggerFactory.getLogger(HRpcService.class);

    /**
     * Volatile and set only inside the synchronized block; it stays null until the async task
     * publishes a created server.
     */
    private volatile RpcService rpcService;

    private boolean destroyed;

    public HRpcService() {
        // Runs on the common fork-join pool, so bean construction returns at once; any failure,
        // including the address check or a null server, is only logged and leaves rpcService null.
        CompletableFuture.runAsync(() -> {
            try {
                LOG.info("rpcServer start to init.");
                String localHostName = "127.0.0.1";
                int localPort = 20002;

                if (!ParameterCheck.getInstance().isValidIP(localHostName)) {
                    LOG.error("InitHadoopRpcServer paramter error.");
                    throw new IllegalArgumentException("Parameter ERROR");
                }

                RpcServiceConfiguration configuration = new RpcServiceConfiguration();
                configuration.setHost(localHostName);
                configuration.setPort(localPort);
                configuration.setRpcType(RpcType.NORMAL);
                RpcService service = RpcServiceFactory.createRpcServer(
                        new IHadoopRpcInfoNotify.Processor<>(new HadoopRpcServer()), configuration);
                Preconditions.checkNotNull(service, "rpcService create failed.");
                synchronized (HRpcService.this) {
                    // If destroy() already ran, it found rpcService null and stopped nothing, so
                    // the fresh server is stopped here instead of being published.
                    if (destroyed) {
                        service.stop();
                        return;
                    }
                    rpcService = service;
                }
                LOG.info("rpcServer init successfully.");
                // start() serves until stop(), so it runs outside the lock that destroy() takes.
                service.start();
            } catch (Exception e) {
                LOG.error(" RPC server started Failed, failed.", e);
            }
        });
    }

    @PreDestroy
    public synchronized void destroy() {
        // Set under the same lock the async task takes, so a server created after this point is
        // stopped by the task itself.
        destroyed = true;
        if (rpcService != null) {
            rpcService.stop();
        }
    }
}
