/*
 * Builds Thrift RPC servers from an RpcServiceConfiguration, with createRpcServer choosing a
 * builder by the configured RpcType. The Kerberos builders first log in with the configured
 * principal and keytab to get a Subject. They then wrap the GSSAPI SASL factory from
 * createTransportFactory in a KrbServiceTransport built with that Subject, and the SSL variant
 * also opens its listening socket through TSSLTransportFactory. Every builder uses
 * TCompactProtocol, registers a JVM shutdown hook that stops its server, and returns it wrapped in
 * DefaultRpcService, or null when construction fails.
 */
package com.huawei.bigdata.om.common.rpc;

import com.huawei.bigdata.om.common.auth.SecurityUtils;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.sasl.Sasl;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.server.TThreadedSelectorServer;
import org.apache.thrift.transport.TNonblockingServerSocket;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TSaslServerTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TTransportFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RPC服务工厂，用于创建RPC服务
 */
public class RpcServiceFactory {
    private static final Logger log = LoggerFactory.getLogger(RpcServiceFactory.class);

    /**
     * Protocol name given to TSSLTransportParameters, so the SSL server context is created for
     * TLS.
     */
    private static final String protocol = "TLS";

    /**
     * 创建RPC服务
     * @param processor 任务处理器
     * @param rpcServerConfiguration RPC服务配置
     * @return RPC服务
     */
    public static RpcService createRpcServer(TProcessor processor, RpcServiceConfiguration rpcServerConfiguration) {
        // A configuration with no RpcType gets the plain server, the same as NORMAL, so no login
        // or authentication is set up.
        if (rpcServerConfiguration.getRpcType() == null) {
            return createNormalServer(processor, rpcServerConfiguration);
        } else {
            // Only the three Kerberos constants have their own builder; NORMAL and any other value
            // fall through to the plain server.
            switch (rpcServerConfiguration.getRpcType()) {
                case KERBEROS:
                    return createKerberosServer(processor, rpcServerConfiguration);
                case KERBEROS_SASL:
                    return createKerberosSaslServer(processor, rpcServerConfiguration);
                case KERBEROS_SASL_SSL:
                    return createKerberosSaslSSLServer(processor, rpcServerConfiguration);
                case NORMAL:
                default:
                    return createNormalServer(processor, rpcServerConfiguration);
            }
        }
    }
    /**
     * Blocking thread-pool server on a plain TServerSocket, where each accepted connection goes
     * through the Kerberos SASL wrapper. Login runs before the socket is bound, so a failed login
     * returns null without opening the port.
     */
    private static RpcService createKerberosSaslServer(TProcessor processor, RpcServiceConfiguration rpcServerConfiguration) {
        try {
            Subject subject = login(rpcServerConfiguration);
            KrbServiceTransport krbServiceTransport = new KrbServiceTransport(subject, createTransportFactory(rpcServerConfiguration));
            TServerSocket serverTransport = new TServerSocket(createInetSocketAddress(rpcServerConfiguration));
            TThreadPoolServer.Args tArgs = new TThreadPoolServer.Args(serverTransport);
            tArgs.processor(processor);
            tArgs.transportFactory(krbServiceTransport);
            tArgs.protocolFactory(new TCompactProtocol.Factory());
            TServer tServer = new TThreadPoolServer(tArgs);
            // The hook holds the server and stops it when the JVM exits; each call of a builder
            // adds one more hook.
            Runtime.getRuntime().addShutdownHook(new Thread(tServer::stop));
            return new DefaultRpcService(tServer);
        } catch (Exception e) {
            log.error("RpcServiceFactory:createSaslThreadPoolServer: ", e);
        }
        // Reached only after an exception was logged, so callers get null instead of an exception
        // and must check for it.
        return null;
    }
    /**
     * Same server as the SASL builder, but the listening socket is a TLS socket that requires
     * client certificates. A client first completes a mutual TLS handshake and then the Kerberos
     * SASL exchange over that connection.
     */
    private static RpcService createKerberosSaslSSLServer(TProcessor processor, RpcServiceConfiguration rpcServerConfiguration) {
        try {
            Subject subject = login(rpcServerConfiguration);
            TSSLTransportFactory.TSSLTransportParameters params =
                    new TSSLTransportFactory.TSSLTransportParameters(protocol,rpcServerConfiguration.getCipherSuites());
            TServerSocket serverTransport;
            // The keystore and truststore streams are closed by try-with-resources once the socket
            // has been created. An unreadable keystore or truststore path throws, reaches the
            // outer catch and yields null.
            try (InputStream keyStoreStream = Files.newInputStream(Paths.get(rpcServerConfiguration.getKeystorePath()));
                    InputStream trustStoreStream = Files.newInputStream(Paths.get(rpcServerConfiguration.getTrustStorePath()))) {
                // 设置keystore 参数
                params.setKeyStore(keyStoreStream, rpcServerConfiguration.getKeystorePassWd());
                // 设置truststore 参数
                params.setTrustStore(trustStoreStream, rpcServerConfiguration.getTrustStorePassWd());
                //是否需要单向/双向认证
                params.requireClientAuth(true);
                // 生成 TServerTransport 的时候将 TSSLTransportParameters 传进去
                serverTransport = TSSLTransportFactory.getServerSocket(rpcServerConfiguration.getPort(), 1000000, InetAddress.getByName(rpcServerConfiguration.getHost()), params);
            }
            // The SASL wrapper is applied on top of the TLS server socket, so the Kerberos
            // exchange runs inside each TLS connection.
            KrbServiceTransport krbServiceTransport = new KrbServiceTransport(subject, createTransportFactory(rpcServerConfiguration));
            TThreadPoolServer.Args tArgs = new TThreadPoolServer.Args(serverTransport);
            tArgs.processor(processor);
            tArgs.transportFactory(krbServiceTransport);
            tArgs.protocolFactory(new TCompactProtocol.Factory());
            TServer tServer = new TThreadPoolServer(tArgs);
            Runtime.getRuntime().addShutdownHook(new Thread(tServer::stop));
            return new DefaultRpcService(tServer);
        } catch (Exception e) {
            log.error("RpcServiceFactory:createSaslThreadPoolServer: ", e);
        }
        return null;
    }

