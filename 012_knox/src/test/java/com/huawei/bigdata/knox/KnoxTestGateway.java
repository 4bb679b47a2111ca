package com.huawei.bigdata.knox;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.knox.gateway.GatewayServer;
import org.apache.knox.gateway.config.impl.GatewayConfigImpl;
import org.apache.knox.gateway.services.DefaultGatewayServices;

/**
 * Starts Knox's own gateway server in this JVM on a loopback port, from a temporary GATEWAY_HOME
 * holding a gateway-site.xml, the topology "sandbox" and the plug-ins' service definitions.
 */
public final class KnoxTestGateway implements AutoCloseable {
  private static final String MASTER = "password";
  private final GatewayServer server;
  private final Path home;
  private final String base;

  private KnoxTestGateway(GatewayServer server, Path home, int port) {
    this.server = server;
    this.home = home;
    this.base = "http://127.0.0.1:" + port + "/gateway/sandbox";
  }

  /** services: folder names under services/ on the class path, e.g. "fi/1.0.0". */
  public static KnoxTestGateway start(String topology, String... services) throws Exception {
    Path home = Files.createTempDirectory("knox-home");
    Path topologies = Files.createDirectories(home.resolve("conf/topologies"));
    int port = freePort();
    Files.write(home.resolve("conf/gateway-site.xml"), ("<configuration>"
        + property("gateway.host", "127.0.0.1") + property("gateway.port", String.valueOf(port))
        + property("gateway.path", "gateway") + property("ssl.enabled", "false")
        + property("gateway.auto.deploy.topologies", "") + "</configuration>").getBytes(StandardCharsets.UTF_8));
    for (String service : services) {
      Path dir = Files.createDirectories(home.resolve("data/services/" + service));
      for (String file : new String[] {"service.xml", "rewrite.xml"}) {
        try (InputStream in = KnoxTestGateway.class.getResourceAsStream("/services/" + service + "/" + file)) {
          Files.copy(in, dir.resolve(file));
        }
      }
    }
    // The gateway's identity key, made by the JDK's keytool: Knox 1.1 cannot make one itself on JDK 17.
    Path keystores = Files.createDirectories(home.resolve("data/security/keystores"));
    Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
        "-genkeypair", "-alias", "gateway-identity", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
        "-validity", "30", "-storetype", "JKS", "-keystore", keystores.resolve("gateway.jks").toString(),
        "-storepass", MASTER, "-keypass", MASTER).inheritIO().start();
    if (keytool.waitFor() != 0) {
      throw new IOException("keytool failed");
    }
    Files.write(topologies.resolve("sandbox.xml"), topology.getBytes(StandardCharsets.UTF_8));
    System.setProperty("GATEWAY_HOME", home.toString());
    GatewayConfigImpl config = new GatewayConfigImpl() {
      @Override
      public List<String> getMimeTypesToCompress() {
        // no gzip: Knox 1.1 casts this list's toArray() to String[], which fails on JDK 9 and later
        return Collections.emptyList();
      }
    };
    DefaultGatewayServices gatewayServices = new DefaultGatewayServices();
    Map<String, String> options = new HashMap<>();
    options.put("persist-master", "false");
    options.put("master", MASTER);
    gatewayServices.init(config, options);
    return new KnoxTestGateway(GatewayServer.startGateway(config, gatewayServices), home, port);
  }

  /** The gateway URL of a path in the topology, e.g. url("/fi/web/index.html"). */
  public String url(String path) {
    return base + path;
  }

  @Override
  public void close() throws Exception {
    try {
      server.stop();
    } catch (NullPointerException e) {
      // Knox stops its remote configuration monitor without a registry client configured
    }
    FileUtils.deleteQuietly(home.toFile());
  }

  private static String property(String name, String value) {
    return "<property><name>" + name + "</name><value>" + value + "</value></property>";
  }

  public static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}
