/*
 * Puts Knox in front of a loopback JDK HttpServer and checks what a client sees through the
 * gateway. The server builds replies from the request path: a redirect for login, a script for
 * .js, a page with one relative and one absolute link for .html, and an echo of method, path,
 * forwarding header names and body for anything else. The topology enables the url-rewrite-ext
 * provider, whose ignore rule matches /mrsweb/raw/ paths, and points the MRSWEB service at the
 * server's port. Both tests send requests through the gateway and compare the rewritten bodies,
 * headers and status.
 */
package com.huawei.mrs.knox.service.mrsweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.knox.KnoxTestGateway;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The MRS web console behind Knox's gateway: MrsWebDispatch for the MRSWEB service, the
 * url-rewrite-ext provider (UrlRewriteServletFilterExt) and the replace() rewrite function, with a
 * loopback console (the JDK's HttpServer, which sends a fixed length as "Content-length") serving
 * pages made here.
 */
public class MrsWebGatewayTest {
  /**
   * The JDK HttpClient does not follow redirects by default, so the 302 from the login path stays
   * visible.
   */
  private static final HttpClient CLIENT = HttpClient.newHttpClient();
  private static HttpServer console;
  private static int consolePort;
  private static KnoxTestGateway gateway;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 asks the system for a free port; the port actually bound is read back after start.
    console = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    console.createContext("/", MrsWebGatewayTest::serve);
    console.start();
    consolePort = console.getAddress().getPort();
    // The list param names the rule "raw", and the rule's regex matches any URL containing
    // /mrsweb/raw/. Each request on such a page keeps its body unrewritten.
    String topology = "<topology><gateway><provider><role>rewrite</role><name>url-rewrite-ext</name><enabled>true</enabled>"
        + "<param><name>ignore.body.rewrite.url.rule.list</name><value>raw</value></param>"
        + "<param><name>ignore.body.rewrite.url.rule.raw</name><value>.*/mrsweb/raw/.*</value></param>"
        + "</provider></gateway>"
        + "<service><role>MRSWEB</role><url>http://127.0.0.1:" + consolePort + "</url></service></topology>";
    gateway = KnoxTestGateway.start(topology, "mrsweb/1.0.0");
  }

  @AfterAll
  static void stop() throws Exception {
    // The check guards against start having failed before the gateway was assigned.
    if (gateway != null) {
      gateway.close();
    }
    console.stop(0);
  }

  private static void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String absolute = "http://127.0.0.1:" + consolePort + "/mrsweb/home.html";
    // The redirect points at the server's own absolute address, which the gateway must rewrite. A
    // length of -1 sends no body.
    if (path.endsWith("/login")) {
      exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + consolePort + "/mrsweb/index.html?from=login");
      exchange.sendResponseHeaders(302, -1);
      exchange.close();
    } else if (path.endsWith(".js")) {
      send(exchange, "application/javascript", "var api = \"/mrsweb/api/v1\";");
    } else if (path.endsWith(".html")) {
      // The page carries one relative and one absolute link, so each rewrite form shows in the
      // result.
      send(exchange, "text/html", "<html><head><title>t</title></head><body><a href=\"/mrsweb/component/list.html\">list</a>"
          + "<a href=\"" + absolute + "\">home</a></body></html>");
    } else {
      // The echo is method, path, each forwarding header name and the body, separated by spaces.
      // For example: "POST /mrsweb/mrshue/save a=1".
      StringBuilder echo = new StringBuilder(exchange.getRequestMethod()).append(' ').append(path);
      for (String name : exchange.getRequestHeaders().keySet()) {
        // The JDK server normalizes header names to an upper-case first letter and lower case
        // after that, so X-Forwarded-For arrives as X-forwarded-for. The prefix is matched in that
        // form.
        if (name.startsWith("X-forward")) {
          echo.append(' ').append(name);
        }
      }
      echo.append(' ').append(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
      send(exchange, "text/plain", echo.toString());
    }
  }

  private static void send(HttpExchange exchange, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
    // A fixed body length is given before the body is written.
    exchange.sendResponseHeaders(200, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }

  @Test
  void mrsWebDispatchRewritesConsolePages() throws Exception {
    // The gateway's own address for the service root, which absolute console links are expected to
    // become.
    String gw = gateway.url("/mrsweb/");
    // a component page gets the X-UA-Compatible meta tag and the rewrite.txt pairs (Knox's HTML filter
    // writes the tag back without the space before "/>")
    assertEquals("<html><head><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"/><title>t</title></head><body>"
        + "<a href=\"/gateway/sandbox/mrsweb/component/list.html\">list</a><a href=\"" + gw + "home.html\">home</a></body></html>",
        get("/mrsweb/component/HBase/index.html").body());
    // The script body is rewritten as well: the /mrsweb prefix gains the gateway path.
    assertEquals("var api = \"/gateway/sandbox/mrsweb/api/v1\";", get("/mrsweb/static/app.js").body());
    // POSTs to Hue go without the X-Forwarded headers, others keep them
    assertEquals("POST /mrsweb/mrshue/save a=1", post("/mrsweb/mrshue/save", "POST", "a=1").body());
    assertTrue(post("/mrsweb/api/save", "POST", "a=1").body().contains(" X-forwarded-for"));
    // A body sent with DELETE reaches the console unchanged, at the end of the echo.
    String deleted = post("/mrsweb/api/items", "DELETE", "{\"id\":7}").body();
    assertTrue(deleted.startsWith("DELETE /mrsweb/api/items ") && deleted.endsWith(" {\"id\":7}"), deleted);
  }

  @Test
  void replaceFunctionRewritesConsoleUrlsExceptOnIgnoredPages() throws Exception {
    String gw = gateway.url("/mrsweb/");
    String console = "http://127.0.0.1:" + consolePort + "/mrsweb/";
    HttpResponse<String> login = get("/mrsweb/login");
    assertEquals(302, login.statusCode());
    // The console's absolute Location is rewritten to the gateway address, keeping the query
    // string.
    assertEquals(gw + "index.html?from=login", login.headers().firstValue("Location").get());
    // A page outside /component/ gets its links rewritten but no meta tag.
    assertEquals("<html><head><title>t</title></head><body><a href=\"/gateway/sandbox/mrsweb/component/list.html\">list</a>"
        + "<a href=\"" + gw + "home.html\">home</a></body></html>", get("/mrsweb/home.html").body());
    // ignore.body.rewrite.url.rule.raw: the body comes as the console sent it
    assertEquals("<html><head><title>t</title></head><body><a href=\"/mrsweb/component/list.html\">list</a>"
        + "<a href=\"" + console + "home.html\">home</a></body></html>", get("/mrsweb/raw/page.html").body());
  }

  private static HttpResponse<String> get(String path) throws IOException, InterruptedException {
    return send(HttpRequest.newBuilder(URI.create(gateway.url(path))));
  }

  private static HttpResponse<String> post(String path, String method, String body) throws IOException, InterruptedException {
    // The method is free, so DELETE can carry a body as well.
    return send(HttpRequest.newBuilder(URI.create(gateway.url(path))).method(method, HttpRequest.BodyPublishers.ofString(body)));
  }

  private static HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
    return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }
}