    /**
     * Non-blocking form of the SASL server: two selector threads handle the connections and ten
     * worker threads run the processor.
     */
    private static RpcService createSaslSelectorServer(TProcessor processor, RpcServiceConfiguration rpcServerConfiguration) {
        try {
            Subject subject = login(rpcServerConfiguration);
            KrbServiceTransport krbServiceTransport = new KrbServiceTransport(subject, createTransportFactory(rpcServerConfiguration));
            TNonblockingServerSocket serverTransport = new TNonblockingServerSocket(createInetSocketAddress(rpcServerConfiguration));
            TThreadedSelectorServer.Args selectorServerArgs = new TThreadedSelectorServer.Args(serverTransport).processor(processor)
                    .transportFactory(krbServiceTransport)
                    .protocolFactory(new TCompactProtocol.Factory())
                    .selectorThreads(2)
                    .workerThreads(10);
            TThreadedSelectorServer selectorServer = new TThreadedSelectorServer(selectorServerArgs);
            Runtime.getRuntime().addShutdownHook(new Thread(selectorServer::stop));
            return new DefaultRpcService(selectorServer);
        } catch (Exception e) {
            log.error("RpcServiceFactory:createSaslSelectorServer: ", e);
        }
        return null;
    }

    private static RpcService createKerberosServer(TProcessor processor, RpcServiceConfiguration rpcServerConfiguration) {
        // Accepted connections authenticate by GSSAPI with the logged-in Subject's credentials: the
        // same server as KERBEROS_SASL.
        return createKerberosSaslServer(processor, rpcServerConfiguration);
    }

