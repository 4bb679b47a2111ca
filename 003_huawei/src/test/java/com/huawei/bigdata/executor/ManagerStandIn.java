package com.huawei.bigdata.executor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;

/**
 * The manager on 127.0.0.1 for the executor's tests: a Kerberos KDC (Apache Kerby), the CAS login
 * on https port 20009 (SPNEGO with the user's keytab opens a session) and the manager's web API on
 * https port 28443 (ports the executor's code fixes). Answers are made by the handlers the tests
 * register; every request that reaches the web API is recorded.
 */
final class ManagerStandIn {
    /**
     * Realm appended to every principal the KDC creates, and the default realm in the written
     * krb5.conf.
     */
    static final String REALM = "EXAMPLE.COM";

    /**
     * Password of both PKCS12 files and of the private key; keytool, load and store must all agree
     * on it.
     */
    private static final String STORE_PASSWORD = "changeit";

    private final Path dir;

    private final SimpleKdcServer kdc;

    private final SSLContext ssl;

    /**
     * Filled only once a server has started, so stop stops just those.
     */
    private final List<HttpsServer> servers = new ArrayList<>();

    /**
     * Session ids issued by casLogin and read by web; the two servers run their handlers on their
     * own threads, hence the concurrent set.
     */
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    /**
     * Handlers keyed as "METHOD path", path without query, e.g. "POST /web/x"; statuses uses the
     * same key.
     */
    private final Map<String, Function<Request, String>> routes = new ConcurrentHashMap<>();

    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    /**
     * Every request that passed the session check, in arrival order, including those answered 404;
     * tests can read it while the servers append.
     */
    final List<Request> requests = new CopyOnWriteArrayList<>();

    /**
     * Files served without login under https://127.0.0.1:28443/store/: the ops scripts' store and
     * the OBS bucket "store" (path-style).
     */
    final Map<String, byte[]> store = new ConcurrentHashMap<>();

    /** One request to the web API: method, path with query, body. */
    static final class Request {
        final String method;

        /**
         * Raw path and query, e.g. "/web/a?x=1", or just the path when there is no query.
         */
        final String path;

        final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    /**
     * Sets up TLS and the KDC but opens no HTTP port; start does that.
     */
    ManagerStandIn(Path dir) throws Exception {
        this.dir = dir;
        Files.createDirectories(dir);
        // the trust store first: the JVM's default TLS context reads it once
        Path keyStore = dir.resolve("manager.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
            "-genkeypair", "-alias", "manager", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname",
            "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore",
            keyStore.toString(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).redirectErrorStream(true)
            .start();
        // Drains the merged output so keytool cannot block on a full pipe before waitFor returns.
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        // An empty store holding only the public certificate, so clients trust exactly this
        // self-signed key.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("manager", keys.getCertificate("manager"));
        Path trustStore = dir.resolve("trust.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            trust.store(out, STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        // Server-side context: the key manager from the keytool store, with default trust managers
        // and randomness (the two nulls).
        ssl = SSLContext.getInstance("TLSv1.2");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Unlike the fixed HTTPS ports, the KDC port is picked at run time and written into
        // krb5.conf below.
        int kdcPort = freePort();
        kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir.toFile());
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm(REALM);
        // TCP only; udp_preference_limit = 1 in krb5.conf makes Java Kerberos clients use TCP as
        // well.
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(kdcPort);
        kdc.init();
        kdc.start();
        Path krb5 = dir.resolve("krb5.conf");
        Files.writeString(krb5, "[libdefaults]\n default_realm = " + REALM + "\n udp_preference_limit = 1\n"
            + " dns_lookup_kdc = false\n dns_lookup_realm = false\n rdns = false\n\n[realms]\n " + REALM
            + " = {\n  kdc = 127.0.0.1:" + kdcPort + "\n }\n");
        System.setProperty("java.security.krb5.conf", krb5.toString());
    }

    /** Creates the principal (name without realm) and writes its keytab to the file. */
    void keytab(String principal, File keytab) throws Exception {
        kdc.createPrincipal(principal + "@" + REALM, "pw-" + UUID.randomUUID());
        Files.deleteIfExists(keytab.toPath());
        kdc.exportPrincipal(principal + "@" + REALM, keytab);
    }

    /** The web API answers a method and path (without query) with what the handler gives. */
    void route(String method, String path, Function<Request, String> handler) {
        route(method, path, 200, handler);
    }

    /** The same, with the given HTTP status. */
    void route(String method, String path, int status, Function<Request, String> handler) {
        // A second call for the same method and path replaces both handler and status.
        routes.put(method + " " + path, handler);
        statuses.put(method + " " + path, status);
    }

    /**
     * Call once, after the constructor; creating a server on 20009 or 28443 throws if that port is
     * already bound.
     */
    void start() throws Exception {
        File serviceKeytab = dir.resolve("http.keytab").toFile();
        // One keytab holds the service keys for both host names a client may put in the SPNEGO
        // service name.
        kdc.createPrincipal("HTTP/127.0.0.1@" + REALM, "pw-" + UUID.randomUUID());
        kdc.createPrincipal("HTTP/localhost@" + REALM, "pw-" + UUID.randomUUID());
        kdc.getKadmin().exportKeytab(serviceKeytab, List.of("HTTP/127.0.0.1@" + REALM, "HTTP/localhost@" + REALM));
        Subject service = new Subject();
        // Logs the service in as an acceptor only; with principal "*" it may accept tokens for
        // either key in the keytab.
        new LoginContext("cas", service, null, acceptor(serviceKeytab.getPath())).login();

        HttpsServer cas = HttpsServer.create(new InetSocketAddress("127.0.0.1", 20009), 0);
        cas.setHttpsConfigurator(new HttpsConfigurator(ssl));
        cas.createContext("/cas/", exchange -> casLogin(exchange, service));
        HttpsServer web = HttpsServer.create(new InetSocketAddress("127.0.0.1", 28443), 0);
        web.setHttpsConfigurator(new HttpsConfigurator(ssl));
        web.createContext("/web/", this::web);
        web.createContext("/store/", exchange -> {
            // The path after "/store/" is the key, e.g. "/store/bucket/a.sh" reads "bucket/a.sh";
            // no session is checked here.
            byte[] file = store.get(exchange.getRequestURI().getPath().substring("/store/".length()));
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (file != null) {
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(file.length));
            }
            // A length of -1 sends no body: used for 404 and for HEAD, which still gets the file's
            // Content-Length.
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null || head ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (file != null && !head) {
                    out.write(file);
                }
            }
        });
        for (HttpsServer server : List.of(cas, web)) {
            server.start();
            servers.add(server);
        }
    }

