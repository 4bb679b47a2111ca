package com.huawei.bigdata.om.common.rpc;

import java.net.InetAddress;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Settings that an RPC server and its clients share: address, RPC type, Kerberos login and the
 * key and trust stores for SSL.
 */
@Data
@NoArgsConstructor
@SuperBuilder
public class RpcConfiguration {
    /**
     * Login context name, and the SASL protocol name (the principal's part before "/").
     */
    private String name;

    private String host;

    /**
     * Used by the server when no host is set.
     */
    private InetAddress inetAddress;

    private int port;

    private RpcType rpcType;

    private String principal;

    private String keyTabPath;

    private String krbConf;

    private String keystorePath;

    private String keystorePassWd;

    private String trustStorePath;

    private String trustStorePassWd;

    /**
     * SSL cipher suites; null leaves the JDK's defaults.
     */
    private String[] cipherSuites;
}
