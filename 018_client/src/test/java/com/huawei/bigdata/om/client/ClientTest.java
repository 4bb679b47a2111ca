/*
 * Starts one CXF server on a free loopback port before all tests, backed by dynamic proxies that
 * answer the DR and role contracts with fixed data, and builds each client from a fresh Spring
 * context. The first test drives calls end to end and checks their answers, error codes and
 * simple-type bodies. The second puts a dead URL ahead of the live one and checks that exactly one
 * call reaches the server. CALLS counts DR calls across both tests, so the failover test compares
 * against a snapshot instead of zero.
 */
package com.huawei.bigdata.om.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.aos.api.model.security.aos.common.CommonResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleCountQueryResponse;
import com.huawei.bigdata.om.aos.api.service.IRoleRestService;
import com.huawei.bigdata.om.controller.api.service.provider.SimpleTypeProvider;
import com.huawei.bigdata.om.disaster.api.model.protect.DisasterClusterInfo;
import com.huawei.bigdata.om.disaster.api.model.protect.DiscoverPeerRequest;
import com.huawei.bigdata.om.disaster.api.model.protect.DiscoverPeerResponse;
import com.huawei.bigdata.om.disaster.api.model.response.State;
import com.huawei.bigdata.om.disaster.api.rest.IDisasterService;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.configuration2.BaseConfiguration;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.lifecycle.SingletonResourceProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Runs the client SDK as a host does: its Spring XML next to a host "configuration" bean, then
 * ClientProviderFactory.newClientContext, newClientProvider and newClient, against short JAX-RS
 * servers on loopback that implement the DR and role contracts.
 */
class ClientTest {

    /**
     * Counts only DR proxy invocations; the role proxy never touches it.
     */
    private static final AtomicInteger CALLS = new AtomicInteger();

    private static Server server;

    private static String liveUrl;

    @BeforeAll
    static void startServer() throws Exception {
        // The port is picked before the server is built, so the URL is known in advance and can be
        // handed to the clients.
        liveUrl = "http://127.0.0.1:" + freePort();
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress(liveUrl);
        // The resource classes are the interfaces, so CXF reads paths and media types from their
        // annotations while the proxies supply the behaviour.
        factory.setResourceClasses(IDisasterService.class, IRoleRestService.class);
        factory.setResourceProvider(IDisasterService.class, new SingletonResourceProvider(disasterServer()));
        factory.setResourceProvider(IRoleRestService.class, new SingletonResourceProvider(roleServer()));
        // Without this provider the server could not read the long body or write the Boolean
        // answer of syncNotice.
        factory.setProvider(new SimpleTypeProvider());
        server = factory.create();
    }

    @AfterAll
    static void stopServer() {
        server.destroy();
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the operating system pick a free port; the socket closes on return,
        // leaving the port unbound for the server or, in the failover test, as the dead URL.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Object disasterServer() {
        return Proxy.newProxyInstance(ClientTest.class.getClassLoader(), new Class[] {IDisasterService.class},
            (proxy, method, args) -> {
                // The count goes up before the switch, so a call to an unsupported method still
                // counts.
                CALLS.incrementAndGet();
                switch (method.getName()) {
                    case "getPeerCluster":
                        DisasterClusterInfo info = new DisasterClusterInfo();
                        info.setName("peer");
                        info.setClusterId(2);
                        return info;
                    case "discoverPeerCluster":
                        DiscoverPeerRequest request = (DiscoverPeerRequest) args[0];
                        DiscoverPeerResponse response = new DiscoverPeerResponse();
                        // A request without an address answers FAILED with an error code;
                        // otherwise the proxy echoes the peer address as ipPort, which the first
                        // test checks.
                        if (request.getDrClusterAddress() == null) {
                            response.setState(State.FAILED);
                            response.setErrorCode("28-5000001");
                        } else {
                            response.setDisaster(new DisasterClusterInfo());
                            response.getDisaster().setIpPort(request.getDrClusterAddress());
                        }
                        return response;
                    case "syncNotice":
                        // Answers true only for cfg1 as the first argument and 42 as the fourth;
                        // args[3] is unboxed as a Long, matching the 42L the test sends.
                        return "cfg1".equals(args[0]) && (Long) args[3] == 42L;
                    case "getPeerClusterDomain":
                        return "HADOOP.COM";
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            });
    }

    private static Object roleServer() {
        return Proxy.newProxyInstance(ClientTest.class.getClassLoader(), new Class[] {IRoleRestService.class},
            (proxy, method, args) -> {
                if ("getRoleCount".equals(method.getName())) {
                    // Status 0 with a count of 3, which the first test reads back as totalCount.
                    return new CommonResponse(0, new RoleCountQueryResponse(3));
                }
                throw new UnsupportedOperationException(method.getName());
            });
    }

    private static ClientProviderFactory factory(BaseConfiguration configuration) {
        GenericApplicationContext context = new GenericApplicationContext();
        // The configuration bean is registered before the XML is loaded and the context is
        // refreshed, so beans in client-context.xml that refer to configuration can be wired.
        context.getBeanFactory().registerSingleton("configuration", configuration);
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:client-context.xml");
        context.refresh();
        return context.getBean("clientProviderFactory", ClientProviderFactory.class);
    }

    private static Client newClient(List<String> urls, int maxRetryAttempts, String endpoint) {
        BaseConfiguration configuration = new BaseConfiguration();
        configuration.addProperty("controller.rest.urls.url", urls);
        configuration.addProperty("controller.rest.failover.strategy.maxRetryAttempts", maxRetryAttempts);
        ClientProviderFactory factory = factory(configuration);
        // Builds the client context, then a provider from it, then a client for the given
        // endpoint; the supplier always answers admin.
        ClientContext clientContext = factory.newClientContext(configuration, () -> "admin");
        return factory.newClientProvider(clientContext).newClient(endpoint);
    }

    @Test
    void clientCallsReachTheServer() {
        Client client = newClient(Arrays.asList(liveUrl), 5, liveUrl);

        assertEquals("peer", client.getPeerCluster().getName());
        DiscoverPeerRequest request = new DiscoverPeerRequest();
        request.setDrClusterAddress("127.0.0.1:28443");
        DiscoverPeerResponse found = client.discoverPeerCluster(request);
        assertEquals(State.COMPLETE, found.getState());
        assertEquals("127.0.0.1:28443", found.getDisaster().getIpPort());
        // An empty request has a null address, so the proxy takes its failure branch.
        DiscoverPeerResponse failed = client.discoverPeerCluster(new DiscoverPeerRequest());
        assertEquals(State.FAILED, failed.getState());
        assertEquals("28-5000001", failed.getErrorCode());
        // a long body and a Boolean reply go through SimpleTypeProvider
        assertTrue(client.syncNotice("cfg1", "type", "add", 42L));
        // the role contract is JSON
        RoleCountQueryResponse count = (RoleCountQueryResponse) client.getRoleCount().getResponse();
        assertEquals(3, count.getTotalCount());
    }

    @Test
    void failoverMovesToTheNextUrl() throws Exception {
        String deadUrl = "http://127.0.0.1:" + freePort();
        // no endpoint given: the client starts at the first configured url, which is down
        Client client = newClient(Arrays.asList(deadUrl, liveUrl), 2, null);
        // The snapshot is taken after the client is built because CALLS keeps counts from the
        // other test.
        int before = CALLS.get();

        assertEquals("HADOOP.COM", client.getPeerClusterDomain());
        // Exactly one more DR call means the dead URL received nothing and the live URL was called
        // only once.
        assertEquals(before + 1, CALLS.get());
    }
}
