package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpSession;
import javax.ws.rs.core.MediaType;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.cxf.jaxrs.impl.MetadataMap;
import org.apache.cxf.jaxrs.provider.json.JSONProvider;
import org.wcc.framework.business.service.ServiceProxyFactory;
import org.wcc.framework.business.service.server.ServiceServer;
import org.wcc.framework.util.encrypt.CrypterFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zennorex.extern.fms.service.IFmsRpcService;

/**
 * The console and the servers it calls, once per test JVM: the IAM stand-in (whose RPC server also
 * serves the PMS of 041, found through META-INF/services), a loopback manager (JDK HTTP server) that
 * answers the controller's, ACS's and AOS's calls a test gives it (the controller's at the address of
 * the console's settings, 127.0.0.1:20008, while the real controller does not run), and the console in
 * its embedded Tomcat.
 * The FMS of 042 starts on request in its own JVM, as the README starts it.
 */
public final class ConsoleHarness {
    public static final String USER = "admin";

    public static final String PASSWORD = "Admin@12345";

    public static final String BASIC =
        "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));

    /** Path (as the manager gets it) to content type and body. */
    private static final Map<String, String[]> ANSWERS = new ConcurrentHashMap<>();

    /** "METHOD path?query" of each call the loopback manager got. */
    public static final List<String> MANAGER_CALLS = Collections.synchronizedList(new ArrayList<>());

    private static String web;

    private static int rpcPort;

    private static HttpServer controllerPort;

    /** The console's web app in its Tomcat. */
    private static Context context;

    private static Process fms;

    /** The account service of 014 (acs.rest.server.url of its acs.properties). */
    private static final String ACS = "http://127.0.0.1:21760/acs";

    private static Process acs;

    private static IFmsRpcService fmsRpc;

    private static int fmsThriftPort;

    private final HttpClient http = HttpClient.newHttpClient();

    private String cookie;

    private String token;

    private ConsoleHarness() {
    }

    /** Starts what is not running yet and signs in the IAM user with HTTP basic. */
    public static synchronized ConsoleHarness login() throws Exception {
        if (web == null) {
            start();
        }
        ConsoleHarness session = new ConsoleHarness();
        HttpResponse<String> login = session.http.send(HttpRequest.newBuilder(URI.create(web + "/api/v2/session/login_check"))
            .header("Authorization", BASIC).header("Accept", "application/json")
            .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, login.statusCode(), login.body());
        Matcher token = Pattern.compile("\"token\":\"([^\"]+)\"").matcher(login.body());
        assertTrue(token.find(), login.body());
        session.token = token.group(1);
        session.cookie = login.headers().allValues("Set-Cookie").stream()
            .filter(c -> c.startsWith("JSESSIONID=")).map(c -> c.substring(0, c.indexOf(';')))
            .reduce((a, b) -> b).orElseThrow() + "; token=" + session.token;
        return session;
    }

