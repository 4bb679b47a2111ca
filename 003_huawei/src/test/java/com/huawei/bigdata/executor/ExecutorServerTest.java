package com.huawei.bigdata.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.common.encrypt.EncryptUtils;
import com.huawei.bigdata.executor.checker.JdbcConnectionChecker;
import com.huawei.bigdata.executor.dao.SqliteDao;
import com.huawei.bigdata.executor.domain.Job;
import com.huawei.bigdata.executor.report.JobState;
import com.huawei.bigdata.executor.report.ReportPool;
import com.huawei.bigdata.om.common.utils.RootKeyGen;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.Duration;
import java.util.Comparator;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The executor web app started by ExecutorServer on a free loopback port, with its tables on the
 * PostgreSQL of .ci/services and the manager (CAS login by keytab, web API) on loopback. The
 * Tomcat root is catalina.base and the manager's OMS folder OMS_PATH, both set by the pom.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExecutorServerTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    /** Made after the manager's trust store is set: the JVM's default TLS context is made once. */
    private static HttpClient http;

    private static ManagerStandIn manager;

    private static ExecutorServer server;

    private static Path classes;

    private static String base;

    @BeforeAll
    static void start() throws Exception {
        Path home = Path.of(System.getProperty("catalina.base"));
        if (Files.exists(home)) {
            try (Stream<Path> files = Files.walk(home)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        classes = home.resolve("webapps/executor/WEB-INF/classes");
        Files.createDirectories(classes);

        manager = new ManagerStandIn(home.resolve("manager"));
        // the keys of the executor's crypter, and the manager's script that hands out the database
        // password encrypted with them
        System.setProperty("crypt_key_dir", Path.of(System.getenv("WCC_PROFILE_DIR"), "security").toString());
        RootKeyGen.main(new String[0]);
        Path oms = Path.of(System.getenv("OMS_PATH"));
        Files.createDirectories(oms);
        Files.copy(Path.of("standin/getdbNameOrPasswd"), oms.resolve("getdbNameOrPasswd"));
        assertTrue(oms.resolve("getdbNameOrPasswd").toFile().setExecutable(true));
        Files.writeString(oms.resolve("dbpasswd.enc"), EncryptUtils.wccgen("manager"));

        manager.keytab("executor", classes.resolve("user.keytab").toFile());
        manager.route("GET", "/web/clusters.do", request -> "{\"resObj\":[{\"state\":\"GOOD\",\"id\":1,\"name\":\"cluster1\"}]}");
        manager.route("GET", "/web/clusters/1/healthstatus.do", request -> "{\"resObj\":{\"state\":\"GOOD\"}}");
        manager.route("GET", "/web/api/v2/clusters", request -> "[{\"id\":1,\"name\":\"cluster1\"}]");
        manager.route("GET", "/web/api/v2/tenant/tenants",
            request -> "[{\"clusterId\":1,\"tenants\":[{\"name\":\"default\"}]}]");
        manager.route("GET", "/web/api/v2/clusters/1/tenants/calc_resource/scheduler_mode",
            request -> "{\"schedulerMode\":\"SUPER\"}");
        manager.route("POST", "/web/api/v2/clusters/1/tenants", request -> "{\"tenantId\":\"17\"}");
        manager.route("POST", "/web/maintain/start/1.do", request -> "{\"id\":\"42\",\"state\":\"COMPLETE\"}");
        manager.route("GET", "/web/common/progress/42.do",
            request -> "{\"resObj\":{\"clusterId\":1,\"state\":\"COMPLETE\",\"stepList\":[]}}");
        manager.start();

        // the connection checker runs on the test's class path
        Files.writeString(classes.resolve("connectionchecker.properties"),
            "checker.lib=" + System.getProperty("java.class.path") + ":" + home.resolve("lib") + "/\n"
                + "checker.jar.main=" + JdbcConnectionChecker.class.getName() + "\n");

        // the manager is installed up to step 6 of 12
        Files.writeString(classes.resolve("status"), "6");
        int port = ManagerStandIn.freePort();
        server = ExecutorServer.start(home, port);
        base = "http://127.0.0.1:" + port + ExecutorServer.CONTEXT_PATH;
        http = HttpClient.newHttpClient();
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (manager != null) {
            manager.stop();
        }
    }

    /**
     * Job 1: the start-up listener schedules the state workers at once; they and the launcher
     * tenant's creation reach the manager only once the install flag reaches 12.
     */
    @Test
    @Order(1)
    void startSchedulesWorkersAndWaitsForInstallFlag() throws Exception {
        // the cluster state worker has run, but leaves the manager alone while it is not installed
        waitFor(() -> get("/state/info").path("clusterState").path("reportTime").asLong() > 0);
        assertEquals("", get("/state/info").path("clusterState").path("clusterState").asText());
        assertTrue(manager.requests.isEmpty(), manager.requests.toString());

        Files.writeString(classes.resolve("status"), "12");
        waitFor(() -> manager.requests.stream()
            .anyMatch(r -> r.toString().startsWith("POST /web/api/v2/clusters/1/tenants ")));
        JsonNode tenant = JSON.readTree(manager.requests.stream()
            .filter(r -> r.toString().startsWith("POST /web/api/v2/clusters/1/tenants ")).findFirst().get().body);
        assertEquals("launcher-job", tenant.get("name").asText(), tenant.toString());
    }

    /**
     * Job 9: /state/info hands out the cluster state the worker fetched and the job states in the
     * pool; finished jobs leave the JOB table and the pool.
     */
    @Test
    @Order(9)
    void stateInfoDrainsTheReportPool() throws Exception {
        waitFor(() -> "running".equals(get("/state/info").path("clusterState").path("clusterState").asText()));

        Job job = new Job();
        job.setInnerId(UUID.randomUUID().toString());
        job.setJobName("wordcount");
        job.setJobType("MapReduce");
        job.setState("FINISHED");
        SqliteDao.getInstance().addJob(job);
        JobState state = new JobState();
        state.setInnerId(job.getInnerId());
        state.setJobType("MapReduce");
        state.setState("FINISHED");
        ReportPool.getInstance().addJobState(state);

        JsonNode report = get("/state/info");
        assertEquals("executor-cluster-1", report.path("clusterId").asText());
        assertEquals(job.getInnerId(), report.path("jobsState").path(0).path("innerId").asText(), report.toString());
        assertTrue(SqliteDao.getInstance().queryJob().stream().noneMatch(j -> job.getInnerId().equals(j.getInnerId())));
        JsonNode next = get("/state/info");
        assertEquals(0, next.path("jobsState").size(), next.toString());
        assertEquals("running", next.path("clusterState").path("clusterState").asText());
    }

    /**
     * Job 10: a cluster start goes to the manager, whose command id comes back, and the command's
     * progress is read from the manager.
     */
    @Test
    @Order(10)
    void passThroughToManager() throws Exception {
        JsonNode command = post("/maintain/start", "{}");
        assertEquals(42, command.path("commandId").asLong(), command.toString());
        assertTrue(manager.requests.stream().anyMatch(r -> r.toString().startsWith("POST /web/maintain/start/1.do ")),
            manager.requests.toString());

        JsonNode progress = get("/common/progress/42");
        assertEquals("COMPLETE", progress.path("state").asText(), progress.toString());
        assertEquals(1, progress.path("clusterId").asInt(), progress.toString());
    }

    /**
     * Job 11: the checker program logs in to the database with the decrypted password; a wrong
     * password is a failed connection (error 13).
     */
    @Test
    @Order(11)
    void jdbcConnectionTest() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager",
            "manager"); Statement statement = connection.createStatement()) {
            statement.execute("DO $$ BEGIN IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = 'exec_check') THEN "
                + "CREATE ROLE exec_check LOGIN PASSWORD 'Check_pass1'; END IF; END $$");
        }
        String request = "{\"jdbcType\":\"postgresql\",\"jdbcUrl\":\"jdbc:postgresql://127.0.0.1:5432/manager\","
            + "\"user\":\"exec_check\",\"password\":\"%s\"}";
        JsonNode ok = post("/connection/test_jdbc", String.format(request, "Check_pass1"));
        assertEquals("SUCCEED", ok.path("result").asText(), ok.toString());
        assertEquals("COMPLETE", ok.path("state").asText(), ok.toString());

        JsonNode refused = post("/connection/test_jdbc", String.format(request, "Wrong_pass1"));
        assertEquals("FAILED", refused.path("result").asText(), refused.toString());
        assertTrue(refused.path("errorCode").asText().endsWith("13"), refused.toString());
    }

    private static JsonNode post(String path, String body) {
        return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body)));
    }

    private static JsonNode get(String path) {
        return send(HttpRequest.newBuilder(URI.create(base + path)).GET());
    }

    private static JsonNode send(HttpRequest.Builder request) {
        try {
            HttpResponse<String> response =
                http.send(request.timeout(Duration.ofSeconds(60)).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, response.statusCode(), response.body());
            return JSON.readTree(response.body());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(200);
        }
    }
}
