/*
 * Starts one Knox gateway for all tests. Its topology puts the HWS Shiro filter and realm in front
 * of five dispatches, each pointing at a loopback backend started here. Jetty backends are
 * collected in BACKENDS and JDK HttpServer backends in FIXED_LENGTH_BACKENDS, and all of them are
 * stopped after the tests together with the gateway. Tests send requests through the shared CLIENT
 * via get and compare statuses, headers and rewritten bodies. The gateway and its token cache are
 * shared, so tests must not depend on the order they run in.
 */
package com.huawei.bigdata.knox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The plug-ins of 012 in Knox's gateway: the HWS authentication (Shiro filter and realm) in front
 * of the five web UI dispatches, each proxying a loopback backend that serves pages made here.
 */
public class KnoxPluginsTest {
  /**
   * Starts with "token-", which the fake authentication backend accepts.
   */
  private static final String TOKEN = "token-1";
  /**
   * The prefix the fi dispatch writes in front of the manager's root-relative paths.
   */
  private static final String FI = "/mrs/api-gateway/cluster-local/webui/fi/";
  private static final List<Server> BACKENDS = new ArrayList<>();
  private static final List<HttpServer> FIXED_LENGTH_BACKENDS = new ArrayList<>();
  /**
   * Counts calls to the authentication backend. It is atomic because Jetty threads increment it
   * while the test thread reads it.
   */
  private static final AtomicInteger AUTH_CALLS = new AtomicInteger();
  private static final HttpClient CLIENT = HttpClient.newHttpClient();
  private static KnoxTestGateway gateway;
  /**
   * Kept because nmweb paths carry the node manager's host and port as path segments.
   */
  private static int nmPort;

  /**
   * A lambda form for the Jetty backends' page handlers.
   */
  interface Page {
    void serve(HttpServletRequest request, HttpServletResponse response) throws IOException;
  }