    private static void start() throws Exception {
        Path keys = Files.createDirectories(Paths.get(System.getenv("OM_TOMCAT_HOME")).resolveSibling("keys"));
        System.setProperty("crypt_key_dir", keys.toString());
        CrypterFactory.getCrypter("AES_CBC").genRootKey();
        System.setProperty("iam_init_admin_user", USER);
        System.setProperty("iam_init_admin_password", PASSWORD);
        rpcPort = freePort();
        System.setProperty("rpc_client_remotePort_security", String.valueOf(rpcPort));
        System.setProperty("monitor_port", String.valueOf(rpcPort));
        ServiceServer rpc = new ServiceServer(new InetSocketAddress("127.0.0.1", rpcPort));
        rpc.start();

        HttpServer manager = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        manager.createContext("/", ConsoleHarness::manager);
        manager.start();
        String managerUrl = "http://127.0.0.1:" + manager.getAddress().getPort();
        answer("/clusters/ws_get", "application/xml", "127.0.0.1:28443");
        answer("/acs/user/xml/reminddays", "application/json",
            "{\"resultCode\":0,\"remindPwd\":false,\"remindDays\":\"90\"}");
        managerAtControllerPort();
        System.setProperty("acs.rest.server.url", managerUrl + "/acs");
        System.setProperty("aos.rest.server.url", managerUrl + "/aos");

        int port = freePort();
        Tomcat tomcat = WebConsoleMain.start(port);
        context = (Context) tomcat.getHost().findChild(WebConsoleMain.CONTEXT_PATH);
        web = "http://127.0.0.1:" + port + "/web";
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                tomcat.stop();
                tomcat.destroy();
            } catch (Exception e) {
                // the JVM ends anyway
            }
            manager.stop(0);
            freeControllerPort();
            rpc.stop();
            if (fms != null) {
                fms.destroy();
            }
        }));
    }

    /** The loopback manager answers the calls a test gave it an answer for, else 404. */
    private static void manager(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String query = exchange.getRequestURI().getRawQuery();
        MANAGER_CALLS.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        exchange.getRequestBody().readAllBytes();
        String[] answer = ANSWERS.get(path);
        byte[] bytes = answer == null ? new byte[0] : answer[1].getBytes(StandardCharsets.UTF_8);
        if (answer != null) {
            exchange.getResponseHeaders().set("Content-Type", answer[0]);
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The loopback manager at the controller's address of the console's settings (127.0.0.1:20008),
     * while no real controller (ControllerProcess) serves it.
     */
    public static synchronized void managerAtControllerPort() throws IOException {
        if (controllerPort == null) {
            controllerPort = HttpServer.create(new InetSocketAddress("127.0.0.1", 20008), 0);
            controllerPort.createContext("/", ConsoleHarness::manager);
            controllerPort.start();
        }
    }

    /** Frees the controller's port for the real controller. */
    public static synchronized void freeControllerPort() {
        if (controllerPort != null) {
            controllerPort.stop(0);
            controllerPort = null;
        }
    }

    /** What the loopback manager answers at path. */
    public static void answer(String path, String type, String body) {
        ANSWERS.put(path, new String[] {type, body});
    }

    /** Drops the answer at path (the call gets 404). */
    public static void forget(String path) {
        ANSWERS.remove(path);
    }

    /**
     * What the loopback AOS (under /aos of the loopback manager) answers at path: the bean as JSON,
     * written by CXF's JSON provider, which the console's AOS client reads with.
     */
    public static void answerAos(String path, Object bean) throws IOException {
        JSONProvider<Object> json = new JSONProvider<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        json.writeTo(bean, bean.getClass(), bean.getClass(), new Annotation[0], MediaType.APPLICATION_JSON_TYPE,
            new MetadataMap<>(), out);
        answer("/aos" + path, MediaType.APPLICATION_JSON, out.toString(StandardCharsets.UTF_8));
    }

    /** The session of this login in the console's Tomcat. */
    public HttpSession session() throws IOException {
        return context.getManager().findSession(cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'))).getSession();
    }

    /** The org.wcc RPC port of the IAM and PMS stand-ins. */
    public static int rpcPort() {
        return rpcPort;
    }

    /**
     * Starts 042's FmsModule in its own JVM (its settings, schema and static data; $OMS_DATA_PATH
     * under target/om) on free ports, and points the console at it; returns its RPC service.
     */
    public static synchronized IFmsRpcService startFms() throws Exception {
        if (fmsRpc != null) {
            return fmsRpc;
        }
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager", "manager");
             Statement st = conn.createStatement()) {
            st.execute(resource("/fms/fms_schema.sql"));
            st.execute(resource("/fms/fms_static_data.sql"));
        }
        Path data = Paths.get(System.getenv("OM_TOMCAT_HOME")).resolveSibling("fms-data");
        Files.createDirectories(data.resolve("fms"));
        for (String name : new String[] {"customization.properties", "urlConfig.properties", "alarmConfig.properties",
            "fms_pluginconfig.xml"}) {
            Files.writeString(data.resolve("fms").resolve(name), resource("/fms/" + name));
        }
        // 042's settings, not the console's app.properties that comes first on the class path
        Path settings = data.resolve("app.properties");
        Enumeration<URL> all = ConsoleHarness.class.getClassLoader().getResources("app.properties");
        while (all.hasMoreElements()) {
            URL url = all.nextElement();
            if (url.toString().contains("042_service")) {
                try (InputStream in = url.openStream()) {
                    Files.write(settings, in.readAllBytes());
                }
            }
        }
        int fmsRpcPort = freePort();
        fmsThriftPort = freePort();
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", classPath, "-Dwcc.app.properties=" + settings, "-Drpc_server_port=" + fmsRpcPort,
            "-Dthrift_server_port=" + fmsThriftPort, "com.zennorex.fms.service.main.FmsModule");
        builder.environment().put("OMS_DATA_PATH", data.toString());
        builder.environment().put("OMS_RUN_PATH", data.toString());
        builder.environment().put("GAUSSDATA", data.resolve("gauss/data").toString());
        builder.redirectErrorStream(true).redirectOutput(data.resolve("fms.log").toFile());
        fms = builder.start();
        IFmsRpcService rpc = (IFmsRpcService) ServiceProxyFactory.lookup(IFmsRpcService.class, "127.0.0.1", fmsRpcPort, false);
        long end = System.currentTimeMillis() + 60000L;
        while (true) {
            try {
                if (rpc.heartBeat().getErrorCode() == 0) {
                    break;
                }
            } catch (RuntimeException e) {
                if (!fms.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("FMS did not start: see " + data.resolve("fms.log"), e);
                }
            }
            Thread.sleep(200L);
        }
        System.setProperty(IFmsRpcService.class.getName(), "127.0.0.1:" + fmsRpcPort);
        fmsRpc = rpc;
        return rpc;
    }

    /**
     * Starts the account service of 014 in its own JVM as 014's tests start it (AcsStandIns: the
     * in-memory LDAP, stubs' AcsHosts (KDC, AOS) and FMS on loopback and the service from its main, with the
     * environment of 014's surefire setup; 014 built in this checkout), waits until it answers for
     * its administrator, and points the console at it.
     */
    public static synchronized void startAcs() throws Exception {
        if (acs != null) {
            return;
        }
        web(); // the console's start points it at the loopback manager; the ACS address comes after
        Path module = Paths.get(System.getProperty("user.dir")).toAbsolutePath().resolveSibling("014_acs");
        Path data = Paths.get(System.getenv("OM_TOMCAT_HOME")).resolveSibling("acs");
        String keys = Files.createDirectories(data.resolve("keys")).toString();
        String classPath = module.resolve("target/test-classes") + File.pathSeparator + module.resolve("target/classes")
            + File.pathSeparator + Files.readString(module.resolve("target/standin.classpath")).trim();
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", classPath, "-Dcrypt_key_dir=" + keys,
            "com.huawei.bigdata.om.acs.security.acs.service.AcsStandIns").directory(module.toFile());
        Map<String, String> env = builder.environment();
        env.keySet().removeAll(List.of("OM_TOMCAT_HOME", "OMS_RUN_PATH", "BIGDATA_MANAGER_DATA_HOME"));
        env.put("CONTROLLER_HOME", module.resolve("src/main/resources/controller-home").toString());
        env.put("CONTROLLER_CONF_HOME", module.resolve("src/main/resources") + File.separator);
        env.put("ACS_LDAP_BINDPW", "acs-ldap-secret");
        env.put("BIGDATA_DATA_HOME", data.resolve("bigdata-data").toString());
        env.put("JAVA_OPTS", "-Dcrypt_key_dir=" + keys);
        builder.redirectErrorStream(true).redirectOutput(data.resolve("acs.log").toFile());
        acs = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(acs::destroy));
        HttpClient client = HttpClient.newHttpClient();
        HttpRequest admin = HttpRequest.newBuilder(URI.create(ACS + "/user/xml/queryuser?username=admin&lan=en-us")).build();
        long end = System.currentTimeMillis() + 120000L;
        while (true) {
            try {
                if (client.send(admin, HttpResponse.BodyHandlers.ofString()).body().contains("<userName>admin</userName>")) {
                    break;
                }
            } catch (IOException e) {
                // not listening yet
            }
            if (!acs.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("ACS did not start: see " + data.resolve("acs.log"));
            }
            Thread.sleep(500L);
        }
        System.setProperty("acs.rest.server.url", ACS);
    }

    /** The port of the FMS Thrift service the agents send alarms to. */
    public static int fmsThriftPort() {
        return fmsThriftPort;
    }

    public HttpResponse<String> get(String path) throws IOException, InterruptedException {
        return send(request(path).GET());
    }

    public HttpResponse<String> post(String path, String json) throws IOException, InterruptedException {
        return send(request(path).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    public HttpResponse<String> put(String path, String json) throws IOException, InterruptedException {
        return send(request(path).header("Content-Type", "application/json")
            .PUT(HttpRequest.BodyPublishers.ofString(json)));
    }

    public HttpResponse<String> delete(String path, String json) throws IOException, InterruptedException {
        return send(request(path).header("Content-Type", "application/json")
            .method("DELETE", HttpRequest.BodyPublishers.ofString(json)));
    }

    /** A request of this session (cookie and CSRF token) to a path under /web. */
    public HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(URI.create(web + path)).header("Cookie", cookie)
            .header("X-HW-FI-Auth-Token", token).header("Accept", "application/json");
    }

    /** Downloads a zip as a browser's link does (the session's token in the query): its entries' names and text. */
    public String downloadZip(String path, String accept) throws IOException, InterruptedException {
        HttpResponse<byte[]> zip = http.send(request(path + "&token=" + token).setHeader("Accept", accept).GET().build(),
            HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, zip.statusCode());
        StringBuilder content = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.body()))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                content.append(entry.getName()).append('\n').append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return content.toString();
    }

    public HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
        // a connection of its own: after a REST v2 error answer the console drops the connection (the
        // handlers of ExceptionHandlerAdvice take Object... args, which no argument resolver fills)
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = ConsoleHarness.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The console's address, http://127.0.0.1:PORT/web, once it runs. */
    public static synchronized String web() throws Exception {
        if (web == null) {
            start();
        }
        return web;
    }
}
