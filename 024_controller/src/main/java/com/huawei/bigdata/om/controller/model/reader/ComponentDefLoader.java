/*
 * Spring component that reads component definition directories. components.xml, validated against
 * components.xsd, becomes a Components object, and each component in it receives the directory's
 * canonical path, the version from version.properties and a default start dependency. It also
 * parses the stack-level global-components.xml. Separately, it loads rolling-upgrade strategy
 * classes from plugin jars into a map keyed by property name. Errors on the XML paths surface as
 * StackLoadException with separate error codes; plugin errors are only logged.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.JarClassLoad;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.stack.component.Components;
import com.huawei.bigdata.om.controller.model.stack.global.GlobalComponents;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 描述：组件定义文件加载 
 *
 */
@Component
public class ComponentDefLoader extends BaseDefLoader<Components>
{
    private static final Logger LOG = LoggerFactory.getLogger(ComponentDefLoader.class);

    /**
     * Appended to each plugin root directory, so a root of /opt/x resolves to
     * /opt/x/rollingStrategies/rollingStrategies.jar.
     */
    private static final String ROLLING_STRATEGIES_PLUGIN_PATH = "/rollingStrategies/rollingStrategies.jar";
    
    /**
     * Validation runs first, so a missing folder reports COMPONENT_FOLDER_NOT_EXIST rather than
     * the missing-file error raised in getComponents.
     */
    @Override
    public Components load(File componentDirectory) throws StackLoadException
    {
        LOG.debug("ComponentDefLoader load enter");
        validateDefFolder(componentDirectory);
        return getComponents(componentDirectory);
    }
    
    public GlobalComponents loadGlobalComponents(File stackDirectory) throws StackLoadException
    {
        LOG.debug("ComponentDefLoader loadGlobalComponents enter");
        // Any failure here is wrapped in GLOBAL_COMPONENT_FILE_NOT_EXIST, whether the file is
        // absent, the stream cannot open or the XML fails the schema. That code therefore does not
        // by itself mean the file is missing.
        try
        {
            File globalCompDef = FileUtils.getFile(stackDirectory, "global-components.xml");
            return (GlobalComponents) XMLUtils.xmlToObject(new FileInputStream(globalCompDef), GlobalComponents.class, "global-components.xsd");
        }
        catch(Exception e)
        {
            throw new StackLoadException(OMErrorCode.GLOBAL_COMPONENT_FILE_NOT_EXIST, e);
        }
        
    }
    
    /**
     * Returns an empty string when the properties cannot be loaded. When the file loads but has no
     * version key, it warns and returns whatever getProperty gave, which is null for a missing
     * key.
     */
    private String getComponentVersion(String versionFileName) {
		Properties pro = FileUtil.loadProperties(versionFileName);
		if(pro == null) {
			LOG.warn("Read version failed, file name is {}", versionFileName);
			return "";
		}
		String version = pro.getProperty("version");
		if(StringUtils.isEmpty(version)) {
			LOG.warn("Can't find version. version file is {}",versionFileName);
		}
		return version;
		
	}
    
    /**
     * Checks that components.xml is a regular file before parsing, so an absent file gets
     * COMPONENT_FILE_NOT_EXIST. Every later failure, including IO errors while resolving the
     * canonical path, becomes COMPONENT_FILE_PARSE_ERROR.
     */
    private Components getComponents(File componentDirectory)
        throws StackLoadException
    {   
        LOG.debug("ComponentDefLoader getComponents enter");
        Components compDef= null;
        File componentDef = FileUtils.getFile(componentDirectory, "components.xml");
        if (componentDef == null || !componentDef.isFile())
        {
            throw new StackLoadException(OMErrorCode.COMPONENT_FILE_NOT_EXIST);
        }
        try
        {            
            compDef = (Components) XMLUtils.xmlToObject(new FileInputStream(componentDef),
                Components.class, "components.xsd");

            // 读取组件目录下version.properties文件的版本号
            String version = getComponentVersion(
                FilenameUtils.concat(FileUtil.getCanonicalPath(componentDirectory), "version.properties"));
            // 设置组件路径、版本和启动依赖
            for (com.huawei.bigdata.om.controller.model.stack.component.Component component : compDef.getComponent())
            {
                // All components in one file share the same directory and the version read once
                // before the loop.
                component.setDirpath(componentDirectory.getCanonicalPath());
                component.setVersion(version);
                // Falls back to the install-time dependsOn only when no start dependency was
                // declared at all; an explicit value is kept as parsed.
                if (component.getStartDependsOn() == null)
                {
                    component.setStartDependsOn(component.getDependsOn());
                }
            }
        }
        catch(Exception e)
        {
            LOG.error("Component '" + componentDirectory.getName() + " is invalid!",e);
            throw new StackLoadException(OMErrorCode.COMPONENT_FILE_PARSE_ERROR, e);

        }       
        return compDef;
    }
    
    /** 
         * 获取组件滚动升级策略插件
         * @param compsPluginRootDirs
         * @return rollStartegy
         */
        public Map<String, RollingStrategy> getCompsRollingStategies(Set<String> compsPluginRootDirs) {
            LOG.debug("Enter getCompsRollingStategies.");
            // Builds a new map on each call. When two plugin roots define the same key, the later
            // one replaces the earlier one, and the iteration order of the Set decides which is
            // kept.
            Map<String, RollingStrategy> strategies = new HashMap<String, RollingStrategy>();
            for (String pluginDir : compsPluginRootDirs) {
                String pluginPath = pluginDir + ROLLING_STRATEGIES_PLUGIN_PATH;
                // Roots without the jar are skipped silently; a null class loader or a missing
                // rolling-strategies.properties inside the jar also skip that root.
                if (!new File(pluginPath).exists()) {
                    continue;
                }
                URLClassLoader loader = JarClassLoad.getURLClassLoader(pluginPath);
                if (loader == null){
                    continue;
                }
                Properties prop = JarClassLoad.getPropertiesRes(pluginPath, "rolling-strategies.properties");
                if (prop == null) {
                    continue;
                }
                // Each property maps a strategy key to a class name. The name goes through
                // ClassLoadUtil.classLoadCheck, is loaded through this jar's own loader and is
                // instantiated with its no-argument constructor before it is cast to
                // RollingStrategy.
                for (Map.Entry<Object, Object> item : prop.entrySet()) {
                    try {
                        if (item.getValue() != null) {
                            ClassLoadUtil.classLoadCheck((String) item.getValue());
                            Class<?> pluginClass = loader.loadClass((String) item.getValue());
                            RollingStrategy strategy =(RollingStrategy)pluginClass.newInstance();
                            strategies.put((String) item.getKey(), strategy);
                        } else {
                            LOG.error("loadClass does not exits");
                            return strategies;
                        }
                    } catch (Exception e) {
                        // A failure on one entry, such as the check, a missing class, a wrong type
                        // or the constructor, is logged, and the loop moves on to the next entry.
                        LOG.warn("", e);
                    }
                }
            }
            LOG.debug("Leave getCompsRollingStategies.");
            return strategies;
        }
}
