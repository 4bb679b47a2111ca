/*
 * Loads configuration from plugin jars and plain directories. A jar path is opened as a JarFile
 * and one named entry is read into a Properties object, and a URLClassLoader can be built over a
 * single jar. Failures are logged and turned into a null return, except in loadPropertiesFromFile,
 * which lets read errors escape as IOException.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JarParseUtil {

    private static final Logger LOG = LoggerFactory.getLogger(JarParseUtil.class);

    public static Properties getExternFileProp(String jarFileName, String fileName) {
        // Rejects a missing jar path or entry name before building the File, returning null like
        // the other failure paths.
        if (ValidateUtil.isEmpty(jarFileName, fileName)) {
            LOG.error("Parmater is null, jarFile = {}, fileName = {}", jarFileName, fileName);
            return null;
        }
        File fileJar = new File(jarFileName);
        return getExternFileProp(fileJar, fileName);
    }

    public static Properties getExternFileProp(File fileJar, String fileName) {
        if (ValidateUtil.isEmpty(fileName) || null == fileJar) {
            LOG.error("Parmater is null, fileJar =  {},  fileName = {} ", fileJar, fileName);
            return null;
        }
        // A missing jar yields null rather than an exception, so callers must check the result.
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
        // The name must match a path inside the archive exactly. When the entry is absent, the jar
        // is closed here, because the later finally block is never reached.
        JarEntry entry = file.getJarEntry(fileName);
        if (null == entry) {
            LOG.error("Failed to generate JarEntry, jar file is {}", fileJar.getName());
            IOUtils.closeStream(file);
            return null;
        }

        Properties prop = new Properties();
        InputStream inStream = null;
        try {
            // The finally block closes both the entry stream and the jar on every outcome,
            // including the early null return.
            inStream = file.getInputStream(entry);
            if (inStream == null) {
                LOG.error("Read extern jar inputStream null.");
                return null;
            }
            prop.load(inStream);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        } finally {
            IOUtils.closeStream(inStream);
            IOUtils.closeStream(file);
        }

        return prop;
    }

    /**
     * 读取{conf_dir}/conf_file目录下的配置文件内容
     *
     * @param confDir
     * @param fileName
     * @return
     * @throws IOException
     */
    public static Properties loadPropertiesFromFile(String confDir, String fileName) throws IOException {
        Properties props = new Properties();
        // Joins with the platform separator, so "/opt/conf" and "a.properties" give
        // "/opt/conf/a.properties" on Unix.
        String processInfo = confDir + File.separator + fileName;

        File processInfoFile = new File(processInfo);
        // A missing file returns null, while an unreadable file throws IOException after the
        // stream is closed in finally.
        if (false == processInfoFile.exists()) {
            LOG.warn(fileName + " doesn't exist.");
            return null;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(processInfoFile);
            props.load(fis);
        } finally {
            IOUtils.closeStream(fis);
        }
        return props;
    }

    public static URLClassLoader getURLClassLoader(String file) {
        if (StringUtils.isEmpty(file)) {
            LOG.error("getURLClassLoader() fail for parameter is null");
            return null;
        }

        File jarFile = new File(file);
        return getURLClassLoader(jarFile);
    }

    public static URLClassLoader getURLClassLoader(File jarFile) {
        if (null == jarFile) {
            LOG.error("getURLClassLoader() fail for parameter is null");
            return null;
        }

        URLClassLoader loader = null;
        try {
            // The parent loader is this class's own loader, so classes in the jar can resolve
            // types already visible to this module. The loader is returned open, and the caller
            // owns closing it.
            loader = new URLClassLoader(new URL[]{jarFile.toURI().toURL()}, JarParseUtil.class.getClassLoader());
        } catch (MalformedURLException e) {
            LOG.error(e.getMessage(), e);
        }
        return loader;
    }
}
