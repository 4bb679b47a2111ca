/*
 * Builds an in-memory tree of service, role and log category from log-search XML descriptors, and
 * answers lookups against it. init runs once after construction: it creates an empty
 * LogSearchConfig, registers the agent's own descriptor, then registers every log-search.xml found
 * under the adapters "current" directory. Each register call parses one file and expands roles
 * whose maxMultiRoles exceeds 1 into numbered clones with suffixed paths. It then merges the
 * result into the tree by name, so later files add to or overwrite earlier entries. A static map
 * of per-component multi-role limits is filled as a side effect and is shared by every instance.
 */
package com.huawei.bigdata.om.agent.logsearch.config;

import com.huawei.bigdata.om.agent.logsearch.config.bean.Category;
import com.huawei.bigdata.om.agent.logsearch.config.bean.Component;
import com.huawei.bigdata.om.agent.logsearch.config.bean.Components;
import com.huawei.bigdata.om.agent.logsearch.config.bean.Role;
import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;
import com.huawei.bigdata.om.agent.logsearch.model.LogSearchConfig;
import com.huawei.bigdata.om.agent.logsearch.model.LogSearchRoleConfig;
import com.huawei.bigdata.om.agent.logsearch.model.LogSearchServiceConfig;
import com.huawei.bigdata.om.agent.logsearch.util.LogSearchUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.MultiRoleUtil;
import com.huawei.bigdata.om.controller.api.model.reader.MaxMultiRolesConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * Get All Component info
 */
@Service
public class LogConfigFactory {
    /**
     * Schema resource name handed to XMLUtils.xmlToObject with every descriptor parsed by
     * register.
     */
    private static final String LOG_SEARCH_XSD = "log-search.xsd";
    /**
     * File name searched for, case-insensitively, in every directory below the adapters "current"
     * directory.
     */
    private static final String LOG_SEARCH = "log-search.xml";
    /**
     * The agent's own descriptor; init registers it before any adapter file, so adapter entries
     * with the same names merge on top of it.
     */
    private static final String AGENT_LOG_SEARCH_CONFIG = EnvUtil.getNodeAgentHome() + "/etc/agent/log-search.xml";
    private static final String OMS_LOG_SEARCH_CONFIG = EnvUtil.getControllerConfHome() + "/log-search.xml";
    private static final Logger LOG = LoggerFactory.getLogger(LogConfigFactory.class);

    /**
     * Root of the service → role → category tree; init replaces it with a new empty instance, and
     * register, unregister and the lookups all read or change this one object.
     */
    private LogSearchConfig logSearchConfig = null;

    //component ConcurrentHashMap< zooKeeper, Map<ZKServer, MaxMultiRolesConfig> >
    private static ConcurrentHashMap<String, Map<String, MaxMultiRolesConfig>> maxMultiRolesConfigMap = new ConcurrentHashMap<>();

    /**
     * The tree must exist before register runs, which is why it is created first; the agent file
     * is loaded before the adapter scan.
     */
    @PostConstruct
    public void init() {
        logSearchConfig = new LogSearchConfig();
        register(AGENT_LOG_SEARCH_CONFIG);
        loadComponentsLogSearchConf();
    }

    /**
     * If the directory is absent, nothing beyond the agent file is loaded. If listing fails, the
     * error is logged and no adapter file is registered.
     */
    private void loadComponentsLogSearchConf() {
        String currentAdapter = FilenameUtils.concat(EnvUtil.getAdaptersHome(), "current");
        File rootDir = new File(StringUtils.trimToEmpty(currentAdapter));
        if (!rootDir.exists()) {
            return;
        }
        IOFileFilter fileFilter = FileFilterUtils.nameFileFilter(LOG_SEARCH, IOCase.INSENSITIVE);
        Collection<File> files;
        try {
            // trueFileFilter as the directory filter makes the listing recurse into every
            // subdirectory.
            files = FileUtils.listFiles(rootDir, fileFilter, FileFilterUtils.trueFileFilter());
        } catch (Exception e) {/*CHECKSTYLE:OFF*/
            LOG.error("Error exists.", e); /*CHECKSTYLE:ON*/
            return;
        }
        for (File f : files) {
            register(FileUtil.getCanonicalPath(f));
        }
    }

