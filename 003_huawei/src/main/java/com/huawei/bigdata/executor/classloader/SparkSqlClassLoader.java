/*
 * Builds the class loader for the sparksql extension jars, together with a filtered set of the web
 * application's library jars. The no-argument constructor, which Spring uses to create the bean,
 * sets the parent to the parent of the current thread's context loader. Classes from the web
 * application's own loader are therefore seen only through the URLs added here. Library jars are
 * added first and extension jars second, and after asking the parent, URLClassLoader searches its
 * URLs in that order.
 */
package com.huawei.bigdata.executor.classloader;

import com.huawei.bigdata.executor.report.FiMngClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("sparkSqlClassLoader")
public class SparkSqlClassLoader extends URLClassLoader {
    private static final Logger LOG = LoggerFactory.getLogger(SparkSqlClassLoader.class);

    private static final String SPARK_JAR_PATH = "webapps/executor/WEB-INF/ext/sparksql/";

    private static final String COMMON_JAR_PATH = "webapps/executor/WEB-INF/lib/";

    public SparkSqlClassLoader() throws MalformedURLException {
        // Must run first, as Java requires. It starts the loader with an empty URL list that the
        // two loops below fill.
        this(Thread.currentThread().getContextClassLoader().getParent());

        // common jar directory, skipping executor-job and hive jars
        Path commonJarPath = Paths.get(FiMngClient.getInstance().getTomcatRoot() +
                SparkSqlClassLoader.COMMON_JAR_PATH);
        LOG.info("common Jar Path: " + commonJarPath.toString());
        File commonJarFolder = new File(commonJarPath.toString());
        // listFiles returns null when the directory is missing or cannot be read, and then no
        // library jars are added.
        File[] files = commonJarFolder.listFiles();
        if (null != files) {
            for (File file : files) {
                // Lowercasing with Locale.ROOT makes the filter case-insensitive under any default
                // locale; for example Hive-Exec.jar becomes hive-exec.jar and is skipped.
                String lowerJarName = file.getName().toLowerCase(Locale.ROOT);
                if (lowerJarName.contains("executor-job")) {
                    LOG.info("not load {}", file.getName());
                } else if (lowerJarName.contains("hive")) {
                    LOG.info("not load {}", file.getName());
                } else {
                    this.addURL(file.toURI().toURL());
                }
            }
        }

        // spark sql jar包目录
        Path hiveJarPath = Paths.get(FiMngClient.getInstance().getTomcatRoot() +
                SparkSqlClassLoader.SPARK_JAR_PATH);
        LOG.info("Spark Sql Jar Path: " + hiveJarPath.toString());

        File jarFolder = new File(hiveJarPath.toString());
        File[] listFiles = jarFolder.listFiles();
        if (null != listFiles) {
            for (File file : listFiles) {
                // Every entry in the directory is added, not only names that end in .jar.
                this.addURL(file.toURI().toURL());
            }
        }
    }

    public SparkSqlClassLoader(ClassLoader parent) {
        super(new URL[] {}, parent);
    }
}
