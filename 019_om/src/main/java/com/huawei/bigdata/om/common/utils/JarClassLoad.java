/*
 * Builds URLClassLoaders over jar files and reads a properties resource stored inside a jar. Each
 * loader is created inside a privileged block and uses the loader of this class as its parent. The
 * three-argument loader method also picks up jars found directly in a lib directory, while the two
 * overloads cover a single jar. Failures are logged and reported to the caller as a null result
 * rather than an exception.
 */
package com.huawei.bigdata.om.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarClassLoad {
    private static final Logger LOG = LoggerFactory.getLogger(JarClassLoad.class);

    /**
     * Builds a loader over the jar at jarFilePathStr plus every ".jar" path found directly in
     * libDir, or returns null when the jar is missing or any step throws. A blank, missing or
     * non-directory libDir is skipped rather than treated as an error. The flag only chooses error
     * or warn level for the missing-jar message.
     */
    public static URLClassLoader getURLClassLoader(final String jarFilePathStr, final String libDir,
            boolean printErrorLogIfJarNotFound) {
        URLClassLoader classLoader;
        try {
            Path jarPath = Paths.get(jarFilePathStr);
            if (!Files.exists(jarPath)) {
                if (printErrorLogIfJarNotFound) {
                    LOG.error("JarFile is not exists.[jarFile={}]", FilenameUtils.getName(jarFilePathStr));
                } else {
                    LOG.warn("JarFile is not exists.[jarFile={}]", FilenameUtils.getName(jarFilePathStr));
                }
                return null;
            }

            final List<URL> jars = new ArrayList<>();
            // The main jar is added first, and URLClassLoader searches its URLs in list order
            // after its parent, so a class present both here and in a lib jar is loaded from this
            // jar.
            jars.add(jarPath.toUri().toURL());
            Path libPath = StringUtils.isBlank(libDir) ? null : Paths.get(libDir);
            if (libPath != null && Files.exists(libPath) && Files.isDirectory(libPath)) {
                // Depth 1 limits the search to direct children of libDir, so subdirectories are
                // not scanned. The try-with-resources closes the directory handles that Files.find
                // holds open.
                try (Stream<Path> found = Files.find(libPath, 1,
                        (path, basicFileAttributes) -> path.toString().endsWith(".jar"))) {
                    found.map(path -> {
                    try {
                        return path.toUri().toURL();
                    } catch (MalformedURLException e) {
                        LOG.error("MalformedURLException:", e);
                        // A path that cannot become a URL is logged and then dropped by the
                        // nonNull filter, so one bad entry does not abort the whole loader.
                        return null;
                    }
                    }).filter(Objects::nonNull).forEach(jars::add);
                }
            }

            // Creating a class loader needs the createClassLoader permission when a security
            // manager is active; doPrivileged lets this class's own permissions decide instead of
            // those of every caller on the stack.
            classLoader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
                @Override
                public URLClassLoader run() {
                    return new URLClassLoader(jars.toArray(new URL[0]), JarClassLoad.class.getClassLoader());
                }
            });

        } catch (Exception e) {
            // Catches every Exception, including an InvalidPathException from Paths.get and an
            // IOException from Files.find, and turns it into a null result.
            LOG.error("getURLClassLoader:Exception: ", e);
            return null;
        }
        return classLoader;
    }

    public static URLClassLoader getURLClassLoader(final String jarFilePath) {
        return getURLClassLoader(jarFilePath, true);
    }

    /**
     * Single-jar variant with no lib directory; a null path, a missing file or a failed URL
     * conversion each yield null.
     */
    public static URLClassLoader getURLClassLoader(final String jarFilePath, boolean printErrorLogIfJarNotFound) {
        if (jarFilePath == null) {
            LOG.error("JarFile path is null.");
            return null;
        }

        final File jarFile = new File(jarFilePath);

        if (!jarFile.exists()) {
            if (printErrorLogIfJarNotFound) {
                LOG.error("JarFile is not exists.");
            } else {
                LOG.warn("JarFile is not exists.");
            }
            return null;
        }
        URLClassLoader classLoader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
            @Override
            public URLClassLoader run() {
                try {
                    return new URLClassLoader(new URL[] {jarFile.toURI().toURL()},
                            JarClassLoad.class.getClassLoader());
                } catch (MalformedURLException e) {
                    LOG.error("Get classloader error.");
                    return null;
                }
            }
        });
        return classLoader;
    }

    public static Properties getPropertiesRes(String fileName, String resName) {
        return getPropertiesRes(fileName, resName, true);
    }

    /**
     * Returns the properties stored under resName inside the jar fileName. It returns null when
     * the entry is absent, when the entry cannot be opened or parsed, or when the jar cannot be
     * read. A missing file also returns null, and in that case nothing is logged.
     */
    public static Properties getPropertiesRes(String fileName, String resName, boolean printErrorLogIfJarNotFound) {
        // file does not exist
        File file1 = new File(fileName);

        if (!file1.exists()) {
            return null;
        }

        // read file to properties
        JarFile file = null;
        Properties prop = new Properties();
        try {
            file = new JarFile(fileName);
            final JarEntry entry = file.getJarEntry(resName);
            if (null == entry) {
                LOG.error("Failed to generate JarEntry, jar file is {}", StringHelper.replaceBlank(fileName));
                return null;
            }

            InputStream inStream = null;
            try {
                inStream = file.getInputStream(entry);
                if (null == inStream) {
                    LOG.error("InputStream is null.");
                    return null;
                }
                prop.load(inStream);
            } catch (IOException e) {
                LOG.error("load property file error.");
                return null;
            } finally {
                // The entry stream is closed in this inner finally, so it is released before the
                // outer finally closes the JarFile it came from.
                try {
                    if (null != inStream) {
                        inStream.close();
                        inStream = null;
                    }
                } catch (IOException e) {
                    LOG.error("cloase in stream error.");
                }
            }
            // Returning from inside the try still runs the outer finally, so the jar is closed on
            // success as well as on each null return.
            return prop;
        } catch (IOException e) {
            LOG.error("Load jar file error.");
            return null;
        } finally {
            try {
                if (null != file) {
                    file.close();
                    file = null;
                }
            } catch (IOException e) {
                LOG.error("Close jar file error occured.");
            }
        }
    }

}