    /**
     * A missing file or a parse/schema failure is logged and the file is skipped, leaving the tree
     * unchanged; other runtime exceptions, such as a bad regex in a category, are not caught here.
     */
    public void register(String configPath) {
        Components components = null;
        try {
            File file = FileUtils.getFile(configPath);
            components = XMLUtils.xmlToObject(new FileInputStream(file), Components.class, LOG_SEARCH_XSD);
            // Multi-role expansion must run before loadServiceConfig so the cloned roles are
            // inserted into the tree too.
            addMutilRolesProperties(components);
            loadServiceConfig(components);
        } catch (FileNotFoundException | JAXBException | SAXException e) {
            LOG.error("Load log search config file failed", e);
        }

    }

    /**
     * Existing service and role entries are reused by name, so a second file naming the same
     * service adds roles and categories to it instead of replacing the whole service.
     */
    private void loadServiceConfig(Components components) {
        for (Component component : components.getComponent()) {
            LogSearchServiceConfig serviceConfig = logSearchConfig.getServiceConfigs().get(component.getName());
            if (serviceConfig == null) {
                serviceConfig = new LogSearchServiceConfig();
            }
            serviceConfig.setServiceName(component.getName());
            logSearchConfig.getServiceConfigs().put(component.getName(), serviceConfig);

            for (Role role : component.getRole()) {
                LogSearchRoleConfig roleConfig = serviceConfig.getRoleConfigs().get(role.getName());
                if (roleConfig == null) {
                    roleConfig = new LogSearchRoleConfig();
                }
                roleConfig.setRoleName(role.getName());
                serviceConfig.getRoleConfigs().put(roleConfig.getRoleName(), roleConfig);
                for (Category category : role.getCategory()) {
                    loadCategoryConfig(category, roleConfig);
                }
            }
        }
    }

    /**
     * Category log  config init
     * @param category cateegory
     * @param roleConfig role log config
     */
    private void loadCategoryConfig(Category category, LogSearchRoleConfig roleConfig) {
        // An existing category is changed in place. Required fields are overwritten, but optional
        // ones (line fields, archived pattern, archived time format) keep their earlier values
        // when the new definition omits them.
        LogCategory categoryConfig = roleConfig.getLogCategories().get(category.getName());
        if (categoryConfig == null) {
            categoryConfig = new LogCategory();
        }
        roleConfig.getLogCategories().put(category.getName(), categoryConfig);

        //1.name
        categoryConfig.setName(category.getName());
        //2.LogFileNameFormat
        if (category.getLogFileNameFormat().isPrecise()) {
            categoryConfig.setIsPreciseLogFileName(true);
            categoryConfig.setLogFileName(category.getLogFileNameFormat().getFormat());
        } else {
            categoryConfig.setIsPreciseLogFileName(false);
            categoryConfig.setLogFileNamePattern(Pattern.compile(category.getLogFileNameFormat().getFormat()));
        }

        //3.LinePattern
        categoryConfig.setLinePattern(Pattern.compile(category.getLinePattern()));

        //4.LinePatternFields
        if (StringUtils.isNotEmpty(category.getLinePatternFields())) {
            // The split does not trim, so "time, level" yields the fields "time" and " level".
            String[] lineFields = category.getLinePatternFields().split(",");
            categoryConfig.setLineFields(lineFields);
        }
        //5.LineTimeformat
        categoryConfig.setLineTimeformat(new SimpleDateFormat(category.getLineTimeformat()));

        //6.Path
        categoryConfig.setFilePath(category.getPath());

        //7.ArchivedLogConf
        if (null != category.getArchivedLogPattern()
                && StringUtils.isNotEmpty(category.getArchivedLogPattern().getPattern())) {
            // The archived pattern and its compressed flag are set only when the pattern text is
            // non-empty.
            categoryConfig.setArchivedLogPattern(Pattern.compile(category.getArchivedLogPattern().getPattern()));
            categoryConfig.setArchivedLogCompressed(category.getArchivedLogPattern().isCompressed());
            LOG.debug("Category {} archived log compressed value {}", category.getName(),
                    category.getArchivedLogPattern().isCompressed());
        }

        //setp8. 归档日志时间格式
        if (StringUtils.isNotEmpty(category.getArchivedLogTimeformat())) {
            categoryConfig.setArchivedLogTimeformat(new SimpleDateFormat(category.getArchivedLogTimeformat()));
        }
    }

    /**
     * Pure delegation; the result depends entirely on LogSearchConfig.getLogCategories.
     */
    public List<LogCategory> getLogConfig(String serviceName, String roleName) {
        return logSearchConfig.getLogCategories(serviceName, roleName);
    }

