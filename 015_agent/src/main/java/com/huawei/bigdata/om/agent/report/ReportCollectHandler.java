/*
 * Keeps the last applied set of service installation paths. When that set changes, it turns the
 * paths into plugin config directories and has QueryReportUtil rebuild its metric indexes. It also
 * loads per-role report adapters from a plugin directory. A URLClassLoader covers the lib jars
 * plus the main jar, monitor.properties is read from that main jar, and the class named under
 * "<role>_Report" is instantiated.
 */
package com.huawei.bigdata.om.agent.report;

import com.huawei.bigdata.om.agent.pm.PMCommonUtil;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ExtClasspathLoader;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorCollectReportAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportCollectHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ReportCollectHandler.class);

    /**
     * The last applied service path set. It is changed only inside the synchronized
     * updateMetricList.
     */
    private Set<String> servicePaths = new HashSet<>();

    private static final String PLUGIN_CONFIG_PATH = File.separator + "monitor" + File.separator
            + "controller" + File.separator;
    private static final String INSTANCE_CLASS_KEY = "%s_Report";
    public static final ReportCollectHandler MONITORUTIL_OBJ =
            new ReportCollectHandler();

    /**
     * get instance of ReportCollectHandler
     *
     * @return ReportCollectHandler
     */
    public static ReportCollectHandler getInstance() {
        return MONITORUTIL_OBJ;
    }

    /**
     * update metric list when service update
     *
     * @param servicePathSet service path set
     */
    public synchronized void updateMetricList(Set<String> servicePathSet)
    {
        LOG.error("Enter update metric list. servicePathSet is {}", servicePathSet);
        if (servicePathSet == null) {
            LOG.error("Update data from monitor xlsx failed, service path set is null.");
            return;
        }

        // Set.equals compares contents regardless of order, so an unchanged set skips the full XML
        // reparse. A first call with an empty set also matches the initial empty set and triggers
        // no rebuild.
        if (servicePathSet.equals(servicePaths)) {
            LOG.info("All service paths is not changed, and no need to update metric list.");
            return;
        }

        // The caller's set is copied, so later changes to it do not affect the stored paths.
        servicePaths.clear();
        servicePaths.addAll(servicePathSet);

        Set<String> pluginConfigPathSets = getPluginConfigAbsolutePaths();
        QueryReportUtil.setPluginConfigPaths(pluginConfigPathSets);
        // A RuntimeException from the rebuild is only logged. servicePaths has already been
        // updated at this point, so a repeat call with the same set returns early instead of
        // rebuilding.
        try {
            QueryReportUtil.getWithoutParamQueryMatricGroupInstance().updateMetricList();
        } catch (RuntimeException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    /**
     * The host plugin path is used as given; every other path gets the monitor/controller suffix,
     * for example "/opt/svc" becomes "/opt/svc/monitor/controller/". If the host path is null, no
     * entry equals it, so every path gets the suffix.
     */
    private Set<String> getPluginConfigAbsolutePaths() {
        Set<String> pluginConfigPathSet = new HashSet<>();
        String hostPluginPath = PMCommonUtil.getHostConfigAdapterPath();
        if (null == hostPluginPath) {
            LOG.error("Host monitor plugin path is null.");
        }

        String absolutePath = null;
        for (String srvPath : servicePaths) {
            if (srvPath.equals(hostPluginPath)) {
                absolutePath = srvPath;
            } else {
                absolutePath = srvPath + PLUGIN_CONFIG_PATH;
            }
            pluginConfigPathSet.add(absolutePath);
        }
        LOG.info("get plugin config path set={}.", pluginConfigPathSet);

        return pluginConfigPathSet;
    }

    /**
     * get collect report adapter
     *
     * @param filePath      file path
     * @param processName   process name
     * @return IMonitorCollectReportAdapter
     */
    public IMonitorCollectReportAdapter getProcessMonitorInstance
    (String filePath, String processName) {
        if (ValidateUtil.isEmpty(filePath, processName)) {
            LOG.error("Get process monitor instance fail for parameter is null.");
            return null;
        }

        return getPluginMonitorInstance(processName, filePath);
    }

    /**
     * Note that the argument order is the reverse of getProcessMonitorInstance. filePath is joined
     * directly to "lib" and to the jar file name, so it must end with a separator, for example
     * "/p/" gives "/p/lib".
     */
    IMonitorCollectReportAdapter getPluginMonitorInstance(String instanceName, String filePath)
    {
        URLClassLoader loader = getURLClassLoader(filePath);
        String roleName;
        // "Host" is used as the role name unchanged; any other name is mapped to a role through
        // PMCommonUtil.
        if (StringUtils.equals(instanceName, "Host")) {
            roleName = instanceName;
        } else {
            roleName = PMCommonUtil.getRoleNameByProcessName(instanceName);
        }

        String fileName = String.format(Locale.ENGLISH, "%s%s", filePath, CommonUtil.getJarFileName());
        // The jar name is built before the null check so the error log can name it.
        if (loader == null) {
            LOG.error("Get URL class loader failed, and file name is {}.", fileName);
            return null;
        }

        Properties prop = getPluginProperties(fileName);
        if (prop == null) {
            LOG.error("Get plugin properity is empty. file is {}", fileName);
            // The loader is closed on every failure path. When the method succeeds it stays open
            // because the returned instance's classes depend on it.
            IOUtils.closeQuietly(loader, e -> LOG.error("Failed to close class loader, ", e));
            return null;
        }

        for (Object propKeyObejct : prop.keySet()) {
            String key = (String) propKeyObejct;
            String classPath = (String) prop.get(key);
            // Only the key equal to "<roleName>_Report" is used, for example "Host_Report".
            // Property iteration order does not matter because at most one key can match.
            if (!key.equals(String.format(Locale.ENGLISH, INSTANCE_CLASS_KEY, roleName))) {
                continue;
            }
            try {
                Class<?> pluginClass;
                // The plugin loader becomes this thread's context loader so plugin code that uses
                // it resolves classes from the plugin jars. It is not restored afterwards.
                Thread.currentThread().setContextClassLoader(loader);
                ClassLoadUtil.classLoadCheck(classPath);
                pluginClass = loader.loadClass(classPath);
                return (IMonitorCollectReportAdapter) pluginClass.newInstance();

            } catch (Throwable e) {
                LOG.error("Failed to load jar, ", e);
            }
        }
        LOG.error("Get porcess classLoader fail.");
        IOUtils.closeQuietly(loader, e -> LOG.error("Failed to close class loader, ", e));
        return null;
    }

    private URLClassLoader getURLClassLoader(String dir) {
        if (StringUtils.isEmpty(dir)) {
            LOG.error("Get URL Class Loader failed for parameter is null");
            return null;
        }

        try {
            List<File> libJars = CommonUtil.listJarFile(String.format(Locale.ENGLISH, "%s%s", dir, "lib"));
            // There is one slot per lib jar plus a final slot for the main jar. Each lib jar is
            // also handed to ExtClasspathLoader.
            URL[] urls = new URL[libJars.size() + 1];
            for (int i = 0; i < libJars.size(); i++){
                urls[i] = libJars.get(i).toURI().toURL();
                ExtClasspathLoader.loadClasspath(urls[i].getFile());
            }

            File file = new File(String.format(Locale.ENGLISH, "%s%s", dir, CommonUtil.getJarFileName()));
            urls[libJars.size()] = file.toURI().toURL();
            // parent class loader of the new class loader is the loader of this class
            return new URLClassLoader(urls, this.getClass().getClassLoader());
        } catch (Exception e) {
            LOG.error("Failed to load jar, ", e);
            return null;
        }
    }

    private Properties getPluginProperties(String fileName) {
        File fileJar = new File(fileName);
        if (!fileJar.exists()) {
            LOG.error("Get plugin properties failed, the fileName={} not existed.", fileName);
            return null;
        }

        JarFile file = null;
        try {
            file = new JarFile(fileJar);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        }

        // The descriptor is looked up at the root of the jar under this exact name.
        JarEntry entry =
                file.getJarEntry("monitor.properties");
        if (null == entry) {
            LOG.error("Failed to generate JarEntry, jar file is {}",
                    FileUtil.getCanonicalPath(fileJar));
            try {
                file.close();
            } catch (IOException e1) {
                LOG.error("JarEntry: ", e1);
            }
            return null;
        }

        Properties prop = new Properties();
        // try-with-resources closes the stream, and the finally block closes the jar on both the
        // success and the error paths.
        try (InputStream inStream = file.getInputStream(entry))
        {
            if (inStream == null) {
                LOG.error("Get plugin properties failed, and read null from input stream, "
                        + "filename is {}.", fileName);
                return null;
            }
            prop.load(inStream);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
        finally {
            try {
                file.close();
            } catch (IOException e) {
                LOG.error("JarEntry: ", e);
            }
        }
        return prop;
    }
}
