/*
 * Drives the console's Flume client endpoints end to end through the running harness. The first
 * test feeds memory metrics into the collector over RPC, then reads back the metric groups for one
 * host and instance, the newest real-time value and the history. The second test answers the
 * controller's MonitorServer instance list with ConsoleHarness.answer, starts a ServiceServer on
 * MonitorServer.PORT, seeds two clients directly into the registered implementation, and lists and
 * removes them through the console. Every console request goes through call, which posts JSON
 * under BASE and requires HTTP 200. Every metric goes in through report, which sends one
 * metric/value pair with the node id and timestamp.
 */
package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.wcc.framework.business.service.ServiceProxyFactory;
import org.wcc.framework.business.service.ServiceRegistry;
import org.wcc.framework.business.service.server.ServiceServer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.om.monitor.server.service.extern.FlumeClient;
import com.huawei.om.monitor.server.service.extern.IMonitorServerService;
import com.huawei.om.monitor.server.service.extern.MonitorServer;
import com.huawei.om.monitor.server.service.extern.MonitorServerServiceImpl;
import com.zennorex.extern.pms.MonitorCollectorService;

/**
 * Flume monitoring through the running console (031's Flume pages in its component scan):
 * Flume metrics read from 041's PMS stand-in that the harness serves, and the Flume clients of the
 * monitor server stand-in (stubs) that the controller's instance list names.
 */
class FlumeJobsTest {
    /**
     * Prefix of cluster 1's Flume client operations; call appends the operation name, such as
     * queryConfigMetric or removeclient.
     */
    private static final String BASE = "/api/v2/clusters/1/services/Flume/private/client/";

