/*
 * Starts a Thrift HA service built by RpcServiceFactory on a loopback port and calls getHAStatus
 * through a pooled client, first with no security and then with each Kerberos RPC type against the
 * shared test KDC. Each case builds a server configuration and a client configuration with the
 * same host, port and RPC type. The server is stopped in a finally block, so its port and thread
 * are released even when an assertion fails. start returns once the server reports open or its
 * wait runs out, and only then does the client call go out.
 */
package com.huawei.bigdata.om.common.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.huawei.bigdata.om.common.TestKdc;

import omm.ha.com.SingleNodeHAService;
import omm.ha.thrift.HA_Service;

import org.junit.jupiter.api.Test;

/**
 * A Thrift service served by RpcServiceFactory and called through AbstractPoolRpcClient, plain and
 * with Kerberos (GSSAPI over SASL) against a loopback KDC.
 */
class RpcTest {
    /**
     * The keytab is made for the same name without the realm, and server and client share this
     * principal and keytab.
     */
    private static final String PRINCIPAL = "oms/127.0.0.1@" + TestKdc.REALM;

    /** The pooled client as the agent and controller subclass it. */
    static class HaPoolClient extends AbstractPoolRpcClient<HA_Service.Client> {
        /**
         * Passing the generated Thrift client class lets the pool build clients of that type.
         */
        HaPoolClient(RpcClientConfiguration configuration) {
            super(HA_Service.Client.class, configuration);
        }

        Integer mode() {
            // send runs the lambda on a pooled client. The refused-client case expects null here,
            // so a call that cannot get through yields null rather than throwing.
            return send(client -> client.getHAStatus().getMode());
        }
    }

    @Test
    void normalRpcRoundTrip() throws Exception {
        RpcServiceConfiguration serverConf = new RpcServiceConfiguration();
        serverConf.setHost("127.0.0.1");
        // The port is picked before the server starts, and the client reads it back from the same
        // configuration.
        serverConf.setPort(TestKdc.freePort());
        serverConf.setRpcType(RpcType.NORMAL);
        RpcService service = start(serverConf);
        try {
            RpcClientConfiguration clientConf = RpcClientConfiguration.builder().host("127.0.0.1")
                .port(serverConf.getPort()).rpcType(RpcType.NORMAL).build();
            // The processor wraps SingleNodeHAService, so a call that gets through returns its
            // SINGLE_MODE.
            assertEquals(SingleNodeHAService.SINGLE_MODE, new HaPoolClient(clientConf).mode());
        } finally {
            service.stop();
        }
    }

    @Test
    void kerberosRpcRoundTripAndPlainClientRefused() throws Exception {
        TestKdc kdc = TestKdc.get();
        String keytab = kdc.keytab("oms/127.0.0.1").getAbsolutePath();
        // Both Kerberos types run the same assertions. Each pass gets its own port, server and
        // stop.
        for (RpcType rpcType : new RpcType[] {RpcType.KERBEROS_SASL, RpcType.KERBEROS}) {
            RpcServiceConfiguration serverConf = new RpcServiceConfiguration();
            serverConf.setName("oms");
            serverConf.setHost("127.0.0.1");
            serverConf.setPort(TestKdc.freePort());
            serverConf.setRpcType(rpcType);
            serverConf.setPrincipal(PRINCIPAL);
            serverConf.setKeyTabPath(keytab);
            serverConf.setKrbConf(kdc.krb5Conf().toString());
            RpcService service = start(serverConf);
            try {
                RpcClientConfiguration clientConf = RpcClientConfiguration.builder().name("oms").host("127.0.0.1")
                    .port(serverConf.getPort()).rpcType(rpcType).principal(PRINCIPAL)
                    .keyTabPath(keytab).krbConf(kdc.krb5Conf().toString()).build();
                // The RPC type name is the assertion message, so a failure shows which of the two
                // types broke.
                assertEquals(SingleNodeHAService.SINGLE_MODE, new HaPoolClient(clientConf).mode(), rpcType.name());

                RpcClientConfiguration plainConf = RpcClientConfiguration.builder().host("127.0.0.1")
                    .port(serverConf.getPort()).rpcType(RpcType.NORMAL).reTryCount(0).build();
                // A NORMAL client against a Kerberos server must be turned away, and the pooled
                // call reports that as null.
                assertNull(new HaPoolClient(plainConf).mode(), rpcType.name());
            } finally {
                service.stop();
            }
        }
    }

    private static RpcService start(RpcServiceConfiguration conf) throws InterruptedException {
        RpcService service = RpcServiceFactory.createRpcServer(
            new HA_Service.Processor<>(new SingleNodeHAService()), conf);
        // createRpcServer can return null, and that fails here before a thread is started.
        assertNotNull(service);
        // Serving runs on its own thread so the test thread can go on to the client call.
        Thread thread = new Thread(service::start, "rpc-test-server");
        // As a daemon, a server thread that stop does not end will not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        // Up to 100 checks 50 ms apart, about 5 s in all. If the server is still not open, it is
        // returned anyway and the client assertion fails.
        for (int i = 0; i < 100 && !service.isOpen(); i++) {
            Thread.sleep(50);
        }
        return service;
    }
}
