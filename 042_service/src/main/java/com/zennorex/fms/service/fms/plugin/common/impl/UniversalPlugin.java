/*
 * Loads the plugin implementations named in an XML config file into a module-keyed map held by one
 * eagerly built instance. initConfig treats a missing file as success with nothing loaded.
 * Otherwise it parses the file through XStream into PluginConfigBean entries, drops equal
 * duplicates, then creates each implementation class by reflection and stores the instance under
 * its trimmed module name. Loading stops at the first invalid or failing entry and leaves in the
 * map whatever was stored before it. getPluginObj hands out that same map.
 */
package com.zennorex.fms.service.fms.plugin.common.impl;

import com.zennorex.fms.service.alarm.bean.PluginConfigBean;
import com.zennorex.fms.service.alarm.util.ConfFileOperate;
import com.zennorex.fms.service.alarm.util.FmsUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.wcc.framework.log.AppLogger;

public final class UniversalPlugin {

    /**
     * logger instance
     */
    private static final AppLogger LOG = AppLogger.getInstance(UniversalPlugin.class);
    
    /**
     * 实例化插件管理
     */
    private static final UniversalPlugin PLUGIN_OBJ = new UniversalPlugin();
    
    /**
     * Maps each trimmed module name to the instance created from its implementation class. An
     * entry with the same module replaces the earlier one, and only initConfig fills the map.
     */
    private Map<String, Object> pluginObj = new HashMap<String, Object>();
    
    /**
     * 私有构造
     */
    private UniversalPlugin() {
    }
    
    /**
     * 获取单例
     * 
     * @return UniversalPlugin单例
     */
    public static UniversalPlugin getInstance() {
        return PLUGIN_OBJ;
    }
    
    /**
     * 初始化配置
     * 
     * @return boolean
     */
    public boolean initConfig() {
        String pluginFile = ConfFileOperate.getInstance().getPluginConfigPath();
        File file = new File(pluginFile);
        // A missing config file is not an error: the method returns true and leaves the map empty.
        if(!file.exists()) {
            LOG.debug("[fms] The config file is not exist.");
            return true;
        }
        List<PluginConfigBean> pluginXmlList = initPluginXml();
        // Null means the file could not be opened or read. Parse errors other than IOException are
        // not caught here and leave initConfig as exceptions.
        if (null == pluginXmlList) {
            LOG.debug("[fms] Failed to run initPluginXml().");
            return false;
        }
        // 检查重复插件bean是否存在，存在则去除
        pluginXmlList = repeatPluginHandle(pluginXmlList);
        // Entries are visited in the order the dedup set produced, not in file order. The loop
        // returns false at the first failure, with earlier instances already in the map.
        for (PluginConfigBean index : pluginXmlList) {
            LOG.info("[fms] PluginConfigBean interface:{}", index.getInterfaceClass());
            LOG.info("[fms] PluginConfigBean implement:{}", index.getImplementClass());
            if (!loadPluginInstance(index)) {
                LOG.error("[fms] Failed to load this plugin={}.", index);
                return false;
            }
            LOG.info("[fms] load plugin jar success.");
        }
        
        // The two sizes differ when distinct beans share a module name, because the map keeps one
        // instance per module.
        LOG.info("[fms] the pluginObj size={}, pluginXmlList size={}.", pluginObj.size(),
                pluginXmlList.size());
        return true;
    }
    
    /**
     * 获取插件对象
     * 
     * @return Map<String, Object>
     */
    public Map<String, Object> getPluginObj() {
        // Returns the live map, not a copy.
        return this.pluginObj;
    }
    
    /**
     * initPluginXml 初始化插件配置文件xml
     *
     * @return List<PluginConfigBean>
     */
    @SuppressWarnings("unchecked")
    private List<PluginConfigBean> initPluginXml() {
        String pluginFile = ConfFileOperate.getInstance().getPluginConfigPath();
        XStream xstream = new XStream(new DomDriver());
        xstream.alias("pluginInfo", PluginConfigBean.class);
        // Maps each pluginInfo element to PluginConfigBean and permits that class in XStream's
        // type checks; the cast below assumes fromXML yields a List.
        xstream.allowTypes(new Class[] {PluginConfigBean.class});
        List<PluginConfigBean> pluginList = null;
        InputStream input = null;
        try {
            input = FileUtils.openInputStream(new File(pluginFile));
            pluginList = (List<PluginConfigBean>)xstream.fromXML(input);
        } catch (IOException e) {
            LOG.error("[fms] initPluginXml occur IOException.");
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOG.error("[fms] initPluginXml occur IOException.");
                }
            }
        }
        return pluginList;
    }
    
    /**
     * loadPluginInstance 加载插件实例
     *
     * @param pluginBean PluginConfigBean
     * @return boolean
     */
    private boolean loadPluginInstance(PluginConfigBean pluginBean) {
        if (isInvalidBean(pluginBean)) {
            LOG.error("[fms] Failed to run isInvalidBean, pluginBean={}.", pluginBean);
            return false;
        }
        
        Class<?> pluginClass = null;
        try {
            // Loading uses only the trimmed implementation class name, through Class.forName with
            // this class's loader; newInstance then needs an accessible no-argument constructor.
            pluginClass = Class.forName(pluginBean.getImplementClass().trim());
            pluginObj.put(pluginBean.getModule().trim(), pluginClass.newInstance());
           
            return true;
        } catch (ClassNotFoundException e) {
            LOG.error("[fms] ClassNotFoundException: ", e);
        } catch (InstantiationException e) {
            LOG.error("[fms] InstantiationException: ", e);
        } catch (IllegalAccessException e) {
            LOG.error("[fms] IllegalAccessException: ", e);
        } catch (Exception e) {
            LOG.error("[fms] Exception: ", e);
        }
        return false;
    }
    
    /**
     * repeatPluginHandle 处理重复配置的插件bean
     *
     * @param xmlBeanList List<PluginConfigBean>
     * @return List<PluginConfigBean>
     */
    private List<PluginConfigBean> repeatPluginHandle(List<PluginConfigBean> xmlBeanList) {
        int checkBefore = xmlBeanList.size();
        // Duplicates are judged by PluginConfigBean's equals and hashCode. For example, three
        // beans of which two are equal leave a set of 2, which triggers the warning, and the list
        // is refilled in set order.
        Set<PluginConfigBean> hashSet = new HashSet<>(xmlBeanList);
        xmlBeanList.clear();
        xmlBeanList.addAll(hashSet);
        if (hashSet.size() < checkBefore) {
            LOG.warn("[fms] There is repeat value in universal plugin file.");
        }
        return xmlBeanList;
    }
    
    /**
     * isInvalidBean 判断插件配置bean是否无效数据
     *
     * @param pluginBean PluginConfigBean
     * @return boolean
     */
    private boolean isInvalidBean(PluginConfigBean pluginBean) {
        // A bean is invalid when it is null or when its module, interface class, implementation
        // class or jar name is empty by FmsUtil.checkIsEmpty. Only the module and implementation
        // class are used afterwards to load it.
        if (null == pluginBean) {
            return true;
        }
        
        if (FmsUtil.checkIsEmpty(pluginBean.getModule())) {
            return true;
        }
        if (FmsUtil.checkIsEmpty(pluginBean.getInterfaceClass())) {
            return true;
        }
        if (FmsUtil.checkIsEmpty(pluginBean.getImplementClass())) {
            return true;
        }
        if (FmsUtil.checkIsEmpty(pluginBean.getJarName())) {
            return true;
        }
        return false;
    }
}
