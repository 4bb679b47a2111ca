package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Job 4 (monitoring), the part that runs without the controller: the host metric route reaches
 * its service (the path variables as REST v2 names them) and asks the controller for the metric's
 * definition. The PMS read after it needs the controller's cluster info (see the README).
 */
class MonitorJobsTest {
    @Test
    void hostMetricRouteReachesTheService() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        String host = "node" + System.nanoTime();
        // the metric names are required
        HttpResponse<String> none = console.get("/api/v2/hosts/" + host + "/metrics");
        assertEquals(400, none.statusCode(), none.body());
        assertTrue(none.body().contains("09-4000003"), none.body());

        console.get("/api/v2/hosts/" + host + "/metrics?metric_names=cpu_usage");
        assertTrue(ConsoleHarness.MANAGER_CALLS.contains(
            "GET /monitor/getMetricDefinitionsByMetrics?clusterId=0&serviceName=HOST&metrics=cpu_usage"),
            ConsoleHarness.MANAGER_CALLS.toString());
    }
}