    /**
     * Only parses answers and builds request nodes, so the tests can share it without carrying
     * state between them.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void metricsComeFromPms() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        // The collector is reached on loopback at the harness's RPC port, the same service that
        // report feeds.
        MonitorCollectorService collector = (MonitorCollectorService) ServiceProxyFactory.lookup(
            MonitorCollectorService.class, "127.0.0.1", ConsoleHarness.rpcPort(), false);
        long now = System.currentTimeMillis();
        // Node id for host flumehost, instance 3 and agent agent1, with a _standby suffix; the
        // query below names only host and instance, and the answer's deviceName drops the suffix.
        String node = "flumehost_3@m@agent1_standby";
        // Two points under the plain name, two minutes and one minute old, plus one under the _rt
        // name; the real-time query returns only 12.5 and the history query returns only the two
        // plain points.
        report(collector, node, now - 120000, "fs_memusage", "20.5");
        report(collector, node, now - 60000, "fs_memusage", "30.5");
        report(collector, node, now - 1000, "fs_memusage_rt", "12.5");
        // A value of 99 on another host and instance must not leak into flumehost's group, which
        // the single-group and exact-value assertions check.
        report(collector, "otherhost_4@m@agent2_standby", now - 1000, "fs_memusage_rt", "99");

        JsonNode objects = call(console, "queryConfigMetric", "{\"hostName\":\"flumehost\",\"instanceID\":\"3\"}");
        assertTrue(objects.get("status").asBoolean(), objects.toString());
        JsonNode groups = objects.get("flumeMetricGroups");
        assertEquals(1, groups.size(), groups.toString());
        assertEquals("fs_agent_group_2", groups.get(0).get("groupName").asText());
        JsonNode item = groups.get(0).get("metricList").get(0);
        assertEquals("flumehost_3@m@agent1", item.get("deviceName").asText());
        assertEquals("Memory Usage", item.get("metricTitle").asText());

        ObjectNode query = JSON.createObjectNode();
        // The groups the console returned are sent back unchanged as the query, so its own device
        // names and metric keys select the data.
        query.set("flumeMetricGroups", groups);
        JsonNode realTime = call(console, "queryRealTimeData", query.toString());
        assertTrue(realTime.get("status").asBoolean(), realTime.toString());
        // Each point is written as "time,value" plus a newline, e.g. (now - 1000) + ",12.5\n".
        assertEquals((now - 1000) + ",12.5\n",
            realTime.get("flumeMetricGroups").get(0).get("metricList").get(0).get("value").asText());

        // With -1 for both bounds the console returns both plain points, oldest first, and leaves
        // out the real-time one.
        query.put("startTime", "-1");
        query.put("endTime", "-1");
        JsonNode history = call(console, "queryhistory", query.toString());
        assertTrue(history.get("status").asBoolean(), history.toString());
        assertEquals((now - 120000) + ",20.5\n" + (now - 60000) + ",30.5\n",
            history.get("flumeMetricGroups").get(0).get("metricList").get(0).get("value").asText());
    }

    @Test
    void clientsAreListedAndRemovedThroughTheMonitorServer() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        ConsoleHarness.answer("/clusters/1/service/Flume/role/MonitorServer/instances", "application/xml",
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><roleInstances><roleInstance><name>MonitorServer</name>"
                + "<node><hostName>host1</hostName><businessIpAddress>127.0.0.1</businessIpAddress></node>"
                + "</roleInstance></roleInstances>");
        // Started before any client is reported and stopped in finally, so the port is released
        // even when an assertion fails.
        ServiceServer monitorServer = new ServiceServer(new InetSocketAddress("127.0.0.1", MonitorServer.PORT));
        monitorServer.start();
        try {
            // The registry's implementation object is used directly to seed clients and to inspect
            // its client set after the removal.
            MonitorServerServiceImpl server =
                (MonitorServerServiceImpl) ServiceRegistry.getService(IMonitorServerService.class);
            // The GOOD client must be refused removal and the BAD one must be removable, which the
            // two removeclient calls below check.
            FlumeClient alive = new FlumeClient("host1", "127.0.0.1", "11", "client");
            alive.setStatus(FlumeClient.Status.GOOD);
            FlumeClient lost = new FlumeClient("host2", "127.0.0.2", "12", "client");
            lost.setStatus(FlumeClient.Status.BAD);
            server.report(alive);
            server.report(lost);

            JsonNode clients = call(console, "queryclients", "");
            assertEquals(0, clients.get("result").asInt(), clients.toString());
            // "clilents" is the key the console writes; both clients are listed whatever their
            // status.
            assertEquals(2, clients.get("clilents").size(), clients.toString());

            JsonNode removed = call(console, "removeclient",
                "{\"nodeName\":\"host2\",\"nodeIP\":\"127.0.0.2\",\"instanceID\":\"12\",\"agentName\":\"client\"}");
            assertEquals(0, removed.get("resultCode").asInt(), removed.toString());
            // The removal must reach the server's own client set, not only the console's answer.
            assertFalse(server.getClients().contains(lost));

            JsonNode refused = call(console, "removeclient",
                "{\"nodeName\":\"host1\",\"nodeIP\":\"127.0.0.1\",\"instanceID\":\"11\",\"agentName\":\"client\"}");
            // Removing a client with GOOD status returns CLIENT_ALIVE in resultCode, together with
            // this message text.
            assertEquals(MonitorServerServiceImpl.CLIENT_ALIVE, refused.get("resultCode").asInt(), refused.toString());
            assertEquals("The client cannot be deleted.", refused.get("errInfo").asText());

            clients = call(console, "queryclients", "");
            assertEquals(1, clients.get("clilents").size(), clients.toString());
            // Confirms the console found the monitor server through the controller's instance
            // list.
            assertTrue(ConsoleHarness.MANAGER_CALLS.contains("GET /clusters/1/service/Flume/role/MonitorServer/instances"),
                ConsoleHarness.MANAGER_CALLS.toString());
        } finally {
            monitorServer.stop();
        }
    }

    /**
     * Fails with the body as message on any status but 200, so an error page never reaches the
     * JSON parser.
     */
    private static JsonNode call(ConsoleHarness console, String path, String json) throws Exception {
        HttpResponse<String> answer = console.post(BASE + path, json);
        assertEquals(200, answer.statusCode(), answer.body());
        return JSON.readTree(answer.body());
    }

    /**
     * Sends one sample: the fields carry the node id and the time as text, and the data list holds
     * a single one-entry metric/value map; the collector must accept it.
     */
    private static void report(MonitorCollectorService collector, String node, long time, String metric,
        String value) {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", node);
        fields.put("time", String.valueOf(time));
        assertTrue(collector.sendMonitorData(fields, Collections.singletonList(Collections.singletonMap(metric, value))));
    }
}
