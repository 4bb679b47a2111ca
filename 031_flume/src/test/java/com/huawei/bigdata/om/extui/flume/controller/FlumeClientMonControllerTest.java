/*
 * Exercises FlumeClientMonController through a standalone MockMvc, sending JSON bodies with an
 * English lan cookie. One-time setup starts a local PMS server on free ports, an RPC server at
 * MonitorServer.PORT, and an HTTP server on port 20008 that answers the MonitorServer instance
 * list. Both tests rely on these static servers, which are stopped after all tests have run. The
 * first test reports raw metrics and follows them through discovery, real-time and history
 * queries. The second reports two clients and checks listing and removal according to each
 * client's status.
 */
package com.huawei.bigdata.om.extui.flume.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.om.monitor.server.service.extern.FlumeClient;
import com.huawei.om.monitor.server.service.extern.IMonitorServerService;
import com.huawei.om.monitor.server.service.extern.MonitorServer;
import com.huawei.om.monitor.server.service.extern.MonitorServerServiceImpl;
import com.sun.net.httpserver.HttpServer;
import com.zennorex.extern.pms.MonitorCollectorService;
import com.zennorex.pms.service.impl.PmsServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.wcc.framework.business.service.ServiceProxyFactory;
import org.wcc.framework.business.service.ServiceRegistry;
import org.wcc.framework.business.service.server.ServiceServer;

/**
 * Flume metrics read from the PMS stand-in of 041_extern (settings monitor_ip and
 * monitor_port), and the Flume clients of the monitor server stand-in (stubs) that the
 * controller's instance list names (a loopback HTTP server on the controller's port 20008).
 */
class FlumeClientMonControllerTest {
    /**
     * Every call appends an endpoint name such as queryConfigMetric to this prefix.
     */
    private static final String BASE = "/api/v2/clusters/1/services/Flume/private/client/";

    /**
     * The single MonitorServer instance the HTTP server returns; its businessIpAddress is the
     * loopback address where the RPC server below listens.
     */
    private static final String INSTANCES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><roleInstances><roleInstance>"
            + "<name>MonitorServer</name><node><hostName>host1</hostName>"
            + "<businessIpAddress>127.0.0.1</businessIpAddress></node></roleInstance></roleInstances>";

    private static final ObjectMapper JSON = new ObjectMapper();

    private static PmsServer pms;

    private static ServiceServer monitorServer;

    private static HttpServer controller;

