/*
 * Hands out one pooled maintenance RPC client per host and port, building it on the first request
 * and reusing it afterwards from a concurrent map. Each new client gets a configuration made from
 * the controller's Kerberos principal and files, pool limits read from the controller
 * configuration with defaults, and the keystore under the controller home. Its transport adds SSL
 * only when encryption is switched on. Clients stay in the map for the factory's lifetime, because
 * nothing in this class removes them.
 */
package com.huawei.bigdata.om.controller.service.maintenance;

import com.huawei.bigdata.om.common.rpc.RpcClientConfiguration;
import com.huawei.bigdata.om.common.rpc.RpcType;
import com.huawei.bigdata.om.common.rpc.SSLPasswordUtils;
import com.huawei.bigdata.om.controller.api.common.conf.Configuration;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 维护客户端工厂
 */
@Component
public class MaintenanceClientFactory {

    private static final Logger log = LoggerFactory.getLogger(MaintenanceClientFactory.class);

    @Autowired
    private Configuration conf;

    /** The controller's Kerberos files, read as the heartbeat server reads them. */
    @Value("${controller.conf.security.keytab}")
    private String keyTabPath;

    @Value("${controller.conf.security.krbfile}")
    private String krbFile;

    /**
     * Cache of clients keyed by host and port. It is a ConcurrentHashMap so that concurrent
     * callers for the same endpoint share one client.
     */
    private final Map<MaintenanceClientKey, MaintenanceClient> clientMap = new ConcurrentHashMap<>();

    /**
     * 获取连接池客户端
     *
     * @param ip 要连接的 ip
     * @param port 连接的端口
     * @return 连接池客户端
     */
    public MaintenanceClient getMaintenanceClient(String ip, int port) {
        // computeIfAbsent builds the configuration only for a new key, so configuration changes
        // made after the first call for an endpoint never reach its cached client. If building
        // throws, for example when no principal is configured, the exception reaches the caller
        // and nothing is cached, so the next call tries again.
        return clientMap.computeIfAbsent(new MaintenanceClientKey(ip, port), key -> {
            RpcClientConfiguration rpcClientConfiguration = parseRpcClientConfiguration();
            rpcClientConfiguration.setHost(key.host);
            rpcClientConfiguration.setPort(key.port);
            return new PoolMaintenanceClient(rpcClientConfiguration);
        });
    }

    private RpcClientConfiguration parseRpcClientConfiguration() {
        RpcClientConfiguration rpcClientConfiguration = new RpcClientConfiguration();
        String principal = conf.getString("controller.conf.security.principal");
        if (StringUtils.isEmpty(principal)) {
            throw new IllegalArgumentException("controller.conf.security.principal null");
        }
        // The client name is the part of the principal before the first slash, so "svc/host@REALM"
        // gives "svc". A principal with no slash is used whole.
        rpcClientConfiguration.setName(StringUtils.substringBefore(principal, "/"));
        rpcClientConfiguration.setPrincipal(principal);
        rpcClientConfiguration.setKeyTabPath(keyTabPath);
        rpcClientConfiguration.setKrbConf(krbFile);
        // When the keys are absent, the pool allows at most 2 connections, keeps at most 1 idle
        // and keeps none idle as a minimum.
        rpcClientConfiguration.setMaxTotal(conf.getInt("rpc.client.max.total", 2));
        rpcClientConfiguration.setMaxIdle(conf.getInt("rpc.client.max.idle", 1));
        rpcClientConfiguration.setMinIdle(conf.getInt("rpc.client.min.idle", 0));
        rpcClientConfiguration.setKeystorePath(String.format("%s/etc/om/oms.keystore", EnvUtil.getControllerHome()));
        rpcClientConfiguration.setKeystorePassWd(SSLPasswordUtils.decryptSSLPassword());
        // The trust store and the keystore point at the same file and use the same decrypted
        // password.
        rpcClientConfiguration.setTrustStorePath(String.format("%s/etc/om/oms.keystore", EnvUtil.getControllerHome()));
        rpcClientConfiguration.setTrustStorePassWd(SSLPasswordUtils.decryptSSLPassword());
        rpcClientConfiguration.setRpcType(RpcType.KERBEROS_SASL);
        // Plain Kerberos SASL is the default. Only a value that Boolean.parseBoolean reads as true
        // (a case-insensitive "true") switches to SASL over SSL; any other value, or none, keeps
        // the default.
        if(Boolean.parseBoolean(conf.getString("om.rpc.encrypt.enable", "false"))) {
            rpcClientConfiguration.setRpcType(RpcType.KERBEROS_SASL_SSL);
        }
        return rpcClientConfiguration;
    }

    private static class MaintenanceClientKey {

        /**
         * 连接地址
         */
        String host;

        /**
         * 连接端口
         */
        int port;

        public MaintenanceClientKey(String host, int port) {
            this.host = host;
            this.port = port;
        }

        /**
         * Two keys are equal when both port and host match. A null host is accepted by both
         * Objects.equals and Objects.hash.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MaintenanceClientKey that = (MaintenanceClientKey) o;
            return port == that.port && Objects.equals(host, that.host);
        }

        @Override
        public int hashCode() {
            return Objects.hash(host, port);
        }
    }
}
