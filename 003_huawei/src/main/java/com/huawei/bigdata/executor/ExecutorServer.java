package com.huawei.bigdata.executor;

import com.huawei.bigdata.executor.config.ApplicationConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletRegistration;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.startup.Tomcat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Runs the executor web app in an embedded Tomcat: ExecutorServer HOME PORT. HOME is the Tomcat
 * root (catalina.base; /opt/executor on a master node); the app reads and writes its files under
 * HOME/webapps/executor/WEB-INF/classes, where the settings shipped with the app are put when
 * they are missing. The app answers at http://127.0.0.1:PORT/executor/.
 */
public final class ExecutorServer {
    private static final Logger LOG = LoggerFactory.getLogger(ExecutorServer.class);

    public static final String CONTEXT_PATH = "/executor";

    /**
     * The files the app reads from its WEB-INF/classes folder by path.
     */
    private static final String[] SETTINGS = {"servicebroker.xml", "config.xml", "presto.properties",
        "connectionchecker.properties", "flinkSqlOptionsFilter.properties", "dataDirConf.xml", "jobresource.xml",
        "successNodeInfos"};

    private final Tomcat tomcat = new Tomcat();

    private XmlWebApplicationContext appContext;

    private ExecutorServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: ExecutorServer HOME PORT");
            System.exit(1);
        }
        start(Paths.get(args[0]), Integer.parseInt(args[1])).tomcat.getServer().await();
    }

    /**
     * Starts the app; returns once its Spring context is up.
     */
    public static ExecutorServer start(Path home, int port) throws IOException, LifecycleException {
        File base = home.toFile().getCanonicalFile();
        System.setProperty("catalina.base", base.getPath());
        Path classes = base.toPath().resolve("webapps/executor/WEB-INF/classes");
        Files.createDirectories(classes);
        for (String name : SETTINGS) {
            Path target = classes.resolve(name);
            try (InputStream in = ExecutorServer.class.getClassLoader().getResourceAsStream(name)) {
                if (in != null && !Files.exists(target)) {
                    Files.copy(in, target);
                }
            }
        }
        // the executor's own jar, where the deployed executor has it (Spark script jobs hand it to
        // spark-submit)
        Path jar = base.toPath().resolve("webapps/executor/WEB-INF/lib/executor-core-1.0.jar");
        if (!Files.exists(jar)) {
            writeOwnJar(jar);
        }

        ExecutorServer server = new ExecutorServer();
        Tomcat tomcat = server.tomcat;
        tomcat.setBaseDir(base.getPath());
        tomcat.setHostname("127.0.0.1");
        tomcat.setPort(port);
        tomcat.getConnector().setProperty("address", "127.0.0.1");

        Context context = tomcat.addContext(CONTEXT_PATH, base.toPath().resolve("webapps/executor").toString());
        // the app's classes come from the class path: its jar in WEB-INF/lib holds copies of them
        ((StandardContext) context).setDelegate(true);
        server.appContext = new XmlWebApplicationContext();
        server.appContext.setConfigLocation(ApplicationConfig.APPLICATION_CONTEXT_CONF);
        XmlWebApplicationContext appContext = server.appContext;
        context.addServletContainerInitializer((types, servletContext) -> {
            servletContext.addListener(new ContextLoaderListener(appContext));
            ServletRegistration.Dynamic dispatcher =
                servletContext.addServlet("dispatcher", new DispatcherServlet(appContext));
            dispatcher.setLoadOnStartup(1);
            dispatcher.setMultipartConfig(new MultipartConfigElement(""));
            dispatcher.addMapping("/");
        }, null);

        tomcat.start();
        if (!server.appContext.isActive()) {
            tomcat.stop();
            tomcat.destroy();
            throw new LifecycleException("The executor's Spring context did not start.");
        }
        LOG.info("The executor answers at http://127.0.0.1:{}{}/", port, CONTEXT_PATH);
        return server;
    }

    /**
     * The jar this class came from, or a jar of its class folder.
     */
    private static void writeOwnJar(Path jar) throws IOException {
        Path code;
        try {
            code = Paths.get(ExecutorServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        Files.createDirectories(jar.getParent());
        if (!Files.isDirectory(code)) {
            Files.copy(code, jar);
            return;
        }
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
            Stream<Path> files = Files.walk(code)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new JarEntry(code.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, out);
                out.closeEntry();
            }
        }
    }

    public XmlWebApplicationContext getApplicationContext() {
        return appContext;
    }

    public void stop() throws LifecycleException {
        tomcat.stop();
        tomcat.destroy();
    }
}
