package com.huawei.bigdata.om.web.startup;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.LifecycleState;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.session.StandardManager;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the web console in an embedded Tomcat: WebConsoleMain PORT. The Tomcat root is
 * $OM_TOMCAT_HOME (the console reads its files under $OM_TOMCAT_HOME/webapps/web by that name);
 * the web setup (WEB-INF/web.xml, the error pages) is put there from the class path's webapp/
 * folder at each start, the config/ files into WEB-INF/classes/config when they are missing
 * (the console rewrites some of them). The console answers at http://127.0.0.1:PORT/web/.
 */
public final class WebConsoleMain {
    private static final Logger LOG = LoggerFactory.getLogger(WebConsoleMain.class);

    public static final String CONTEXT_PATH = "/web";

    private WebConsoleMain() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: WebConsoleMain PORT (with OM_TOMCAT_HOME set)");
            System.exit(1);
        }
        start(Integer.parseInt(args[0])).getServer().await();
    }

    /**
     * Starts the console; returns once its Spring context is up.
     */
    public static Tomcat start(int port) throws IOException, LifecycleException {
        String home = System.getenv("OM_TOMCAT_HOME");
        if (home == null || home.isEmpty()) {
            throw new IllegalStateException("OM_TOMCAT_HOME is not set.");
        }
        Path base = Paths.get(home).toAbsolutePath();
        Path webapp = base.resolve("webapps/web");
        copyFromClassPath("webapp", webapp, true);
        copyFromClassPath("config", webapp.resolve("WEB-INF/classes/config"), false);
        // the error texts LanguageRepository reads from WEB-INF/classes/validator/locale/resource
        copyFromClassPath("validator", webapp.resolve("WEB-INF/classes/validator"), true);
        // where the console keeps the syslog northbound settings (WEB-INF/conf/northbound.property)
        Files.createDirectories(webapp.resolve("WEB-INF/conf"));

        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(base.toString());
        tomcat.setHostname("127.0.0.1");
        tomcat.setPort(port);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        // web.xml is the whole setup: no JSP, no scan of the class path's jars
        tomcat.setAddDefaultWebXmlToWebapp(false);
        Context context = tomcat.addWebapp(CONTEXT_PATH, webapp.toString());
        ((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
        Tomcat.addServlet(context, "default", new DefaultServlet()).addMapping("/");
        Tomcat.addDefaultMimeTypeMappings(context);
        // the sessions hold live clients: none is kept over a restart
        StandardManager sessions = new StandardManager();
        sessions.setPathname(null);
        context.setManager(sessions);

        tomcat.start();
        if (context.getState() != LifecycleState.STARTED) {
            tomcat.stop();
            tomcat.destroy();
            throw new LifecycleException("The web console did not start.");
        }
        LOG.info("The web console answers at http://127.0.0.1:{}{}/", port, CONTEXT_PATH);
        return tomcat;
    }

    private static void copyFromClassPath(String folder, Path target, boolean replace) throws IOException {
        URL url = WebConsoleMain.class.getClassLoader().getResource(folder);
        if (url == null) {
            return;
        }
        URI uri;
        try {
            uri = url.toURI();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (FileSystem jar = "jar".equals(uri.getScheme())
                ? FileSystems.newFileSystem(uri, Collections.emptyMap()) : null) {
            Path source = jar == null ? Paths.get(uri) : jar.getPath(folder);
            List<Path> files;
            try (Stream<Path> walk = Files.walk(source)) {
                files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            for (Path file : files) {
                Path to = target.resolve(source.relativize(file).toString());
                if (replace || !Files.exists(to)) {
                    Files.createDirectories(to.getParent());
                    try (InputStream in = Files.newInputStream(file)) {
                        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
