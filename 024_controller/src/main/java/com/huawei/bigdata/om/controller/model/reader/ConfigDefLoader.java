/*
 * Loads a component's configuration definition from configurations.xml in its directory and
 * prepares it for storage. It also loads the component's plug-in classes for config generation and
 * config checking. load parses the XML into Configurations, then walks each component's configs
 * and each role's configs and env properties. Along the way it drops properties whose valid mode
 * does not match the controller's cloud mode and re-encrypts "pwd" values. loadConfigGenerator's
 * only result is registering Configurer instances with ConfigurerFactory, while loadConfigChecker
 * and initValueMap return maps of checkers keyed by the names in a properties file.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.common.conf.ConfigurerFactory;
import com.huawei.bigdata.om.common.conf.check.IChecker;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.ConfigUtil;
import com.huawei.bigdata.om.common.utils.JarClassLoad;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.configupdate.autowire.HandleForSpecialConfig;
import com.huawei.bigdata.om.controller.core.ConfigCheckUtil;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.stack.config.Config;
import com.huawei.bigdata.om.controller.model.stack.config.Configurations;
import com.huawei.bigdata.om.controller.model.stack.config.Env;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.stack.config.Role;
import com.huawei.bigdata.om.controller.model.stack.config.Value;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.inject.Inject;
import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.wcc.framework.util.encrypt.PasswordUtil;

/**
 * <加载组件配置定义的xsd和xml文件>
 */
@Component
public class ConfigDefLoader extends BaseDefLoader<Configurations> {
    private static final Logger LOG = LoggerFactory.getLogger(ConfigDefLoader.class);

    /**
     * 版本文件
     */
    private static final String VERSION_FILE = EnvUtil.getControllerHome() + "/etc/om/VERSION";

    /**
     * Jar path relative to the component directory; when it is not a regular file,
     * loadConfigChecker returns an empty map instead of failing.
     */
    private static final String CONFIG_CHECK_JAR = "/configcheck/configChecker.jar";

    /**
     * Properties resource read from the checker jar and, in initValueMap, through ConfigUtil; each
     * entry maps a name to a checker class name.
     */
    private static final String CONFIG_ITEM_CHECK_PROPERTIES = "ConfigItemCheck.properties";

    /**
     * Jar path relative to the component directory; the jar carries FileConfigurer.properties
     * naming the Configurer classes to register.
     */
    private static final String CONFIG_GENERATE_JAR = "/configGenerator/configGenerator.jar";

    private static final String CONFIG_ITEM_GENERATE_PROPERTIES = "FileConfigurer.properties";

    /**
     * Supplies the cloud mode that filterByCloudMode compares against each property's valid mode.
     */
    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    @Override
    public Configurations load(File componentDirectory) throws StackLoadException {
        LOG.debug("ConfigDefLoader load enter, {}", componentDirectory.getPath());
        // The folder is validated before parsing, and the password and cloud-mode handling then
        // changes the parsed object in place before it is returned.
        validateDefFolder(componentDirectory);
        Configurations configDef = getConfigComponents(componentDirectory);
        handleSpecialInConfigDef(configDef);
        return configDef;
    }