    /**
     * categoryNameList must be non-null. The result follows the order of the configured
     * categories, not the order of the list, and a name repeated in the list adds that category
     * again. For example, "gc,run,gc" against configured [run, gc] gives [run, gc, gc].
     */
    public List<LogCategory> getLogConfig(String serviceName, String roleName, String categoryNameList) {

        List<LogCategory> retCategorys = new ArrayList<>();

        List<LogCategory> categorys = getLogConfig(serviceName, roleName);
        String[] categoryNames = categoryNameList.split(",");

        for (LogCategory logCategory : categorys) {

            for (String categoryName : categoryNames) {
                if (StringUtils.equals(categoryName, logCategory.getName())) {
                    retCategorys.add(logCategory);
                }
            }
        }

        return retCategorys;
    }

    /**
     * Drops the service with all its roles and categories; the static multi-role limits recorded
     * for it are left in place.
     */
    public void unregister(String serviceName) {
        LogSearchServiceConfig serviceConfig = logSearchConfig.getServiceConfigs().get(serviceName);
        if (serviceConfig == null) {
            return;
        }
        logSearchConfig.getServiceConfigs().remove(serviceName);
    }

    /**
     * get log config by file name
     *
     * @param logFile log file
     * @return log config
     */
    public LogCategory getLogConfigByFileName(String logFile) {
        // Canonicalizing resolves ".." and symbolic links, so the directory part can be compared
        // literally with the configured path. For example, "/var/log/x/../app/run.log" becomes
        // path "/var/log/app" and baseName "run.log".
        String path;
        String baseName;
        try {
            File file = new File(logFile);
            String fileName = file.getCanonicalPath();
            path = fileName.substring(0, fileName.lastIndexOf("/"));
            baseName = fileName.substring(fileName.lastIndexOf("/") + 1);
        } catch (Exception e) {/*CHECKSTYLE:OFF*/
            LOG.error("Error exists {}", e); /*CHECKSTYLE:ON*/
            return null;
        }

        // The first category found in map iteration order wins, so two categories with the same
        // directory and overlapping name rules resolve unpredictably.
        for (Map.Entry<String, LogSearchServiceConfig> serviceEntry : logSearchConfig.getServiceConfigs()
                .entrySet()) {
            for (Map.Entry<String, LogSearchRoleConfig> roleEntry : serviceEntry.getValue().getRoleConfigs()
                    .entrySet()) {
                for (Map.Entry<String, LogCategory> categoryEntry : roleEntry.getValue().getLogCategories()
                        .entrySet()) {
                    LogCategory category = categoryEntry.getValue();
                    // The directory must equal the configured path exactly, so a configured
                    // trailing slash never matches. The name can match the file-name rule, equal
                    // the category name, or fully match the archived-log pattern.
                    if (category.getFilePath().equals(path) && (LogSearchUtil.isFileNameMatch(baseName, category)
                            || category.getName().equals(baseName) || (category.getArchivedLogPattern() != null
                            && category.getArchivedLogPattern().matcher(baseName).matches()))) {
                        LOG.info("Get log category config {} for log file {}", category.getName(), logFile);
                        return category;
                    }
                }
            }
        }
        LOG.error("Failed to find log configs for file.");
        return null;
    }

    /**
     * @return the maxMultiRolesConfigMap
     */
    public static ConcurrentHashMap<String, Map<String, MaxMultiRolesConfig>> getMaxMultiRolesConfigMap() {
        // Returns the shared live map itself, so callers can read and change the recorded limits.
        return maxMultiRolesConfigMap;
    }

    /**
     * @param components xml config info for components
     */
    public void addMutilRolesProperties(Components components) {
        if (null == components) {
            LOG.error("components is null.");
            return;
        }

        if (null == maxMultiRolesConfigMap) {
            LOG.error("maxMultiRolesConfigMap is null.");
            return;
        }
        LOG.info("addMutilRolesProperties for log search enter.");
        List<Component> componentList = components.getComponent();
        // An empty component list is only logged; the loop below then has nothing to do.
        if (componentList == null || componentList.isEmpty()) {
            LOG.error("componentList is empty.");
        }

        String componentName = null;
        List<Role> roleList = null;
        Map<String, MaxMultiRolesConfig> roleMapOfComponent = null;

        for (Component component : componentList) {

            // 获取组件名称
            componentName = component.getName();

            // 角色列表
            roleList = component.getRole();

            // 初始化最大重复数
            initMaxMultiRolesConfigMap(componentName, roleList, maxMultiRolesConfigMap);

            // 根据组件找到对应的角色属性Map
            roleMapOfComponent = maxMultiRolesConfigMap.get(componentName);
            // Components with no role above 1, in this file or any earlier one, have no entry and
            // get no clones.
            if (null == roleMapOfComponent) {
                continue;
            }

            // 需要clone的属性列表
            List<Role> cloneRolePropertyList = new ArrayList<>();

            // 遍历角色列表
            for (Role role : roleList) {
                // 增加重复实例角色属性
                addMultiRole(roleMapOfComponent, cloneRolePropertyList, role);
            }

            // clone列表不空时统一添加到实例角色列表
            if (!cloneRolePropertyList.isEmpty()) {
                LOG.info("add clone role of log collect count: {}", cloneRolePropertyList.size());
                // Clones are collected first and appended after the loop, because adding to
                // roleList while iterating it would break the iteration.
                roleList.addAll(cloneRolePropertyList);
            }
        }
    }

