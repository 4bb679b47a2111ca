package com.huawei.mrs.knox.service.mrsweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.knox.KnoxTestGateway;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The MRS web console behind Knox's gateway: MrsWebDispatch for the MRSWEB service, the
 * url-rewrite-ext provider (UrlRewriteServletFilterExt) and the replace() rewrite function, with a
 * loopback console serving pages made here.
 */
public class MrsWebGatewayTest {
  private static final HttpClient CLIENT = HttpClient.newHttpClient();
  private static Server console;
  private static int consolePort;
  private static KnoxTestGateway gateway;

  @BeforeAll
  static void start() throws Exception {
    console = new Server();
    ServerConnector connector = new ServerConnector(console);
    connector.setHost("127.0.0.1");
    console.addConnector(connector);
    console.setHandler(new AbstractHandler() {
      @Override
      public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
          throws IOException {
        serve(request, response);
        base.setHandled(true);
      }
    });
    console.start();
    consolePort = connector.getLocalPort();
    String topology = "<topology><gateway><provider><role>rewrite</role><name>url-rewrite-ext</name><enabled>true</enabled>"
        + "<param><name>ignore.body.rewrite.url.rule.list</name><value>raw</value></param>"
        + "<param><name>ignore.body.rewrite.url.rule.raw</name><value>.*/mrsweb/raw/.*</value></param>"
        + "</provider></gateway>"
        + "<service><role>MRSWEB</role><url>http://127.0.0.1:" + consolePort + "</url></service></topology>";
    gateway = KnoxTestGateway.start(topology, "mrsweb/1.0.0");
  }

  @AfterAll
  static void stop() throws Exception {
    if (gateway != null) {
      gateway.close();
    }
    console.stop();
  }

  private static void serve(HttpServletRequest request, HttpServletResponse response) throws IOException {
    String path = request.getRequestURI();
    String absolute = "http://127.0.0.1:" + consolePort + "/mrsweb/home.html";
    if (path.endsWith("/login")) {
      response.setStatus(302);
      response.setHeader("Location", "http://127.0.0.1:" + consolePort + "/mrsweb/index.html?from=login");
    } else if (path.endsWith(".js")) {
      send(response, "application/javascript", "var api = \"/mrsweb/api/v1\";");
    } else if (path.endsWith(".html")) {
      send(response, "text/html", "<html><head><title>t</title></head><body><a href=\"/mrsweb/component/list.html\">list</a>"
          + "<a href=\"" + absolute + "\">home</a></body></html>");
    } else {
      StringBuilder echo = new StringBuilder(request.getMethod()).append(' ').append(path);
      for (String name : Collections.list(request.getHeaderNames())) {
        if (name.startsWith("X-Forward")) {
          echo.append(' ').append(name);
        }
      }
      echo.append(' ').append(IOUtils.toString(request.getInputStream(), StandardCharsets.UTF_8));
      send(response, "text/plain", echo.toString());
    }
  }

  private static void send(HttpServletResponse response, String type, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    response.setContentType(type + ";charset=UTF-8");
    response.setContentLength(bytes.length);
    response.getOutputStream().write(bytes);
  }

  @Test
  void mrsWebDispatchRewritesConsolePages() throws Exception {
    String gw = gateway.url("/mrsweb/");
    // a component page gets the X-UA-Compatible meta tag and the rewrite.txt pairs (Knox's HTML filter
    // writes the tag back without the space before "/>")
    assertEquals("<html><head><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"/><title>t</title></head><body>"
        + "<a href=\"/gateway/sandbox/mrsweb/component/list.html\">list</a><a href=\"" + gw + "home.html\">home</a></body></html>",
        get("/mrsweb/component/HBase/index.html").body());
    assertEquals("var api = \"/gateway/sandbox/mrsweb/api/v1\";", get("/mrsweb/static/app.js").body());
    // POSTs to Hue go without the X-Forwarded headers, others keep them
    assertEquals("POST /mrsweb/mrshue/save a=1", post("/mrsweb/mrshue/save", "POST", "a=1").body());
    assertTrue(post("/mrsweb/api/save", "POST", "a=1").body().contains(" X-Forwarded-For"));
    String deleted = post("/mrsweb/api/items", "DELETE", "{\"id\":7}").body();
    assertTrue(deleted.startsWith("DELETE /mrsweb/api/items ") && deleted.endsWith(" {\"id\":7}"), deleted);
  }

  @Test
  void replaceFunctionRewritesConsoleUrlsExceptOnIgnoredPages() throws Exception {
    String gw = gateway.url("/mrsweb/");
    String console = "http://127.0.0.1:" + consolePort + "/mrsweb/";
    HttpResponse<String> login = get("/mrsweb/login");
    assertEquals(302, login.statusCode());
    assertEquals(gw + "index.html?from=login", login.headers().firstValue("Location").get());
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
    return send(HttpRequest.newBuilder(URI.create(gateway.url(path))).method(method, HttpRequest.BodyPublishers.ofString(body)));
  }

  private static HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
    return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }
}