    void stop() {
        // A delay of 0 closes the servers without waiting for open exchanges.
        servers.forEach(server -> server.stop(0));
        try {
            kdc.stop();
        } catch (Exception e) {
            // already down
        }
    }

    /**
     * Handles any method and path under /cas/ in a single round: the one token must establish the
     * context, otherwise the reply is 401 with a Negotiate challenge.
     */
    private void casLogin(HttpExchange exchange, Subject service) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Negotiate ")) {
            byte[] token = Base64.getDecoder().decode(authorization.substring("Negotiate ".length()));
            try {
                // Runs as the service subject so the acceptor keys from the keytab login are
                // found; the null credential means the default acceptor credential.
                String user = Subject.doAs(service, (PrivilegedExceptionAction<String>) () -> {
                    GSSContext context = GSSManager.getInstance().createContext((GSSCredential) null);
                    context.acceptSecContext(token, 0, token.length);
                    return context.isEstablished() ? context.getSrcName().toString() : null;
                });
                if (user != null) {
                    String session = UUID.randomUUID().toString();
                    sessions.add(session);
                    // Cookies are not bound to a port, so the browser-side client sends this one
                    // to the web server on 28443 too.
                    exchange.getResponseHeaders().add("Set-Cookie", "CASTGC=" + session + "; Path=/; Secure");
                    reply(exchange, 200, "{}");
                    return;
                }
            } catch (Exception e) {
                // refused below
            }
        }
        exchange.getResponseHeaders().add("WWW-Authenticate", "Negotiate");
        reply(exchange, 401, "");
    }

    private void web(HttpExchange exchange) throws IOException {
        // every Cookie header counts: a redirected call sends the language in one of its own
        String cookie = String.join("; ", exchange.getRequestHeaders().getOrDefault("Cookie", List.of()));
        // Takes the CASTGC value up to the next ';', e.g. "lang=en; CASTGC=abc; x=1" gives "abc";
        // without CASTGC the pattern does not match and the whole cookie string, which is no
        // session, is left.
        String session = cookie == null ? "" : cookie.replaceFirst(".*CASTGC=([^;]*).*", "$1");
        if (!sessions.contains(session)) {
            reply(exchange, 401, "");
            return;
        }
        // The body is read before routing so each recorded request carries it, even one answered
        // 404.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), query == null ? path : path + "?" + query, body);
        requests.add(request);
        // The lookup ignores the query, so "/web/a?x=1" uses the handler for "/web/a".
        Function<Request, String> handler = routes.get(request.method + " " + path);
        if (handler != null) {
            reply(exchange, statuses.get(request.method + " " + path), handler.apply(request));
        } else if ("/web/".equals(path)) {
            reply(exchange, 200, "");
        } else {
            reply(exchange, 404, "");
        }
    }

    /**
     * Every reply, even a 401, is labelled JSON; an empty body is sent with length -1, i.e. no
     * body.
     */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Gives the same single Krb5LoginModule entry for any application name, including "cas".
     */
    private static Configuration acceptor(String keytab) {
        return new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                Map<String, String> options = new HashMap<>();
                options.put("useKeyTab", "true");
                options.put("keyTab", keytab);
                options.put("principal", "*");
                options.put("storeKey", "true");
                options.put("doNotPrompt", "true");
                // Acceptor only: no ticket is requested from the KDC at login.
                options.put("isInitiator", "false");
                return new AppConfigurationEntry[] {new AppConfigurationEntry(
                    "com.sun.security.auth.module.Krb5LoginModule", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                    options)};
            }
        };
    }

    /**
     * The OS picks a free ephemeral port; the socket is closed before returning so the caller can
     * bind that port.
     */
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