    /**
     * @param componentName component
     * @param roleList role list
     * @param maxMultiRolesConfigMap multi role map
     */
    private static void initMaxMultiRolesConfigMap(String componentName, List<Role> roleList,
                                                   ConcurrentHashMap<String, Map<String, MaxMultiRolesConfig>> maxMultiRolesConfigMap) {
        // Only roles with maxMultiRoles above 1 are recorded, and the component's inner map is
        // created lazily on the first such role.
        if (null == maxMultiRolesConfigMap) {
            LOG.error("maxMultiRolesConfigMap is null.");
            return;
        }

        Map<String, MaxMultiRolesConfig> roleMapOfComponent = maxMultiRolesConfigMap.get(componentName);
        // 最大重复数
        int maxMutiRolsNum = 0;
        String roleName = null;
        for (Role role : roleList) {
            maxMutiRolsNum = role.getMaxMultiRoles();
            roleName = role.getName();
            if (maxMutiRolsNum > 1) {
                LOG.info("{} maxMutiRolsNum:{}", roleName, maxMutiRolsNum);
                MaxMultiRolesConfig maxMultiRolesConfig = new MaxMultiRolesConfig(componentName, roleName, maxMutiRolsNum);
                if (null == roleMapOfComponent) {
                    roleMapOfComponent = new ConcurrentHashMap<>();
                    maxMultiRolesConfigMap.put(componentName, roleMapOfComponent);
                }
                // The first limit recorded for a component/role is kept, so a later file giving a
                // different count does not change it.
                if (null == roleMapOfComponent.get(roleName)) {
                    roleMapOfComponent.put(roleName, maxMultiRolesConfig);
                    LOG.info("put multi map:{},{}", roleName, maxMultiRolesConfig);
                }
            }
        }
    }

    /**
     *
     * @param roleMapOfComponent role propertys of component
     * @param cloneRolePropertyList need clone property of roles
     * @param roleProperty role property of xml
     */
    private static void addMultiRole(Map<String, MaxMultiRolesConfig> roleMapOfComponent,
                                     List<Role> cloneRolePropertyList, Role roleProperty) {
        // 实例名称
        String roleName = roleProperty.getName();
        // The limit is read from the shared map, so it may come from an earlier registration
        // rather than this role's own attribute.
        if (roleMapOfComponent.get(roleName) == null) {
            return;
        }

        int maxMutiRolsNum = roleMapOfComponent.get(roleName).getMaxMultiRoles();
        if (maxMutiRolsNum <= 1) {
            return;
        }

        String cloneRoleName = null;
        List<Category> categoryList = null;

        Role cloneRole = null;
        // 添加次数(已默认添加一个)
        for (int i = 1; i < maxMutiRolsNum; i++) {
            try {
                // 克隆实例
                cloneRole = roleProperty.clone();

                // 实例名称后缀
                cloneRoleName = MultiRoleUtil.getMultiRoleName(roleName, i);
                cloneRole.setName(cloneRoleName);

                // 克隆实例目录修改
                categoryList = cloneRole.getCategory();
                for (Category category : categoryList) {
                    // Each category path of the clone gets the index suffix, so
                    // getLogConfigByFileName can match each instance's log directory separately.
                    category.setPath(category.getPath() + MultiRoleUtil.getMultiRoleIndexSuffix(i));
                }
                cloneRolePropertyList.add(cloneRole);
                LOG.info("add clone role:{}", cloneRole.getName());
            } catch (CloneNotSupportedException e) {
                // A clone failure is logged and only that index is skipped; the remaining indexes
                // are still attempted.
                LOG.error("clone role faild.", e);
            }
        }
    }
}
