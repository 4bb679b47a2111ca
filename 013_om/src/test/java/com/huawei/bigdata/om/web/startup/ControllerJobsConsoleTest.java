package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.wcc.framework.business.service.ServiceRegistry;
import org.wcc.framework.business.service.server.ServiceServer;

import com.huawei.om.monitor.server.service.extern.FlumeClient;
import com.huawei.om.monitor.server.service.extern.IMonitorServerService;
import com.huawei.om.monitor.server.service.extern.MonitorServer;
import com.huawei.om.monitor.server.service.extern.MonitorServerServiceImpl;

/**
 * The console through the real controller (024's ControllerService in a JVM of its own, on
 * PostgreSQL, with 024's ControllerFixture's node to install on): the console's REST v2 routes
 * answered from the controller, and 031's Flume client list from the monitor server its instance
 * list names.
 */
class ControllerJobsConsoleTest {
    @BeforeAll
    static void startController() throws Exception {
        ControllerProcess.start();
    }

    @AfterAll
    static void stopController() throws Exception {
        ControllerProcess.stop();
    }

    @Test
    void clustersServicesInstancesHostsAndCommandsComeFromTheController() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        HttpResponse<String> clusters = console.get("/api/v2/clusters");
        assertEquals(200, clusters.statusCode(), clusters.body());
        assertEquals("[]", clusters.body());
        // a cluster the controller does not hold, with its services and instances
        for (String path : new String[] {"/api/v2/clusters/1", "/api/v2/clusters/1/services",
            "/api/v2/clusters/1/services/SmallFS/instances"}) {
            HttpResponse<String> none = console.get(path);
            assertEquals(404, none.statusCode(), path + ": " + none.body());
            assertTrue(none.body().contains("RESID_OM_API_CLUSTER_0040"), none.body());
        }
        HttpResponse<String> hosts = console.get("/api/v2/hosts");
        assertEquals(200, hosts.statusCode(), hosts.body());
        assertTrue(hosts.body().contains("\"totalCount\":0"), hosts.body());
        // the controller's recent commands, and one it never ran
        HttpResponse<String> commands = console.get("/api/v2/commands");
        assertEquals(200, commands.statusCode(), commands.body());
        assertTrue(commands.body().contains("\"commandProfiles\""), commands.body());
        HttpResponse<String> unknown = console.get("/api/v2/commands/" + Integer.MAX_VALUE);
        assertEquals(404, unknown.statusCode(), unknown.body());
        assertTrue(unknown.body().contains("RESID_OM_API_COMMAND_0018"), unknown.body());

        // a cluster of the tiny stack on the fixture's node 127.0.0.2, as the install wizard sends it
        String[][] roles = {{"SmallFS", "SmallFSServer"}, {"Pollux", "PolluxServer"}, {"Flume", "MonitorServer"}};
        StringBuilder services = new StringBuilder();
        for (String[] service : roles) {
            services.append(services.length() == 0 ? "" : ",").append("{\"name\":\"").append(service[0])
                .append("\",\"componentName\":\"").append(service[0]).append("\",\"componentId\":\"Tiny_Stack_1.0.0_")
                .append(service[0]).append("\",\"roles\":[{\"name\":\"").append(service[1])
                .append("\",\"instances\":[{\"ip\":\"127.0.0.2\",\"instanceGroupName\":\"").append(service[1])
                .append("-DEFAULT\"}]}]}");
        }
        awaitSuccess(console, console.post("/api/v2/clusters", "{\"osUserName\":\"omm\",\"osPassword\":\"omm\","
            + "\"cluster\":{\"name\":\"tiny\",\"securityMode\":\"default\",\"packs\":[\"Tiny_Stack_1.0.0\"],"
            + "\"hosts\":[{\"ip\":\"127.0.0.2\",\"businessIp\":\"127.0.0.2\",\"rack\":\"/default/rack0\",\"hostName\":\""
            + InetAddress.getLocalHost().getHostName() + "\"}],\"services\":[" + services + "]}}"));

