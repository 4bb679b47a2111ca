/*
 * Reads a properties file packed inside a jar, and builds class loaders over a jar file. The
 * String overloads check for empty input and turn the path into a File before delegating to the
 * File overloads, which do the work. Failures are logged and reported as a null return instead of
 * an exception, so callers must check for null. Once the jar has been opened it is closed on every
 * path before the properties read returns.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarParseUtil {
    private static final Logger LOG = LoggerFactory.getLogger(JarParseUtil.class);

    public static Properties getExternFileProp(String jarFileName, String fileName) {
        if (ValidateUtil.isEmpty(jarFileName, fileName)) {
            LOG.error("Parmater is null, jarFile = {}, fileName = {}", jarFileName, fileName);
            return null;
        }

        File fileJar = new File(jarFileName);
        // Sharing the File overload gives both entry points the same null-on-failure contract.
        return getExternFileProp(fileJar, fileName);
    }

    public static Properties getExternFileProp(File fileJar, String fileName) {
        if (ValidateUtil.isEmpty(fileName) || (null == fileJar)) {
            LOG.error("Parmater is null, fileJar =  {},  fileName = {} ", fileJar, fileName);
            return null;
        }

        // A missing jar returns null before any attempt to open it.
        if (!fileJar.exists()) {
            LOG.warn("File : {} isn't existing.", fileName);
            return null;
        }

        JarFile file = null;
        try {
            file = new JarFile(fileJar);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
        JarEntry entry = file.getJarEntry(fileName);

        // An absent entry must close the jar here, because the try block below, whose finally
        // closes it, is never reached.
        if (null == entry) {
            LOG.error("Failed to generate JarEntry, jar file is {}", fileJar.getName());
            // Closing file when generated JarEntry failed.
            try {
                file.close();
            } catch (IOException e) {
                LOG.error("JarEntry:",e);
            }
            return null;
        }

        Properties prop = new Properties();
        // try-with-resources closes the entry stream. The finally block closes the jar on success,
        // on a null stream and on IOException alike. Close failures are only logged and do not
        // change the result.
        try (InputStream inStream = file.getInputStream(entry)) {
            if (null != inStream) {
                // Properties.load reads the stream as ISO 8859-1 key/value text. If it throws
                // IOException part-way, the partly filled set is dropped and null is returned.
                prop.load(inStream);
                return prop;
            } else {
                LOG.error("Read extern jar inputStream null.");
                return null;
            }
        } catch (IOException e) {
            LOG.error("", e);
            return null;
        } finally {
            try {
                file.close();
            } catch (IOException e) {
                LOG.error("JarEntry: ", e);
            }
        }
    }

    /**
     * Generate URLClassLoader from input parameter: jar path.
     *
     * @param file the string of jar file
     * @return the URLClassLoader obtained from jar file
     */
    public static URLClassLoader getURLClassLoader(String file) {
        if (StringUtils.isEmpty(file)) {
            LOG.error("getURLClassLoader() fail for parameter is null");
            return null;
        }

        File jarFile = new File(file);
        return getURLClassLoader(jarFile);
    }

    /**
     * Generate URLClassLoader from input parameter: Jar File.
     *
     * @param jarFile the Jar File
     * @return the URLClassLoader obtained from jar file
     */
    public static URLClassLoader getURLClassLoader(File jarFile) {
        if (null == jarFile) {
            LOG.error("getURLClassLoader() fail for parameter is null");
            return null;
        }

        // Creates the loader with this class's loader as parent, so standard parent-first
        // delegation applies to classes outside the jar. The creation runs in a privileged block,
        // so it uses this code's own permissions when a security manager is active. The loader is
        // not closed here; the caller owns it.
        URLClassLoader loader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
            @Override
            public URLClassLoader run() {
                try {
                    return new URLClassLoader(new URL[] {jarFile.toURI().toURL()}, JarParseUtil.class.getClassLoader());
                } catch (MalformedURLException e) {
                    LOG.error(e.getMessage(), e);
                    return null;
                }
            }
        });
        return loader;
    }
}
