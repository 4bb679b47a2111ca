/*
 * Registers the controllerClient bean, a pooled RPC client whose settings come from the agent
 * configuration and the NODE_AGENT_HOME environment variable. parseRpcClientConfiguration fills in
 * the Kerberos identity, key store paths and passwords, controller address and pool limits. It
 * then picks SASL alone or SASL with SSL.
 */
package com.huawei.bigdata.om.agent.configuration;

import com.huawei.bigdata.om.agent.rpc.ControllerClient;
import com.huawei.bigdata.om.agent.rpc.PoolControllerClient;
import com.huawei.bigdata.om.common.rpc.RpcClientConfiguration;
import com.huawei.bigdata.om.common.rpc.RpcType;
import com.huawei.bigdata.om.common.rpc.SSLPasswordUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BeanConfiguration {
    private static final Logger log = LoggerFactory.getLogger(BeanConfiguration.class);

    @Bean("controllerClient")
    public ControllerClient crateRpcClient(
            @Autowired com.huawei.bigdata.om.controller.api.common.conf.Configuration conf) {
        ControllerClient controllerClient = new PoolControllerClient(parseRpcClientConfiguration(conf));
        return controllerClient;
    }

    private RpcClientConfiguration parseRpcClientConfiguration(
            com.huawei.bigdata.om.controller.api.common.conf.Configuration conf) {
        RpcClientConfiguration rpcClientConfiguration = new RpcClientConfiguration();
        String principal = conf.getString("om.nodeagent.security.principal");
        // A missing or empty principal stops bean creation with IllegalArgumentException before
        // any other key is read.
        if (StringUtils.isEmpty(principal)) {
            throw new IllegalArgumentException("controller.conf.security.principalis null");
        }
        // 配置证书的密码会被加密
        String agentHome = System.getenv("NODE_AGENT_HOME");
        // The client name is the principal text before the first slash; for example,
        // "svc/host@REALM" gives "svc". With no slash, the whole principal is used.
        rpcClientConfiguration.setName(StringUtils.substringBefore(principal, "/"));
        rpcClientConfiguration.setPrincipal(principal);
        rpcClientConfiguration.setKeyTabPath(conf.getString("om.nodeagent.security.keytab"));
        rpcClientConfiguration.setKrbConf(conf.getString("om.nodeagent.security.krbfile"));
        // Key store and trust store point at the same file under the agent home, and each password
        // comes from its own decryptSSLPassword call.
        rpcClientConfiguration.setKeystorePath(String.format("%s/etc/agent/oms.keystore", agentHome));
        rpcClientConfiguration.setKeystorePassWd(SSLPasswordUtils.decryptSSLPassword());
        rpcClientConfiguration.setTrustStorePath(String.format("%s/etc/agent/oms.keystore", agentHome));
        rpcClientConfiguration.setTrustStorePassWd(SSLPasswordUtils.decryptSSLPassword());
        rpcClientConfiguration.setRpcType(RpcType.KERBEROS_SASL);
        rpcClientConfiguration.setHost(conf.getString("om.nodeagent.controller.ip", "0.0.0.0"));
        rpcClientConfiguration.setPort(conf.getInt("om.nodeagent.controller.port", 20025));
        rpcClientConfiguration.setMaxTotal(conf.getInt("rpc.client.max.total", 2));
        rpcClientConfiguration.setMaxIdle(conf.getInt("rpc.client.max.idle", 1));
        rpcClientConfiguration.setMinIdle(conf.getInt("rpc.client.min.idle", 0));
        rpcClientConfiguration.setMaxWaitMillis(conf.getInt("rpc.client.max.wait.millis", 30000));
        // Boolean.parseBoolean accepts only "true", in any letter case, so any other value keeps
        // plain KERBEROS_SASL.
        boolean isRPCEncrypted =
                Boolean.parseBoolean(conf.getString("om.rpc.encrypt.enable", "false"));
        if (isRPCEncrypted) {
            rpcClientConfiguration.setRpcType(RpcType.KERBEROS_SASL_SSL);
        }
        return rpcClientConfiguration;
    }
}