    /**
     * <加载组件配置文件生成器>
     * 
     */
    public void loadConfigGenerator(File componentDirectory) {
        // Each failure in this method is logged as a warning and swallowed, so a missing or broken
        // generator jar never stops the load; registration into ConfigurerFactory is its only
        // effect.
        LOG.debug("ConfigDefLoader loadConfigGenerator enter, {}", componentDirectory.getPath());
        File configGeneratorJarFile =
                FileUtils.getFile(componentDirectory, new String[]{CONFIG_GENERATE_JAR});
        String configGenJarPath = "";
        try {
            configGenJarPath = configGeneratorJarFile.getCanonicalPath();
            LOG.debug("loading config jar {} in progress!", configGenJarPath);
            URLClassLoader loader = JarClassLoad.getURLClassLoader(configGenJarPath);
            Properties prop =
                    JarClassLoad.getPropertiesRes(configGenJarPath, CONFIG_ITEM_GENERATE_PROPERTIES, false);
            // A missing loader or properties resource is only warned about; with no properties,
            // nothing is registered.
            if (loader == null || prop == null) {
                LOG.warn("File " + CONFIG_ITEM_GENERATE_PROPERTIES + " is not exist in {}.", configGenJarPath);
            }
            if (prop != null) {
                Iterator<Object> keyIterator = prop.keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    String className = (String) prop.get(key);
                    if (StringUtils.isBlank(className)) {
                        LOG.error("className does not exits");
                    }
                    // Each key has its own try, so a bad class name skips only that key and the
                    // remaining keys are still loaded.
                    try {
                        // The name is passed through ClassLoadUtil.classLoadCheck before the jar's
                        // loader loads it, and a failure there is caught like any other load
                        // failure.
                        ClassLoadUtil.classLoadCheck(className);
                        Class<?> pluginClass = loader.loadClass(className);
                        Configurer iConfigurer = (Configurer) pluginClass.newInstance();
                        if (iConfigurer == null) {
                            LOG.error("Failed to Load configure class failed for {}", key);
                        }
                        // The properties key becomes the name under which the new instance is
                        // registered in ConfigurerFactory.
                        ConfigurerFactory.setConfigurer(key, iConfigurer);
                    } catch (Exception e) {
                        LOG.warn("Failed to load class " + className + " for " + configGenJarPath, e);
                    }
                }
            }
        } catch (Exception e) {
            LOG.warn("Failed to load class for " + configGenJarPath, e);
        }
    }

    /**
     * <加载组件配置属性检查器>
     * 
     */
    public Map<String, IChecker> loadConfigChecker(File componentDirectory) throws StackLoadException {
        LOG.debug("ConfigDefLoader loadConfigChecker enter, {}", componentDirectory.getPath());
        File checkJarFile =
                FileUtils.getFile(componentDirectory, new String[]{CONFIG_CHECK_JAR});
        // An absent checker jar is not an error: the empty map at the end is returned.
        if (checkJarFile.isFile()) {
            try {
                return ConfigCheckUtil.getConfigCheckerMap(checkJarFile.getCanonicalPath(),
                        CONFIG_ITEM_CHECK_PROPERTIES);
            } catch (Exception e) {
                // Once the jar exists, any failure while building the checker map aborts loading
                // with CONFIG_CHECKER_PLUGIN_LOAD_FAILURE instead of being skipped.
                throw new StackLoadException(OMErrorCode.CONFIG_CHECKER_PLUGIN_LOAD_FAILURE, e);

            }
        }
        
        return new HashMap<String, IChecker>();
    }

    /**
     * 初始化检查器
     * 
     */
    public Map<String, IChecker> initValueMap() {
        // Builds checkers from ConfigItemCheck.properties found through ConfigUtil rather than
        // from a component jar, creating each named class with its no-argument constructor via
        // Class.forName.
        LOG.debug("ConfigDefLoader initValueMap enter");
        Map<String, IChecker> valueTypeMap = new HashMap<String, IChecker>();
        IChecker checker;
        Properties prop = ConfigUtil.loadProperties(CONFIG_ITEM_CHECK_PROPERTIES);
        // A missing or empty properties file yields an empty map.
        if (prop == null || prop.isEmpty()) {
            return valueTypeMap;
        }
        for (Map.Entry<?, ?> item : prop.entrySet()) {
            // Entries with an empty key or class name are skipped silently; a class that fails the
            // check or cannot be instantiated is logged and skipped, so the map holds only the
            // checkers that were created.
            if (StringUtils.isNotEmpty((String) item.getKey()) && StringUtils.isNotEmpty((String) item.getValue())) {

                try {
                    ClassLoadUtil.classLoadCheck((String) item.getValue());
                    checker = (IChecker) Class.forName((String) item.getValue()).newInstance();
                } catch (Exception e) {
                    LOG.error("", e);
                    continue;
                }

                valueTypeMap.put((String) item.getKey(), checker);
            }
        }
        return valueTypeMap;
    }

    private Configurations getConfigComponents(File componentDirectory) throws StackLoadException {
        // configurations.xml must sit directly in the component directory; if it is missing,
        // loading fails with CONFIGURATION_FILE_NOT_EXIST.
        File configDefFile = FileUtils.getFile(componentDirectory, new String[]{"configurations.xml"});
        if (null == configDefFile || !configDefFile.isFile()) {
            throw new StackLoadException(OMErrorCode.CONFIGURATION_FILE_NOT_EXIST);
        }

        try {
            // The file is unmarshalled into Configurations with configurations.xsd passed to
            // XMLUtils; any exception from reading or unmarshalling becomes
            // COMPONENT_FILE_PARSE_ERROR.
            Configurations configDef = (Configurations) XMLUtils.xmlToObject(new FileInputStream(configDefFile),
                    Configurations.class, "configurations.xsd");

            return configDef;
        } catch (Exception e) {
            LOG.error("Component '" + componentDirectory.getName() + " is invalid!", e);
            throw new StackLoadException(OMErrorCode.COMPONENT_FILE_PARSE_ERROR, e);
        }
    }

    private void handleSpecialInConfigDef(Configurations configDef) throws StackLoadException {
        try {
            // Component-level configs are handled first, then each role's configs and env. A
            // decrypt failure anywhere surfaces as a JAXBException and is rethrown as
            // HANDLE_PASSWORD_ERROR, which aborts the load.
            for (com.huawei.bigdata.om.controller.model.stack.config.Component component : configDef.getComponent()) {
                handleConfigDef(component.getConfig());
                // 对角色敏感字段进行加密
                handleRoleConfigDef(component);
            }
        } catch (JAXBException e) {
            throw new StackLoadException(OMErrorCode.HANDLE_PASSWORD_ERROR, e);
        }

    }

    /**
     * 全局配置，属性配置，敏感加密，方便存入db
     * 
     * @param configs
     * @throws JAXBException
     */
    private void handleConfigDef(List<Config> configs) throws JAXBException {
        // A component or role with no config list is left as it is.
        if (null == configs) {
            return;
        }
        for (Config config : configs) {
            // Null configs and configs without a property list are skipped; for the rest,
            // unsupported properties are removed before passwords are converted, so removed
            // properties are never decrypted.
            if (null == config || null == config.getProperty()) {
                continue;
            }
            // 属性配置过滤不支持的属性
            filterByCloudMode(config.getProperty());

            // 属性配置，敏感加密，方便存入db
            convertPropertiesPwd(config.getProperty());
        }
    }

    private void filterByCloudMode(List<Property> propertyList) {
        // An explicit iterator is used so properties can be removed while the list is walked.
        Iterator<Property> it = propertyList.iterator();
        while (it.hasNext()) {
            Property property = it.next();
            // A property is kept when its valid mode is empty or equals the controller cloud mode.
            // For example, with cloud mode "A", properties with validMode "" or "A" stay and one
            // with "B" is removed.
            if (StringUtils.isEmpty(property.getValidMode())
                    || StringUtils.equals(property.getValidMode(), controllerPropertyReader.getCloudMode())) {
                continue;
            }
            LOG.info("remove config definition name {} in {} mode.", property.getName(), property.getValidMode());
            it.remove();
        }
    }

    /**
     * 属性配置，敏感加密，方便存入db
     * 
     * @param propertyList
     * @throws JAXBException
     */
    private void convertPropertiesPwd(List<Property> propertyList) throws JAXBException {
        // Null properties are skipped, and every value of a property is inspected, not just the
        // first.
        for (Property property : propertyList) {
            if (null == property) {
                continue;
            }
            for (Value value : property.getValues()) {
                String vType = value.getvType();
                // Values matching HandleForSpecialConfig's pattern are left untouched even when
                // their type is pwd.
                Matcher matcher =
                        HandleForSpecialConfig.PATTERN_EXPN_IN_BRACES_PRECEEDED_BY_PERCENTAGE.matcher(value.getValue());
                if ("pwd".equals(vType) && !matcher.find()) {
                    try {
                        // A pwd value is decrypted with PasswordUtil's AES-256 routine and
                        // re-encrypted with CrypterUtil; an empty decryption result leaves the
                        // stored value unchanged.
                        String tmpValue = PasswordUtil.decryptByAes256(value.getValue());
                        if (!ValidateUtil.isEmpty(tmpValue)) {
                            value.setValue(CrypterUtil.encrypt(tmpValue));
                        }
                    } catch (Exception e) {
                        LOG.error("Decrypt pwd Configuration {} is error.", property.getName());
                        // Any exception while decrypting or encrypting is reported by property
                        // name only and stops processing of all remaining properties.
                        throw new JAXBException(
                                String.format(Locale.ENGLISH, "Decrypt pwd Configuration %s is error.",
                                        property.getName()));
                    }
                }
            }
        }
    }

    /**
     * Decrypt pwd Configuration
     * 
     * @param env
     * @throws JAXBException
     */
    private void handleRoleEnvConf(Env env) throws JAXBException {
        // A null env, or an env without properties, needs no handling.
        if (null == env || null == env.getProperty()) {
            return;
        }
        // Unlike handleConfigDef, env properties are converted before filtering, so a property
        // later removed for its cloud mode is still decrypted and must decrypt without error.
        convertPropertiesPwd(env.getProperty());
        filterByCloudMode(env.getProperty());
    }

    /**
     * Decrypt pwd Configuration
     * 
     * @param cmp
     * @throws JAXBException
     */
    private void handleRoleConfigDef(com.huawei.bigdata.om.controller.model.stack.config.Component cmp)
            throws JAXBException {
        if (null == cmp) {
            return;
        }
        // Roles without a config list are skipped entirely, including their env; otherwise the
        // role's configs and then its env get the same handling as component configs.
        for (Role role : cmp.getRole()) {
            if (null == role || null == role.getConfig()) {
                continue;
            }
            LOG.debug("Modified {} Role pwd configurations.", role.getName());
            handleConfigDef(role.getConfig());
            handleRoleEnvConf(role.getEnv());
        }
    }
}
