/*
 * Builds a connected RpcClient for a Thrift client class from the configuration and picks the
 * transport by RPC type. No type or an unlisted type gives a plain socket. KERBEROS and
 * KERBEROS_SASL give Kerberos GSSAPI over SASL on a plain socket. KERBEROS_SASL_SSL adds the same
 * SASL layer over a mutually authenticated TLS socket. Each path opens the connection and then
 * builds the stub reflectively on a compact protocol. Any failure is logged and null is returned.
 */
package com.huawei.bigdata.om.common.rpc;

import com.huawei.bigdata.om.common.auth.SecurityUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.sasl.Sasl;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TSaslClientTransport;
import org.apache.thrift.transport.TSocket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcClientFactory {
    private static final Logger log = LoggerFactory.getLogger(RpcClientFactory.class);

    /**
     * Protocol name passed to the TLS transport parameters for the SASL-over-SSL client.
     */
    private static final String protocol = "TLS";

    public static <T> RpcClient<T> createRpcClient(Class<T> cls, RpcClientConfiguration rpcClientConfiguration) {

        // A missing RPC type falls back to the plain unauthenticated socket, the same as the
        // switch default.
        if (rpcClientConfiguration.getRpcType() == null) {
            return createNormalClient(cls, rpcClientConfiguration);
        }

        switch (rpcClientConfiguration.getRpcType()) {
            case KERBEROS:
                return createKerberosRpcClient(cls, rpcClientConfiguration);
            case KERBEROS_SASL:
                return createSaslRpcClient(cls, rpcClientConfiguration);
            case KERBEROS_SASL_SSL:
                return createSaslSSLRpcClient(cls, rpcClientConfiguration);
            default:
                return createNormalClient(cls, rpcClientConfiguration);
        }
    }

    private static <T> RpcClient<T> createNormalClient(Class<T> cls, RpcClientConfiguration rpcClientConfiguration) {
        try {
            final TSocket transport = new TSocket(rpcClientConfiguration.getHost(),
                    rpcClientConfiguration.getPort());
            // Opened here so the returned client is ready to call. A connect failure lands in the
            // catch and yields null.
            transport.open();

            return new DefaultRpcClient<>(createClient(cls, new TCompactProtocol(transport)), transport);
        } catch (Exception e) {
            log.error("RpcClientFactory:createRpcClient: ", e);
        }

        return null;
    }

    private static <T> RpcClient<T> createKerberosRpcClient(Class<T> cls, RpcClientConfiguration rpcClientConfiguration) {
        // Logs in first, then authenticates to the server by GSSAPI over a plain socket, as the
        // KERBEROS server expects: the same client as KERBEROS_SASL.
        return createSaslRpcClient(cls, rpcClientConfiguration);
    }

    private static <T> RpcClient<T> createSaslRpcClient(Class<T> clientClz, RpcClientConfiguration rpcClientConfiguration) {
        try {
            // Login runs first, so the subject holding the Kerberos credentials exists before the
            // handshake. If login throws, no transport is built.
            final Subject subject = SecurityUtils.login(rpcClientConfiguration.getName(), rpcClientConfiguration.getPrincipal(),
                    rpcClientConfiguration.getKeyTabPath(), rpcClientConfiguration.getKrbConf());

            final TSocket transport = new TSocket(rpcClientConfiguration.getHost(),
                    rpcClientConfiguration.getPort());

            final Map<String, String> saslProps = new HashMap<>();
            // QOP lists the accepted protection levels in order of preference: confidentiality,
            // then integrity, then authentication only. The level negotiated must be one the
            // server also offers.
            saslProps.put(Sasl.QOP, "auth-conf,auth-int,auth");

            // getName() is the SASL service protocol, and the host part of the principal becomes
            // the server name. For svc/node1@REALM, substringBetween gives node1, and a principal
            // lacking '/' or '@' yields null.
            final TSaslClientTransport tSaslClientTransport = new TSaslClientTransport("GSSAPI",
                    null,
                    rpcClientConfiguration.getName(),
                    StringUtils.substringBetween(rpcClientConfiguration.getPrincipal(), "/", "@"),
                    saslProps, null, transport);

            final KrbClientTransport krbClientTransport = new KrbClientTransport(tSaslClientTransport, subject);

            // Opening the SASL transport also opens the socket underneath when it is not yet open,
            // then runs the GSSAPI exchange under the subject.
            krbClientTransport.open();

            // Calls go through the SASL transport so they are wrapped per the negotiated QOP.
            // DefaultRpcClient keeps the raw socket, and that socket is what its close shuts.
            return new DefaultRpcClient<>(createClient(clientClz, new TCompactProtocol(tSaslClientTransport)),
                    transport);
        } catch (Exception e) {
            log.error("Exception:", e);
        }
        return null;
    }

    private static <T> RpcClient<T> createSaslSSLRpcClient(Class<T> clientClz, RpcClientConfiguration rpcClientConfiguration) {
        try {
            final Subject subject = SecurityUtils.login(rpcClientConfiguration.getName(), rpcClientConfiguration.getPrincipal(),
                    rpcClientConfiguration.getKeyTabPath(), rpcClientConfiguration.getKrbConf());

            final TSSLTransportFactory.TSSLTransportParameters params = new TSSLTransportFactory
                    .TSSLTransportParameters(protocol, rpcClientConfiguration.getCipherSuites());
            // Both a keystore and a truststore are set and client authentication is required, so
            // each side presents a certificate in the TLS handshake.
            params.setKeyStore(rpcClientConfiguration.getKeystorePath(),
                    rpcClientConfiguration.getKeystorePassWd());
            params.setTrustStore(rpcClientConfiguration.getTrustStorePath(),
                    rpcClientConfiguration.getTrustStorePassWd());
            params.requireClientAuth(true);

            final TSocket transport = TSSLTransportFactory.getClientSocket(rpcClientConfiguration.getHost(),
                    rpcClientConfiguration.getPort(), 1000000, params);

            final Map<String, String> saslProps = new HashMap<>();
            saslProps.put(Sasl.QOP, "auth-conf,auth-int,auth");

            // The TLS socket is layered under the same GSSAPI SASL setup as in
            // createSaslRpcClient.
            final TSaslClientTransport tSaslClientTransport = new TSaslClientTransport("GSSAPI",
                    null,
                    rpcClientConfiguration.getName(),
                    StringUtils.substringBetween(rpcClientConfiguration.getPrincipal(), "/", "@"),
                    saslProps, null, transport);

            final KrbClientTransport krbClientTransport = new KrbClientTransport(tSaslClientTransport, subject);

            krbClientTransport.open();

            return new DefaultRpcClient<>(createClient(clientClz, new TCompactProtocol(tSaslClientTransport)),
                    transport);
        } catch (Exception e) {
            log.error("createSaslRpcClient:SaslException:", e);
        }

        return null;
    }

    private static <T> T createClient(Class<T> clientClz, TProtocol tProtocol) {
        try {
            // Requires a public constructor taking a single TProtocol. Any reflection failure is
            // logged and null is returned, so the caller then wraps a null operation instance.
            final Constructor<T> constructor = clientClz.getConstructor(TProtocol.class);
            return constructor.newInstance(tProtocol);
        } catch (NoSuchMethodException e) {
            log.error("createSaslRpcClient:NoSuchMethodException:", e);
        } catch (IllegalAccessException e) {
            log.error("createSaslRpcClient:IllegalAccessException:", e);
        } catch (InstantiationException e) {
            log.error("createSaslRpcClient:InstantiationException:", e);
        } catch (InvocationTargetException e) {
            log.error("createSaslRpcClient:InvocationTargetException:", e);
        }

        return null;
    }
}