    /**
     * The returned Subject is not kept, and connections use a plain TTransportFactory, so no SASL
     * exchange takes place on the socket.
     */
    private static RpcService createKerberosSelectorServer(TProcessor processor, RpcServiceConfiguration rpcServerConfiguration) {
        try {
            login(rpcServerConfiguration);
            TNonblockingServerSocket serverTransport = new TNonblockingServerSocket(createInetSocketAddress(rpcServerConfiguration));
            TThreadedSelectorServer.Args selectorServerArgs = new TThreadedSelectorServer.Args(serverTransport).processor(processor)
                    .transportFactory(new TTransportFactory())
                    .protocolFactory(new TCompactProtocol.Factory())
                    .selectorThreads(2)
                    .workerThreads(10);
            TThreadedSelectorServer selectorServer = new TThreadedSelectorServer(selectorServerArgs);
            Runtime.getRuntime().addShutdownHook(new Thread(selectorServer::stop));
            return new DefaultRpcService(selectorServer);
        } catch (Exception e) {
            log.error("RpcServiceFactory:createKerberosSelectorServer: ", e);
        }
        return null;
    }

    /**
     * No login, SASL or TLS; Thrift's default transport is used. Only a TTransportException from
     * binding the socket is caught, so other runtime exceptions reach the caller instead of
     * becoming null.
     */
    private static <T> RpcService createNormalServer(TProcessor processor, RpcServiceConfiguration rpcServerConfiguration) {
        try {
            TServerSocket serverTransport = new TServerSocket(createInetSocketAddress(rpcServerConfiguration));
            TThreadPoolServer.Args tArgs = new TThreadPoolServer.Args(serverTransport);
            tArgs.processor(processor);
            tArgs.protocolFactory(new TCompactProtocol.Factory());
            TServer server = new TThreadPoolServer(tArgs);
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            return new DefaultRpcService(server);
        } catch (TTransportException e) {
            log.error("RpcServiceFactory:createThreadPoolServer: ", e);
        }
        return null;
    }

    /**
     * Registers a single GSSAPI mechanism. The protocol is the configured name, and the server
     * name is the text between '/' and '@' in the principal: for example, svc/node1@REALM gives
     * node1. substringBetween gives null when either separator is missing.
     */
    private static TSaslServerTransport.Factory createTransportFactory(RpcServiceConfiguration rpcServerConfiguration) {
        // 设置认证加密协议及强度
        Map<String, String> saslProps = new HashMap<>();
        // QOP values are listed in order of preference: confidentiality, then integrity, then
        // authentication only. A client can negotiate any of the three.
        saslProps.put(Sasl.QOP, "auth-conf,auth-int,auth");
        // Asks SASL for mutual authentication, so the server must also prove its identity to the
        // client.
        saslProps.put(Sasl.SERVER_AUTH, "true");
        TSaslServerTransport.Factory saslTransportFactory = new TSaslServerTransport.Factory();
        saslTransportFactory.addServerDefinition("GSSAPI", rpcServerConfiguration.getName(),
                StringUtils.substringBetween(rpcServerConfiguration.getPrincipal(), "/", "@"), saslProps, new SaslCallbackHandler());
        return saslTransportFactory;
    }
    private static InetSocketAddress createInetSocketAddress(RpcServiceConfiguration rpcServerConfiguration) {
        // A non-blank host string is resolved by InetSocketAddress. Otherwise the configured
        // InetAddress is used, and a null InetAddress there binds the wildcard address.
        if (StringUtils.isNotBlank(rpcServerConfiguration.getHost())) {
            return new InetSocketAddress(rpcServerConfiguration.getHost(), rpcServerConfiguration.getPort());
        } else {
            return new InetSocketAddress(rpcServerConfiguration.getInetAddress(), rpcServerConfiguration.getPort());
        }
    }

    /**
     * With a non-blank name, the name is passed to SecurityUtils.login along with the principal,
     * keytab and getKrbConf value; otherwise the overload without a name is used. Any exception
     * propagates into the calling builder's catch.
     */
    private static Subject login(RpcServiceConfiguration rpcServerConfiguration) {
        if (StringUtils.isNotBlank(rpcServerConfiguration.getName())) {
            return SecurityUtils.login(rpcServerConfiguration.getName(), rpcServerConfiguration.getPrincipal(),
                    rpcServerConfiguration.getKeyTabPath(), rpcServerConfiguration.getKrbConf());
        } else {
            return SecurityUtils.login(rpcServerConfiguration.getPrincipal(),
                    rpcServerConfiguration.getKeyTabPath(), rpcServerConfiguration.getKrbConf());
        }
    }
}