  @BeforeAll
  static void start() throws Exception {
    // Accepts only a token with the "token-" prefix and a body of exactly clusterId=cluster-local,
    // matching the clusterId the filter is configured with; anything else gets 403.
    Server auth = backend("127.0.0.1", 0, (req, resp) -> {
      AUTH_CALLS.incrementAndGet();
      String body = IOUtils.toString(req.getInputStream(), StandardCharsets.UTF_8);
      String token = req.getHeader("X-Auth-Token");
      boolean ok = token != null && token.startsWith("token-") && body.equals("clusterId=cluster-local");
      send(resp, ok ? 200 : 403, "application/json", ok ? "{\"user\":\"admin\"}" : "{\"error\":\"refused\"}");
    });
    // the manager's pages come with a fixed length, which the rewritten pages no longer have
    HttpServer fi = fixedLengthBackend(exchange -> {
      String path = exchange.getRequestURI().getPath();
      if (path.startsWith("/cas/login")) {
        // One cookie is scoped to /cas and must have its Path rewritten to the dispatch prefix;
        // the cookie scoped to / must pass unchanged.
        exchange.getResponseHeaders().add("Set-Cookie", "casSessionId=s1; Path=/cas; HttpOnly");
        exchange.getResponseHeaders().add("Set-Cookie", "theme=dark; Path=/");
        send(exchange, "text/html", "<form id=\"fm1\" action=\"/cas/login?service=https%3A%2F%2F127.0.0.1%3A28443%2Fweb%2F\" method=\"post\"></form>");
      } else if ("DELETE".equals(exchange.getRequestMethod())) {
        // Echoes the path and body, so the DELETE test can see both reach the backend.
        send(exchange, "text/plain", "deleted " + path + " " + IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
      } else {
        // Paths ending in .js are served as JavaScript and pass without a token through
        // iamExceptedURIType. The page mixes root-relative links, which get prefixed, with an
        // absolute external link, which must become "#".
        send(exchange, path.endsWith(".js") ? "application/javascript" : "text/html",
            "<html><head><script src=\"/web/js/app.js\"></script></head><body>"
            + "<a href=\"/web/hosts.html\">hosts</a> <a href=\"https://example.invalid/doc\">doc</a></body></html>");
      }
    });
    // the standby ResourceManager: nothing listens on the active one (127.0.0.1) at this port
    int rmPort = KnoxTestGateway.freePort();
    // The links carry a bare and a dotted host name, both of which must be stripped. The kill
    // button must end up hidden, and the echoed request URI shows which path reached the standby.
    backend("127.0.0.2", rmPort, (req, resp) -> send(resp, 200, "text/html", "<html><a href=\"http://node-master2:" + rmPort
        + "/cluster/apps\">apps</a><a href=\"http://node-master2.example.invalid:" + rmPort + "/cluster/nodes\">nodes</a>"
        + "<button onclick=\"confirmAction()\">Kill Application</button> " + req.getRequestURI() + "</html>"));
    // The root-relative stylesheet must be prefixed with the nmweb host/port segments, and the
    // absolute link to the RM port must become an rmweb link.
    Server nm = backend("127.0.0.1", 0, (req, resp) -> send(resp, 200, "text/html", "<html><link href=\"/static/nm.css\"/>"
        + "<a href=\"http://127.0.0.1:8088/cluster\">rm</a> " + req.getRequestURI() + "</html>"));
    nmPort = port(nm);
    HttpServer jh = fixedLengthBackend(exchange -> send(exchange, "text/html", "<html><a href=\"/jobhistory/job/job_1_0001\">job</a></html>"));
    // The absolute link to the job history port must be rewritten to the jobhistoryweb dispatch.
    Server spark = backend("127.0.0.1", 0, (req, resp) -> send(resp, 200, "text/html",
        "<html><a href=\"http://127.0.0.1:19888/jobhistory/job/job_1_0001\">mr</a></html>"));

    String topology = "<topology><gateway><provider><role>authentication</role><name>ShiroProvider</name><enabled>true</enabled>"
        + param("main.hwsRealm", HWSRealm.class.getName())
        + param("main.hwsFilter", HWSAuthenticationFilter.class.getName())
        + param("main.hwsFilter.serviceMgrAddr", "http://127.0.0.1:" + port(auth))
        + param("main.hwsFilter.clusterId", "cluster-local")
        + param("main.hwsFilter.iamExceptedURIType", "js;css")
        + param("urls./**", "hwsFilter")
        + "</provider><provider><role>identity-assertion</role><name>Default</name><enabled>true</enabled></provider></gateway>"
        + service("FI", fi.getAddress().getPort()) + service("RMWEB", rmPort) + service("NMWEB", nmPort)
        + service("JOBHISTORYWEB", jh.getAddress().getPort()) + service("SPARKHISTORYWEB", port(spark)) + "</topology>";
    gateway = KnoxTestGateway.start(topology, "fi/1.0.0", "rmweb/1.0.0", "nmweb/1.0.0", "jobhistoryweb/1.0.0",
        "sparkhistoryweb/1.0.0");
  }

  @AfterAll
  static void stop() throws Exception {
    // gateway stays null if start failed part way; the backends already started are still stopped
    // below.
    if (gateway != null) {
      gateway.close();
    }
    for (Server backend : BACKENDS) {
      backend.stop();
    }
    for (HttpServer backend : FIXED_LENGTH_BACKENDS) {
      // A delay of 0 stops the server without waiting for open exchanges.
      backend.stop(0);
    }
  }

  @Test
  void hwsAuthenticationChecksTokensWithTheServiceManager() throws Exception {
    // The count is taken relative to its current value because other tests may already have called
    // the backend.
    int calls = AUTH_CALLS.get();
    // A token the gateway has not seen yet costs exactly one call.
    assertEquals(200, get("/fi/web/index.html", "token-auth", null).statusCode());
    assertEquals(calls + 1, AUTH_CALLS.get());
    // the same token again within auth_token_cache_seconds is not checked again
    assertEquals(200, get("/fi/web/hosts.html", "token-auth", null).statusCode());
    assertEquals(calls + 1, AUTH_CALLS.get());
    // js and css pass as the default user without a token
    assertEquals(200, get("/fi/web/js/app.js", null, null).statusCode());
    // Without a token, a page that is not js or css gets 401 and this challenge header.
    HttpResponse<String> noToken = get("/fi/web/index.html", null, null);
    assertEquals(401, noToken.statusCode());
    assertEquals("AuthType realm=\"application\"", noToken.headers().firstValue("WWW-Authenticate").orElse(null));
    // a token the service manager refuses gets the service's status
    assertEquals(403, get("/fi/web/index.html", "refused", null).statusCode());
    assertEquals(calls + 2, AUTH_CALLS.get());
  }

  @Test
  void fiDispatchRewritesTheManagerUi() throws Exception {
    HttpResponse<String> page = get("/fi/web/index.html", TOKEN, null);
    assertEquals("<html><head><script src=\"" + FI + "web/js/app.js\"></script></head><body><a href=\"" + FI
        + "web/hosts.html\">hosts</a> <a href=\"#\">doc</a></body></html>", page.body());

    // The cftk cookie's value is appended to the form action as &cftk=csrf-1, while JSESSIONID is
    // not copied into the action.
    HttpResponse<String> login = get("/fi/cas/login?service=https%3A%2F%2F127.0.0.1%3A28443%2Fweb%2F", TOKEN,
        "cftk=csrf-1; JSESSIONID=x");
    assertEquals("<form id=\"fm1\" action=\"" + FI + "cas/login?service=https%3A%2F%2F127.0.0.1%3A28443%2Fweb%2F"
        + "&cftk=csrf-1\" method=\"post\"></form>", login.body());
    List<String> cookies = login.headers().allValues("Set-Cookie");
    // The expected value is the exact rewritten form: "Path=" without a space, the dispatch
    // prefix, and a trailing ";".
    assertTrue(cookies.contains("casSessionId=s1;Path=" + FI + "; HttpOnly;"), cookies.toString());
    assertTrue(cookies.contains("theme=dark; Path=/"), cookies.toString());

    // The JSON body must be forwarded on a DELETE.
    HttpResponse<String> deleted = CLIENT.send(HttpRequest.newBuilder(URI.create(gateway.url("/fi/web/api/v1/items")))
        .header("X-Auth-Token", TOKEN).method("DELETE", HttpRequest.BodyPublishers.ofString("{\"ids\":[1,2]}")).build(),
        HttpResponse.BodyHandlers.ofString());
    // the backend echoes the path (its "/web" rewritten like any page) and the body it got
    assertEquals("deleted " + FI + "web/api/v1/items {\"ids\":[1,2]}", deleted.body());
  }

  @Test
  void resourceManagerDispatchSwitchesToTheStandbyAndHidesKill() throws Exception {
    // The failed first try answers 307 to the rmweb root with rmweb_retry=true; the original path
    // is not kept in Location.
    HttpResponse<String> down = get("/rmweb/cluster/app/application_1_0001", TOKEN, null);
    assertEquals(307, down.statusCode());
    assertEquals("/mrs/api-gateway/cluster-local/webui/rmweb/?rmweb_retry=true", down.headers().firstValue("Location").get());
    // With the retry flag the request goes to the standby, which echoes the original path.
    HttpResponse<String> retry = get("/rmweb/cluster/app/application_1_0001?rmweb_retry=true", TOKEN, null);
    assertEquals(200, retry.statusCode());
    // a dotted host name is taken off the links like a plain one
    assertEquals("<html><a href=\"/mrs/api-gateway/cluster-local/webui/rmweb/cluster/apps\">apps</a><a href=\""
        + "/mrs/api-gateway/cluster-local/webui/rmweb/cluster/nodes\">nodes</a><button style=\"display:none\" "
        + "onclick=\"confirmAction()\">Kill Application</button> /cluster/app/application_1_0001</html>",
        retry.body());
  }

  @Test
  void nodeManagerJobHistoryAndSparkHistoryDispatchesRewriteTheirUis() throws Exception {
    String webui = "/mrs/api-gateway/cluster-local/webui/";
    // The backend sees /node/allApplications without the host/port segments, while the page's
    // stylesheet link gets them put back.
    assertEquals("<html><link href=\"" + webui + "nmweb/127.0.0.1/" + nmPort + "/static/nm.css\"/><a href=\"" + webui
        + "rmweb/cluster\">rm</a> /node/allApplications</html>",
        get("/nmweb/127.0.0.1/" + nmPort + "/node/allApplications", TOKEN, null).body());
    assertEquals("<html><a href=\"" + webui + "jobhistoryweb/jobhistory/job/job_1_0001\">job</a></html>",
        get("/jobhistoryweb/jobhistory/app", TOKEN, null).body());
    assertEquals("<html><a href=\"" + webui + "jobhistoryweb/jobhistory/job/job_1_0001\">mr</a></html>",
        get("/sparkhistoryweb/history/app-1/jobs/", TOKEN, null).body());
  }

  /**
   * A null token or cookie leaves that header out.
   */
  private static HttpResponse<String> get(String path, String token, String cookie) throws IOException, InterruptedException {
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(gateway.url(path)));
    if (token != null) {
      request.header("X-Auth-Token", token);
    }
    if (cookie != null) {
      request.header("Cookie", cookie);
    }
    return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  /**
   * Port 0 picks a free port, which port() reads after start. setHandled stops Jetty from handling
   * the request further, and each server is registered for stopping.
   */
  private static Server backend(String host, int port, Page page) throws Exception {
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost(host);
    connector.setPort(port);
    server.addConnector(connector);
    server.setHandler(new AbstractHandler() {
      @Override
      public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
          throws IOException {
        page.serve(request, response);
        base.setHandled(true);
      }
    });
    server.start();
    BACKENDS.add(server);
    return server;
  }

  /** A backend on the JDK's HttpServer, which sends a fixed length as "Content-length". */
  private static HttpServer fixedLengthBackend(HttpHandler handler) throws IOException {
    // Port 0 picks a free port; a backlog of 0 leaves the queue length to the system default.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", handler);
    server.start();
    FIXED_LENGTH_BACKENDS.add(server);
    return server;
  }

  private static void send(HttpExchange exchange, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
    // A positive length sends a fixed Content-length. An empty body would pass 0, which the JDK
    // server treats as chunked.
    exchange.sendResponseHeaders(200, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }

  /**
   * Valid only after start: the first connector's local port, which is the ephemeral port bound
   * when 0 was asked for.
   */
  private static int port(Server server) {
    return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  private static void send(HttpServletResponse response, int status, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    response.setStatus(status);
    response.setContentType(type + ";charset=UTF-8");
    // Sets an explicit Content-Length so these Jetty pages also have a fixed length.
    response.setContentLength(bytes.length);
    response.getOutputStream().write(bytes);
  }

  /**
   * Values are inserted unescaped, so they must not contain XML markup characters.
   */
  private static String param(String name, String value) {
    return "<param><name>" + name + "</name><value>" + value + "</value></param>";
  }

  /**
   * Every service URL is plain HTTP on the usual loopback address at the given port.
   */
  private static String service(String role, int port) {
    return "<service><role>" + role + "</role><url>http://127.0.0.1:" + port + "</url></service>";
  }
}
