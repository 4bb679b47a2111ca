/*
 * Builds and serves a registry of IMonitorQueryAdapter instances keyed by service name.
 * loadAllPlugin scans every monitorDisplay.jar under the bigdata home's components/current tree.
 * It reads each jar's monitor.properties as service-name-to-class-name pairs, instantiates those
 * classes, and swaps the finished map into monitorPluginMap with one assignment. getMonitorPlugin
 * first reloads when the map is empty or the cluster stack differs from the last one seen, and
 * falls back to the injected default adapter. As a file-alteration listener, create and change
 * events also trigger a full reload.
 */
package com.huawei.bigdata.om.web.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.CommonUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.JarParseUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.extern.monitor.interfaces.IMonitorQueryAdapter;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.io.File;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PluginClassLoader extends FileAlterationListenerAdaptor
{

    private static final Logger LOG = LoggerFactory.getLogger(PluginClassLoader.class);

    private static final String COMMON_PROPERTIES = File.separator + "config" + File.separator + "common.properties";

    private static final String TOMCAT_PATH = "om_tomcat_home";

    /**
     * Only files with exactly this name are loaded, and they may sit in any subdirectory of the
     * scanned tree.
     */
    private static final String PLUGIN_FILE_NAME = "monitorDisplay.jar";

    /**插件根目录**/
    private static final String MONITOR_PLUIGINPATH = File.separator + "webapps" + File.separator + "web" +
            File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "pm" + File.separator + "lib";

    /**默认插件名称**/
    private static final String DEFAULT_MONITORPLUGIN = "defaultMonitorPlugin";

    /**
     * 存储上一次stackname
     */
    private static String lastStringName = "";

    /**
     * Put first into every rebuilt map under DEFAULT_MONITORPLUGIN, and also returned by
     * getMonitorPlugin for service names with no loaded plugin.
     */
    @Autowired
    private DefaultMonitorPlugin defaultMonitorPlugin;

    /**
     * 存放解析插件与实例对象关系的调度器
     */
    private volatile Map<String, IMonitorQueryAdapter> monitorPluginMap = new ConcurrentHashMap<>();

    /**
     * Joins the bigdata home with components and current, so /opt/bd gives
     * /opt/bd/components/current; an unset home gives an empty string, which loadAllPlugin treats
     * as nothing to scan.
     */
    public static String getMoniterPluginPath()
    {
        String bigdataHomePath = EnvUtil.getBigdataHome();
        if (StringUtils.isEmpty(bigdataHomePath))
        {
            LOG.error("get the environment variable of bigdata home failed.");
            return "";
        }

        String monitorPluginPath = FilenameUtils.concat(bigdataHomePath, "components");
        monitorPluginPath = FilenameUtils.concat(monitorPluginPath, "current");
        LOG.info("monitor plugin path is {}.", monitorPluginPath);
        return monitorPluginPath;
    }

    /**
     * get stack
     *
     * @return stack
     */
    public static String getClusterStack() {
        LOG.debug("Start to get cluster stack.");
        Cluster cluster = null;
        // The controller client is looked up from the Spring context on each call; if the bean is
        // missing or is not a Client, cluster stays null and an empty stack is returned.
        Object clientBean = ToolSpring.getBean("controllerClient");
        if (clientBean instanceof Client) {
            Client controllerClient = (Client) clientBean;
            cluster = controllerClient.getCurrentClusterInfo();
        }
        if (cluster == null) {
            LOG.error("get stack name failed, current cluster is null.");
            return "";
        }
        return cluster.getStack();
    }

    /**
     * Gives the directory that PluginRefresher watches, or an empty string when common.properties
     * cannot be read or has no non-empty om_tomcat_home value.
     */
    public static String getPluginRootPath()
    {
        //pm插件路径    
        Properties pro = CommonUtil.getProperitiesInfos(COMMON_PROPERTIES);
        if (null == pro)
        {
            LOG.error("Properties is null,Propertiesfile={}",COMMON_PROPERTIES);
            return "";
        }
        Object omTomcatHome = pro.get(TOMCAT_PATH);
        String tomcatPath = null;
        if (omTomcatHome instanceof String)
        {
            tomcatPath = (String)omTomcatHome;
        }

        if (StringUtils.isEmpty(tomcatPath))
        {
            LOG.error("tomcatPath is null");
            return "";
        }
        
        // The trimmed value is used as the name of an environment variable, whose value prefixes
        // the pm/lib path; with om_tomcat_home=OM_TOMCAT_HOME and OM_TOMCAT_HOME=/srv/tomcat the
        // result is /srv/tomcat/webapps/web/WEB-INF/classes/pm/lib.
        tomcatPath = tomcatPath.trim();
        return System.getenv(tomcatPath) + MONITOR_PLUIGINPATH;
    }
    
    /**
     * Synchronized so reloads from getMonitorPlugin and from file events run one at a time;
     * readers are not blocked and keep using the previous map until the new one is assigned.
     */
    public synchronized void loadAllPlugin()
    {
        LOG.info("Begin load all monitor display plupin.");
        // 插件初始化
        Map<String, IMonitorQueryAdapter> pluginMap = new ConcurrentHashMap<>();

        // Seeded first, so a jar declaring the service name defaultMonitorPlugin replaces it, and
        // a completed load never leaves the map empty.
        pluginMap.put(DEFAULT_MONITORPLUGIN, defaultMonitorPlugin);
        
        // 遍历插件文件夹
        String pluginPath = getMoniterPluginPath();
        if (StringUtils.isEmpty(pluginPath))
        {
            LOG.error("pluginPath is empty.");
            // Publishing the default-only map here keeps the map non-empty, so the next lookup
            // does not reload merely because of emptiness.
            monitorPluginMap = pluginMap;
            return;
        }

        // TrueFileFilter as the directory filter makes the search recurse into every subdirectory
        // of the plugin path.
        Collection<File> pluginFileList = FileUtils.listFiles(new File(pluginPath),
                FileFilterUtils.nameFileFilter(PLUGIN_FILE_NAME),
                TrueFileFilter.INSTANCE);
        Properties properties = null;
        for (File pluginFile : pluginFileList)
        {
            LOG.info("Begin load {}.", FileUtil.getCanonicalPath(pluginFile));
            // 获取该包下的monitor.properties文件 如果properties为空则会跳过本次循环
            properties = JarParseUtil.getExternFileProp(pluginFile, "monitor.properties");
            if (null == properties)
            {
                LOG.error("Load {} error, for don't have monitor.properties.", FileUtil.getCanonicalPath(pluginFile));
                continue;
            }
            
            // get instance
            Iterator itr = properties.entrySet().iterator();
            while (itr.hasNext())
            {
                Map.Entry entry = (Map.Entry) itr.next();
                String serviceName = (String) entry.getKey();
                String className = (String) entry.getValue();
                LOG.info("{} : {}.", serviceName, className);
                
                // A failed instance only skips this entry; the remaining entries and jars still
                // load.
                IMonitorQueryAdapter instance = newInstance(pluginFile, className);
                if (null != instance)
                {
                    pluginMap.put(serviceName, instance);
                }
                else
                {
                    LOG.error("Create instance error, serviceName:{}, className:{}.", serviceName, className);
                }
            }
        }

        // One volatile write publishes the complete map, so readers never see a partly filled one.
        monitorPluginMap = pluginMap;
        LOG.info("Load all monitor display plupin complete.");
    }

    /**
     * Compares the current stack with the static lastStringName and records it. It returns true
     * only on a difference, so a second call with the same stack returns false.
     */
    boolean isStackChanged() {
        LOG.debug("Start to check is stack changed.");
        String currentStack = getClusterStack();

        if (!StringUtils.equals(lastStringName, currentStack)) {
            lastStringName = currentStack;
            return true;
        } else {
            return false;
        }
    }

    private boolean isNeedLoadPlugin() {
        // Short-circuit: while the map is empty the stack is neither checked nor recorded. After
        // the first load lastStringName is therefore still empty, and the next call sees any
        // non-empty stack as changed and loads once more.
        return monitorPluginMap.isEmpty() || isStackChanged();
    }

    /**
     * Returns null when no loader can be built, when ClassLoadUtil.classLoadCheck or loadClass
     * throws, when the class has no accessible no-argument constructor, or when it does not
     * implement IMonitorQueryAdapter; exceptions are logged, not rethrown.
     */
    IMonitorQueryAdapter newInstance(File pluginFile, String className)
    {
        //加载jar类
        URLClassLoader loader = JarParseUtil.getURLClassLoader(pluginFile);
        if (null == loader)
        {
            LOG.error("getURLClassLoader failed,null=URLClassLoader loader");
            return null;
        }

        Class<?> clazz = null;
        try 
        {
            ClassLoadUtil.classLoadCheck(className);
            clazz = loader.loadClass(className);
            Object newInstance = clazz.newInstance();
            if (!(newInstance instanceof IMonitorQueryAdapter))
            {
                return null;
            }

            return (IMonitorQueryAdapter) newInstance;
        }
        catch (Exception e)
        {
            LOG.error("loadClass failed.pluginName={},className={}", FileUtil.getCanonicalPath(pluginFile), className, e);
        }
        return null;
    }
    
    /**
     * A null or empty name is mapped to the default key, and a name with no loaded plugin also
     * gets the default adapter.
     */
    public IMonitorQueryAdapter getMonitorPlugin(String serviceName)
    {
        LOG.debug("begin getMonitorPlugin,serviceName={}", serviceName);
        if (StringUtils.isEmpty(serviceName))
        {
            serviceName = DEFAULT_MONITORPLUGIN;
        }
        // The reload check runs on every lookup, and each check queries the controller client for
        // the cluster stack.
        if (isNeedLoadPlugin())
        {
            loadAllPlugin();
        }

        IMonitorQueryAdapter plugin = monitorPluginMap.get(serviceName);
        if (null == plugin)
        {
            plugin = defaultMonitorPlugin;
        }
        return plugin;

    }
    
    /**
     * Any create event under the observed directory triggers a full reload, whatever the file is;
     * Throwable is caught so a failed reload is only logged and does not reach the monitor thread
     * that delivered the event.
     */
    @Override
    public void onFileCreate(File file)
    {
        try
        {
            LOG.info("Refresh monitor Plugin on file ceated.");
            loadAllPlugin();
        }
        catch (Throwable e)
        {
            LOG.error("Refresh monitor Plugin on file ceated failed, e: ", e);
        }
    }
    
    /**
     * Modified files trigger the same full reload, with the same logging of failures.
     */
    @Override
    public void onFileChange(File file)
    {
        try
        {
            LOG.info("Refresh monitor Plugin on file change.");
            loadAllPlugin();
        }
        catch (Throwable e)
        {
            LOG.error("Refresh monitor Plugin on file change failed, e: ", e);
        }
    }
    
}