    /**
     * Built without a Spring context; JUnit 5 creates a new test instance per method, so each test
     * gets a fresh MockMvc around a fresh controller.
     */
    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new FlumeClientMonController()).build();

    @BeforeAll
    static void startServers() throws Exception {
        // These properties are set before PmsServer is built and started, so the PMS server and
        // the collector lookups in the tests agree on the same ports.
        System.setProperty("monitor_ip", "127.0.0.1");
        System.setProperty("monitor_port", String.valueOf(freePort()));
        System.setProperty("pms_thrift_port", String.valueOf(freePort()));
        pms = new PmsServer();
        pms.start();

        // Bound on loopback at the fixed MonitorServer.PORT, matching the address in INSTANCES.
        monitorServer = new ServiceServer(new InetSocketAddress("127.0.0.1", MonitorServer.PORT));
        monitorServer.start();

        // Port 20008 is the controller port on which the code under test asks for the instance
        // list.
        controller = HttpServer.create(new InetSocketAddress("127.0.0.1", 20008), 0);
        controller.createContext("/clusters/1/service/Flume/role/MonitorServer/instances", exchange -> {
            byte[] body = INSTANCES.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/xml");
            // Giving the exact body length sends a fixed-length response rather than a chunked
            // one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        controller.start();
    }

    @AfterAll
    static void stopServers() {
        // Stops the servers in reverse order of starting; 0 means no wait for open exchanges.
        controller.stop(0);
        monitorServer.stop();
        pms.stop();
    }

    /**
     * Binds port 0 so the system picks a free port, then closes the socket and returns the number
     * for a server to bind later.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private JsonNode call(String path, Object body) throws Exception {
        // The en-us cookie is why the titles and error texts asserted below are English; a null
        // body is written by Jackson as the JSON text null.
        String answer = mvc.perform(post(BASE + path).contentType(MediaType.APPLICATION_JSON)
                .cookie(new Cookie("lan", "en-us")).content(JSON.writeValueAsString(body)))
                .andReturn().getResponse().getContentAsString();
        return JSON.readTree(answer);
    }

    @Test
    void metricsComeFromPms() throws Exception {
        MonitorCollectorService collector = (MonitorCollectorService) ServiceProxyFactory.lookup(
                MonitorCollectorService.class, "127.0.0.1", Integer.getInteger("monitor_port"), false);
        long now = System.currentTimeMillis();
        // The device id is host_instance@m@agent with a _standby suffix; host1 with instanceID 3
        // matches this prefix, while host2_4 belongs to another instance and must not add a group.
        String node = "host1_3@m@agent1_standby";
        report(collector, node, now - 120000, "fs_cpuusage", "20.5");
        report(collector, node, now - 60000, "fs_cpuusage", "30.5");
        // Real-time values are reported under the metric name plus _rt, separately from the two
        // history points above.
        report(collector, node, now - 1000, "fs_cpuusage_rt", "12.5");
        report(collector, "host2_4@m@agent2_standby", now - 1000, "fs_cpuusage_rt", "99");

        Map<String, String> instance = new HashMap<>();
        instance.put("hostName", "host1");
        instance.put("instanceID", "3");
        JsonNode objects = call("queryConfigMetric", instance);
        assertTrue(objects.get("status").asBoolean());
        JsonNode groups = objects.get("flumeMetricGroups");
        assertEquals(1, groups.size());
        assertEquals("fs_agent_group_1", groups.get(0).get("groupName").asText());
        JsonNode item = groups.get(0).get("metricList").get(0);
        assertEquals("fs_cpuusage", item.get("metricName").asText());
        // The reported id comes back as deviceName without its _standby suffix.
        assertEquals("host1_3@m@agent1", item.get("deviceName").asText());
        assertEquals("Flume Server CPU Usage", item.get("metricTitle").asText());

        ObjectNode query = JSON.createObjectNode();
        // The groups from discovery are sent back unchanged to have their values filled.
        query.set("flumeMetricGroups", groups);
        JsonNode realTime = call("queryRealTimeData", query);
        assertTrue(realTime.get("status").asBoolean());
        // Each value line is time,value followed by a newline; only the _rt point appears here.
        assertEquals((now - 1000) + ",12.5\n",
                realTime.get("flumeMetricGroups").get(0).get("metricList").get(0).get("value").asText());

        // -1 for both times asks for the one-hour window: the points from 120 s and 60 s ago lie
        // inside it and come back in time order, and endTime is echoed as -1.
        query.put("startTime", "-1");
        query.put("endTime", "-1");
        JsonNode history = call("queryhistory", query);
        assertTrue(history.get("status").asBoolean());
        assertEquals("-1", history.get("endTime").asText());
        assertEquals((now - 120000) + ",20.5\n" + (now - 60000) + ",30.5\n",
                history.get("flumeMetricGroups").get(0).get("metricList").get(0).get("value").asText());
    }

    private static void report(MonitorCollectorService collector, String node, long time, String metric,
            String value) {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", node);
        fields.put("time", String.valueOf(time));
        assertTrue(collector.sendMonitorData(fields, Collections.singletonList(Collections.singletonMap(metric, value))));
    }

    @Test
    void clientsAreListedAndRemovedThroughTheMonitorServer() throws Exception {
        // The registered IMonitorServerService, cast to its implementation so clients can be
        // reported and inspected directly.
        MonitorServerServiceImpl server =
                (MonitorServerServiceImpl) ServiceRegistry.getService(IMonitorServerService.class);
        FlumeClient alive = new FlumeClient("host1", "127.0.0.1", "11", "client");
        alive.setStatus(FlumeClient.Status.GOOD);
        FlumeClient lost = new FlumeClient("host2", "127.0.0.2", "12", "client");
        lost.setStatus(FlumeClient.Status.BAD);
        server.report(alive);
        server.report(lost);

        // queryclients takes no body; it returns result 0 and both reported clients under the
        // clilents key.
        JsonNode clients = call("queryclients", null);
        assertEquals(0, clients.get("result").asInt());
        assertEquals(2, clients.get("clilents").size());

        // The BAD client can be removed: the call returns code 0 and an empty errInfo, and the
        // server no longer holds that client.
        Map<String, String> remove = new HashMap<>();
        remove.put("nodeName", "host2");
        remove.put("nodeIP", "127.0.0.2");
        remove.put("instanceID", "12");
        JsonNode removed = call("removeclient", remove);
        assertEquals(0, removed.get("resultCode").asInt());
        assertEquals("", removed.get("errInfo").asText());
        assertFalse(server.getClients().contains(lost));

        // The GOOD client is refused with CLIENT_ALIVE and its English message.
        remove.put("nodeName", "host1");
        remove.put("nodeIP", "127.0.0.1");
        remove.put("instanceID", "11");
        JsonNode refused = call("removeclient", remove);
        assertEquals(MonitorServerServiceImpl.CLIENT_ALIVE, refused.get("resultCode").asInt());
        assertEquals("The client cannot be deleted.", refused.get("errInfo").asText());

        // An empty nodeIP yields code 203 with the invalid-parameter text.
        remove.put("nodeIP", "");
        JsonNode invalid = call("removeclient", remove);
        assertEquals(203, invalid.get("resultCode").asInt());
        assertEquals("The parameter is not valid.", invalid.get("errInfo").asText());

        // Only the refused GOOD client remains.
        clients = call("queryclients", null);
        assertEquals(1, clients.get("clilents").size());
        assertEquals("GOOD", clients.get("clilents").get(0).get("status").asText());
    }
}