        // the cluster, its services, its host, as the controller holds them
        clusters = console.get("/api/v2/clusters");
        Matcher id = Pattern.compile("\"id\":(\\d+),\"name\":\"tiny\"").matcher(clusters.body());
        assertTrue(id.find(), clusters.body());
        String cluster = "/api/v2/clusters/" + id.group(1);
        HttpResponse<String> serviceList = console.get(cluster + "/services");
        assertEquals(200, serviceList.statusCode(), serviceList.body());
        assertTrue(serviceList.body().contains("\"SmallFS\"") && serviceList.body().contains("\"Pollux\""),
            serviceList.body());
        // each service's instance of its role on the node (the agent's host memory and disk pass the query's bounds)
        for (String[] service : roles) {
            HttpResponse<String> instances = console.get(cluster + "/services/" + service[0] + "/instances");
            assertEquals(200, instances.statusCode(), instances.body());
            assertTrue(instances.body().contains("\"roleName\":\"" + service[1] + "\"")
                && instances.body().contains("127.0.0.2"), instances.body());
        }
        // the Flume client list: the monitor server of the controller's MonitorServer instance (the stand-in
        // of the stubs on the node's address) asked for its clients (its list is this JVM's: the client
        // leaves it again for FlumeJobsTest)
        ServiceServer monitorServer = new ServiceServer(new InetSocketAddress("127.0.0.2", MonitorServer.PORT));
        monitorServer.start();
        MonitorServerServiceImpl monitor =
            (MonitorServerServiceImpl) ServiceRegistry.getService(IMonitorServerService.class);
        FlumeClient client = new FlumeClient("flumenode", "127.0.0.2", "21", "client");
        monitor.report(client);
        try {
            HttpResponse<String> clients = console.post(cluster + "/services/Flume/private/client/queryclients", "");
            assertEquals(200, clients.statusCode(), clients.body());
            assertTrue(clients.body().contains("\"result\":0") && clients.body().contains("\"flumenode\""),
                clients.body());
        } finally {
            monitor.removeClient(client);
            monitorServer.stop();
        }
        hosts = console.get("/api/v2/hosts");
        assertTrue(hosts.body().contains("\"totalCount\":1") && hosts.body().contains("127.0.0.2"), hosts.body());

