/*
 * Loads a health-check plugin for a named process from monitorHealthChecker.jar in a given
 * directory and returns it as an IHealthChecker. getIHealthCheckerInstance builds the jar path.
 * getPluginInstance then opens a class loader over that jar, reads healthCheck.properties from
 * inside it, and instantiates the class mapped to the key "<processName>_check". The loader is
 * closed on each failure after it is created and left open when an instance is returned, because
 * that instance's classes come from it. Failures are logged and reported as null rather than
 * thrown.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.extern.healthcheck.interfaces.IHealthChecker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginLoadUtil {

    private static final Logger LOG = LoggerFactory.getLogger(PluginLoadUtil.class);
    /**
     * 获取HealthChecker实例
     * @param filePath filePath             文件路径之后
     * @param processName processName       插件名字
     * @return IHeathChecker                返回IheathChecker的实例
     */
    public IHealthChecker getIHealthCheckerInstance(String filePath,String confDir, String processName) {
        // Both filePath and processName must be non-empty.
        if (ValidateUtil.isEmpty(new String[]{filePath, processName})) {
            LOG.error("getIHealthCheckerInstance fail for parameter is null.");
            return null;
        }
        // The jar name is appended directly, so filePath must end with a separator: "/opt/hc/"
        // gives "/opt/hc/monitorHealthChecker.jar", while "/opt/hc" gives
        // "/opt/hcmonitorHealthChecker.jar".
        String fileName = String.format(Locale.ENGLISH, "%s%s", filePath,
                                                        "monitorHealthChecker.jar");
        if (StringUtils.isEmpty(fileName)) {
            LOG.error("getIHealthCheckerInstance pluginFile name is empty.");
            return null;
        }
        LOG.info("_hc_ start get IHealthCheckerInstanc: {} , pluginFile is :{}", processName, fileName);
        return getPluginInstance(processName, fileName,confDir);
    }

    /**
     * 根据fileName构建一个类加载器ClassLoader ，通过classLoader获取该类配置文件的实例
     *
     * @param instanceType instanceType     实例类型
     * @param fileName fileName             插件全路径文件名
     * @return IHealthChecker               健康检查接口实例
     */
    private IHealthChecker getPluginInstance(String instanceType, String fileName,String confDir) {
        URLClassLoader loader = getURLClassLoader(fileName);
        if (loader == null) {
            LOG.error("getURLClassLoader() fail from " + fileName + " for loader is null.");
            return null;
        }
        LOG.info("get URLClassLoader ok, fileName={}, roleName={}" , fileName, instanceType);
        // The properties come from a separate JarFile read, not from the loader. A missing jar
        // file is detected here, since the loader is built without checking that the file exists.
        Properties prop = getPluginProperties(fileName,
            "healthCheck.properties");
        if (prop == null) {
            LOG.error("Get plugin properity is empty. file {}", fileName);
            closeLoader(loader);
            return null;
        }
        LOG.info("get Properties ok, fileName={}, roleName={}", fileName, instanceType);
        // Only the key equal to instanceType plus "_check" is used, so DataNode needs
        // "DataNode_check", and its value is the fully qualified plugin class name. Property keys
        // are unique, so at most one key matches.
        for (Object propKeyObejct : prop.keySet()) {
            String key = (String)propKeyObejct;
            String classPath = (String)prop.get(key);
            if (!key.equals(String.format(Locale.ENGLISH, "%s_check", instanceType))){
                LOG.info("key {} is not equals to {}.", key, String.format(Locale.ENGLISH, "%s_check", instanceType));
                continue;
            }
            try {
                // The thread's context class loader is switched to the plugin loader and stays set
                // after this method returns.
                Thread.currentThread().setContextClassLoader(loader);
                ClassLoadUtil.classLoadCheck(classPath);
                // Any exception from the check, the load, the no-argument constructor or the cast
                // to IHealthChecker is caught and logged. The loop then goes on to the remaining
                // keys, which cannot match.
                Class<?> pluginClass = loader.loadClass(classPath);
                IHealthChecker pluginObj = (IHealthChecker) pluginClass.newInstance();
                LOG.info("get IHealthChecker ok, fileName={}, roleName={}", fileName, instanceType);
                return pluginObj;
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }
        LOG.error("Get porcess classLoader fail.");
        // Reached when no key matched or the matching class failed, so the loader is closed before
        // null is returned.
        closeLoader(loader);
        return null;
    }

    private void closeLoader(URLClassLoader loader) {
        try {
            loader.close();
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * 对于特定jar构建其类加载器URLClassLoader
     *
     * @param file file             加载jar文件路径
     * @return URLClassLoader       返回该类加载器
     */
    private URLClassLoader getURLClassLoader(String file) {
        // 定义类加载器
        URLClassLoader loader = null;
        if (StringUtils.isEmpty(file)) {
            LOG.error("getURLClassLoader() fail for parameter is null");
            return null;
        }

        File jarFile = new File(file);
        try {
            // The parent is this class's loader, so with parent-first delegation IHealthChecker
            // resolves to the same class on both sides and the cast in getPluginInstance succeeds.
            // Building the URL does not require the file to exist.
            loader = new URLClassLoader(new URL[]{jarFile.toURI().toURL()}, this.getClass().getClassLoader());
        } catch (MalformedURLException e) {
            LOG.error(e.getMessage(), e);
        } catch (SecurityException e) {
            LOG.error(e.getMessage(), e);
        }

        return loader;
    }

    /**
     * 从jar中加载指定的配置文件，返回Properties对象
     *
     * @param fileName fileName     jar文件名
     * @param keyFilter keyFilter   jar内配置文件名
     * @return Properties           返回Properties对象
     */
    private Properties getPluginProperties(String fileName, String keyFilter) {
        // define jar entry
        JarEntry entry;
        File fileJar = new File(fileName);
        // The existence check is needed here because the loader above accepts a path to a missing
        // file.
        if (!fileJar.exists()) {
            LOG.error("File : " + fileName + " isn't existed.");
            return null;
        }
        JarFile file = null;
        try {
            file = new JarFile(fileJar);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        }

        entry = file.getJarEntry(keyFilter);
        // The finally block below does not cover this return, so the jar is closed here.
        if (null == entry) {
            LOG.error("Failed to generate JarEntry, jar file is  " + FileUtil.getCanonicalPath(fileJar));
            try {
                file.close();
            } catch (IOException e) {
                LOG.error("JarEntry: ", e);
            }
            return null;
        }
        Properties prop = new Properties();
        // try-with-resources closes the entry stream, and the finally block closes the jar on
        // every exit from this try, including the null-stream return.
        try (InputStream inStream = file.getInputStream(entry)) {
            if (inStream == null) {
                LOG.error("Method:getPluginMonitorInstance() gets InputStream is null.");
                return null;
            }
            prop.load(inStream);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        } finally {
            try {
                file.close();
            } catch (IOException e) {
                LOG.error("Error: ", e);
            }
        }
        return prop;
    }
}
