package com.huawei.bigdata.om.common.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.common.TestKdc;
import com.huawei.bigdata.om.common.auth.Krb5Configuration;
import com.huawei.bigdata.om.common.utils.RootKeyGen;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * CallApiByKeytabAuthMain against a loopback HTTPS server that stands in for the web API on
 * 127.0.0.1:28443: it opens a session for a valid SPNEGO token and then answers the REST call.
 */
class CallApiByKeytabAuthMainTest {
    private static final String STORE_PASSWORD = "changeit";

    private static HttpsServer server;

    private static Path dir;

    /**
     * Session ID to client principal name, added when a Negotiate token is accepted and looked up
     * for each later request.
     */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    /**
     * One entry per request made with a known session: principal, method, path and body joined by
     * spaces; the tests read the newest entry or the count.
     */
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void startWebApi() throws Exception {
        dir = Files.createTempDirectory("webapi");
        TestKdc kdc = TestKdc.get();
        Subject serverSubject = new Subject();
        new LoginContext("web", serverSubject, null, new Krb5Configuration(
            kdc.keytab("HTTP/127.0.0.1").getAbsolutePath(), "HTTP/127.0.0.1@" + TestKdc.REALM)).login();

        Path keyStore = dir.resolve("web.p12");
        run("keytool", "-genkeypair", "-alias", "web", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
            "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore",
            keyStore.toString(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (var in = Files.newInputStream(keyStore)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("web", keys.getCertificate("web"));
        Path trustStore = dir.resolve("trust.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLSv1.2");
        ssl.init(kmf.getKeyManagers(), null, null);

        // the client reads the trust store and its encrypted password from these settings
        System.setProperty("crypt_key_dir", dir.resolve("keys").toString());
        RootKeyGen.main(new String[0]);
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", CrypterUtil.encrypt(STORE_PASSWORD));

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 28443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/web/", exchange -> handle(exchange, serverSubject));
        server.start();
    }

    @AfterAll
    static void stopWebApi() {
        server.stop(0);
        // Only the trust store settings are cleared; the KDC and java.security.krb5.conf stay for
        // the rest of the JVM.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    private static void handle(HttpExchange exchange, Subject serverSubject) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        // A header such as a=1; SESSION=abc; b=2 gives abc; a header without SESSION is returned
        // whole, matches no key and falls through to the token check.
        String session = cookie == null ? null : cookie.replaceFirst(".*SESSION=([^;]*).*", "$1");
        if (session != null && SESSIONS.containsKey(session)) {
            REQUESTS.add(SESSIONS.get(session) + " " + exchange.getRequestMethod() + " "
                + exchange.getRequestURI().getPath() + " " + body);
            reply(exchange, 200, "{\"clusters\":[{\"id\":1,\"name\":\"test\"}]}");
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Negotiate ")) {
            byte[] token = Base64.getDecoder().decode(authorization.substring("Negotiate ".length()));
            try {
                String user = Subject.doAs(serverSubject, (PrivilegedExceptionAction<String>) () -> {
                    // Null credentials let the acceptor use the defaults, which under doAs come
                    // from serverSubject; a token that needs no reply establishes the context in
                    // one step.
                    GSSContext context = GSSManager.getInstance().createContext((GSSCredential) null);
                    context.acceptSecContext(token, 0, token.length);
                    return context.isEstablished() ? context.getSrcName().toString() : null;
                });
                if (user != null) {
                    String id = UUID.randomUUID().toString();
                    SESSIONS.put(id, user);
                    // Path=/web makes the client send the cookie with each later /web/ request;
                    // Secure limits it to HTTPS.
                    exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + id + "; Path=/web; Secure");
                    reply(exchange, 200, "{}");
                    return;
                }
            } catch (Exception e) {
                // refused below
            }
        }
        // A missing header, another scheme or a token the GSS context rejects all end here with a
        // Negotiate challenge.
        exchange.getResponseHeaders().add("WWW-Authenticate", "Negotiate");
        reply(exchange, 401, "");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // For HttpServer, -1 means no body while 0 would mean chunked, so an empty reply passes
        // -1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    void keytabLoginThenRestCalls() throws Exception {
        String keytab = TestKdc.get().keytab("apiuser").getAbsolutePath();

        String out = runMain("apiuser", keytab, "127.0.0.1", "GET", "api/v2/clusters", "{}");
        assertTrue(out.contains("{\"clusters\":[{\"id\":1,\"name\":\"test\"}]}"), out);

        runMain("apiuser", keytab, "127.0.0.1", "POST", "api/v2/clusters/1/services", "{\"name\":\"HDFS\"}");
        // The test expects the path under /web/, the body unchanged and the principal taken from
        // the session.
        assertEquals("apiuser@" + TestKdc.REALM + " POST /web/api/v2/clusters/1/services {\"name\":\"HDFS\"}",
            REQUESTS.get(REQUESTS.size() - 1));
    }

    @Test
    void keytabOfAnotherUserIsRefused() throws Exception {
        // The keytab is exported for otheruser while main logs in as apiuser; the test expects
        // "Login failed." and no session request recorded.
        String keytab = TestKdc.get().keytab("otheruser").getAbsolutePath();
        int before = REQUESTS.size();

        String out = runMain("apiuser", keytab, "127.0.0.1", "GET", "api/v2/clusters", "{}");
        assertTrue(out.contains("Login failed."), out);
        assertEquals(before, REQUESTS.size());
    }

    private static String runMain(String... args) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is swapped to capture what main prints and restored in finally even if main
        // throws.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            CallApiByKeytabAuthMain.main(args);
        } finally {
            System.setOut(original);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void run(String tool, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = Path.of(System.getProperty("java.home"), "bin", tool).toString();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the tool cannot block on a full pipe; a
        // nonzero exit fails the test with that output.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
    }
}