        // deleted through the console with the node's user and password, after the administrator's second
        // authorization (a Kerberos login with the password of the operation_auth header), which gives the
        // session a new id: each try and the checks after it sign in afresh
        String uninstall = "{\"osUserName\":\"omm\",\"osPassword\":\"" + encoded("omm") + "\"}";
        HttpResponse<String> deleted = null;
        // (refused with -101, RESID_OM_API_COMMAND_0032, while a command of no cluster runs, as 024's
        // ControllerJobsTest finds too)
        for (int i = 0; i < 30 && (deleted == null || deleted.body().contains("RESID_OM_API_COMMAND_0032")); i++) {
            Thread.sleep(i == 0 ? 0L : 1000L);
            console = ConsoleHarness.login();
            deleted = console.send(console.request(cluster).header("Content-Type", "application/json")
                .header("isEncoded", "true").header("operation_auth", encoded(ConsoleHarness.PASSWORD))
                .method("DELETE", HttpRequest.BodyPublishers.ofString(uninstall)));
        }
        console = ConsoleHarness.login();
        awaitSuccess(console, deleted);
        assertEquals("[]", console.get("/api/v2/clusters").body());
        HttpResponse<String> none = console.get(cluster + "/services");
        assertEquals(404, none.statusCode(), none.body());
        assertTrue(none.body().contains("RESID_OM_API_CLUSTER_0040"), none.body());
        // the logout asks the controller for the console's address (clusters/ws_get)
        HttpResponse<String> logout = console.post("/api/v2/session/logout", "");
        assertEquals(200, logout.statusCode(), logout.body());
        assertTrue(logout.body().contains("/cas/logout?service="), logout.body());
    }

    /** A password as the console's pages send it (isEncoded): Base64 between a 123- and a 125-character pad. */
    private static String encoded(String password) {
        return "p".repeat(123) + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8))
            + "p".repeat(125);
    }

    /** The command a call started (the answer's last number), followed through the console to its end: it succeeded. */
    static void awaitSuccess(ConsoleHarness console, HttpResponse<String> started) throws Exception {
        Matcher id = Pattern.compile("(\\d+)\\D*$").matcher(started.body());
        assertTrue(started.statusCode() / 100 == 2 && id.find(), started.statusCode() + ": " + started.body());
        // the command's own state comes before its steps' states
        Pattern state = Pattern.compile("\"state\":\"(\\w+)\"");
        HttpResponse<String> command = console.get("/api/v2/commands/" + id.group(1));
        for (int i = 0; i < 600 && command.body().matches("(?s)[^\\[]*\"state\":\"INPROGRESS\".*"); i++) {
            Thread.sleep(1000L);
            command = console.get("/api/v2/commands/" + id.group(1));
        }
        Matcher end = state.matcher(command.body());
        assertTrue(end.find() && "SUCCESS".equals(end.group(1)), command.body());
    }

    @Test
    void backupHealthCheckLicenceLogsConfigurationAndDisasterRecovery() throws Exception {
        ConsoleHarness console = ConsoleHarness.login();
        // the signed-in user, with the privileges the controller holds for it and its groups in the
        // ACS (none: the controller's empty answer)
        ConsoleHarness.startAcs();
        HttpResponse<String> user = console.get("/api/v2/session/user");
        assertEquals(200, user.statusCode(), user.body());
        assertTrue(user.body().contains("\"userName\":\"admin\""), user.body());
        // the controller's own OMS backup task (its start creates it in the background), not run yet
        HttpResponse<String> tasks = console.get("/api/v2/backup/tasks");
        for (int i = 0; i < 100 && !tasks.body().contains("default-oms"); i++) {
            Thread.sleep(100L);
            tasks = console.get("/api/v2/backup/tasks");
        }
        assertEquals(200, tasks.statusCode(), tasks.body());
        assertTrue(tasks.body().contains("\"taskName\":\"default-oms\""), tasks.body());
        // the console's own task list takes a task status to filter by and refuses one it does not know
        assertTrue(console.get("/backup/tasks/0.do?status=SUCCESS").body().contains("COMPLETE"));
        assertTrue(console.get("/backup/tasks/0.do?status=DONE").body().contains("FAILED"));
        HttpResponse<String> history = console.get("/api/v2/backup/tasks/default-oms/history");
        assertEquals(200, history.statusCode(), history.body());
        assertTrue(history.body().contains("\"totalCount\":0"), history.body());
        // the OMS's backup entity (no storage while no cluster's services are installed)
        HttpResponse<String> entities = console.get("/api/v2/backup/entities/oms");
        assertEquals(200, entities.statusCode(), entities.body());
        assertTrue(entities.body().contains("\"name\":\"OMS\""), entities.body());

        // a system health check is a command of the controller, listed among the reports
        HttpResponse<String> check = console.post("/api/v2/health_check/system", "");
        assertEquals(202, check.statusCode(), check.body());
        Matcher id = Pattern.compile("\"reportId\":(\\d+)").matcher(check.body());
        assertTrue(id.find(), check.body());
        HttpResponse<String> command = console.get("/api/v2/commands/" + id.group(1));
        assertEquals(200, command.statusCode(), command.body());
        assertTrue(command.body().contains("\"id\":" + id.group(1) + ","), command.body());
        HttpResponse<String> reports = console.get("/api/v2/health_check/reports");
        assertTrue(reports.body().contains("\"reportId\":" + id.group(1)), reports.body());
        // its settings: the row the schema seeds
        HttpResponse<String> checkConfig = console.get("/api/v2/health_check/config");
        assertEquals(200, checkConfig.statusCode(), checkConfig.body());
        assertTrue(checkConfig.body().contains("\"enableIntervalCheck\":false,\"type\":\"DAILY\""), checkConfig.body());

        // no cluster holds a licence (the licence SDK stand-in refuses every key)
        HttpResponse<String> licence = console.get("/api/v2/license/status");
        assertEquals(200, licence.statusCode(), licence.body());
        assertEquals("[]", licence.body());

        // the controller finds the host to search on in no cluster
        HttpResponse<String> search = console.post("/api/v2/log/search", "{\"keyWord\":\"error\",\"minLogLevel\":\"INFO\","
            + "\"hosts\":\"127.0.0.1\",\"startTime\":\"2026-01-01T00:00:00\",\"endTime\":\"2030-01-01T00:00:00\","
            + "\"timeOut\":10000,\"maxLogsNum\":10,\"sources\":[{\"clusterId\":-1,\"sourceType\":\"OMS\",\"services\":\"\"}]}");
        assertEquals(500, search.statusCode(), search.body());
        assertTrue(search.body().contains("RESID_OM_API_LOG_0034"), search.body());

        // the OMS: its version (etc/om/VERSION) and its ACS settings (share/om/acs/config/acs.properties)
        HttpResponse<String> oms = console.get("/api/v2/oms");
        assertEquals(200, oms.statusCode(), oms.body());
        assertTrue(oms.body().contains("\"version\":\"1.0.0\""), oms.body());
        HttpResponse<String> config = console.get("/api/v2/oms/services/acs/config");
        assertEquals(200, config.statusCode(), config.body());
        assertTrue(config.body().contains("\"indepdtSwitch\":\"OFF\""), config.body());

        // the controller serves no disaster recovery resource (027 has no implementer)
        HttpResponse<String> disaster = console.get("/api/v2/disaster/clusters/1/protections");
        assertEquals(500, disaster.statusCode(), disaster.body());
        assertTrue(disaster.body().contains("RESID_OM_API_DISASTER_0018"), disaster.body());
    }

}
