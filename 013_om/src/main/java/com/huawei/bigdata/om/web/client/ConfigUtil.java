/*
 * Prunes, checks and HTML-encodes the nested configuration trees that the web layer exchanges with
 * the controller. Each tree runs from service to role to instance group and instance, and every
 * level holds a list of ConfigurationDefinition items. Many public filters act on one flat list;
 * they are applied to the whole tree by looking them up by name through reflection and calling
 * them during a walk that reuses one argument array. Template import checking flattens the
 * imported and the current trees into maps keyed by separator-joined location paths, reports
 * imported items that have no current counterpart, asks the controller for further invalid items,
 * and then strips every reported item from the import. Other helpers delete expired template and
 * client files from temp directories, copy default values into the web cluster model, and encode
 * strings for HTML.
 */
package com.huawei.bigdata.om.web.client;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.FilesUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.event.VEventContent;
import com.huawei.bigdata.om.controller.api.common.conf.event.VEventData;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDef;
import com.huawei.bigdata.om.controller.api.common.data.InvalidConfigDefs;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.config.ClassificationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.web.model.cluster.Cluster;
import com.huawei.bigdata.om.web.model.cluster.Configuration;
import com.huawei.bigdata.om.web.model.cluster.RoleInstance;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.cluster.WebRoleInstanceGroup;
import com.huawei.bigdata.om.web.model.proto.config.GetConfigurationsRequest;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.owasp.esapi.ESAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class ConfigUtil {

    private static final String CONFIG_TEMPLATE = "ConfigTemplate";

    private static final Logger LOG = LoggerFactory.getLogger(ConfigUtil.class);

    private static final String IMPORT_CONFIG_TEMPLATE_XSD = "config/ImportConfigTemplate.xsd";

    /**
     * Directory segment that getTemplateFilePath places directly under the root path.
     */
    public static final String CONFIGFILE = "configTemplate";

    /**
     * Marker that cleanGarbageConfigTempFiles looks for in names; the text between it and the last
     * ".xml" is read as epoch milliseconds.
     */
    private static final String CONFIG_TEMPLATE_FILE_PREFIX = "ConfigFile_";

    private static final String CONFIG_TEMPLATE_FILE_SUFFIX = ".xml";

    /**
     * Count cap used by cleanGarbageConfigTempFiles. After expired entries are deleted, the
     * regular files among the first (entries minus this value) positions of the listing are
     * removed. Directories are counted but never deleted, so more than this many entries can
     * remain.
     */
    public static final long MAX_TEMP_FILE_NUM = 10;

    private static final String CONFIG_TEMPLATE_FILE = "ConfigTemplate" + CONFIG_TEMPLATE_FILE_SUFFIX;

    /**
     * Marker for client zip names in cleanClusterClientTempFiles; the text after it, up to the
     * last ".zip", is parsed with DATEFORMAT.
     */
    private static final String CLIENT_TEMPLATE_FILE_PREFIX = "Clientsadmin_";

    private static final String CLIENT_TEMPLATE_FILE_SUFFIX = ".zip";

    /**
     * Instance id that marks a new instance. checkImportTemplateConfigs takes the instance path
     * for any id at or above this value and falls through to the group or service checks for any
     * id below it.
     */
    public static final int NEW_INSTANCE_ID = -1;

    /**
     * Sizes of the argument arrays handed to operateConfigurationsSummary. Each must equal the
     * parameter count of the method named there, because getMethod looks that method up by its
     * exact parameter types.
     */
    private static final int FILTER_CONFIGS_BY_TYPE_PARAMS_NUM = 2;

    private static final int FILTER_CONFIGS_BY_VTYPE_PARAMS_NUM = 2;

    private static final int FILTER_CONFIGS_FIELDS_PARAMS_NUM = 1;

    private static final int UPDATE_CONFIGITEMS_NUM_PARAMS_NUM = 2;

    /**
     * Positions of the segments of a getConfigTopo key, as read by getItemDef: service, role,
     * instance group (or the INSTANCE_GROUP marker) and IP address.
     */
    private static final int ARRAY_ITEM_ONE_INDEX = 0;

    private static final int ARRAY_ITEM_TWO_INDEX = 1;

    private static final int ARRAY_ITEM_THREE_INDEX = 2;

    private static final int ARRAY_ITEM_FOUR_INDEX = 3;

    /**
     * Fixed third segment of instance keys in getConfigTopo and getKey. It gives an instance key
     * four segments, while an instance-group key has only three.
     */
    private static final String INSTANCE_GROUP_CHARACTER = "INSTANCE_GROUP";

    /**
     * Level names passed to isHiddenConfig; each level selects its own set of hiding scopes.
     */
    private static final String SERVICE = "service";

    private static final String ROLE = "role";

    private static final String INSTANCE_GROUP = "instance_group";

    private static final String INSTANCE = "instance";

    /**
     * Pattern of the timestamp embedded in client zip names. It is parsed with SimpleDateFormat
     * and therefore in the JVM's default time zone.
     */
    public static final String DATEFORMAT = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Joins the root, CONFIGFILE, a ConfigFile_ folder stamped with the current milliseconds, and
     * ConfigTemplate.xml using the platform separator. With root "/tmp" on Linux this gives
     * "/tmp/configTemplate/ConfigFile_<millis>/ConfigTemplate.xml". Two calls within the same
     * millisecond return the same path.
     */
    public static String getTemplateFilePath(String rootPath) {
        List<String> paraList = new ArrayList<>();
        paraList.add(rootPath);
        paraList.add(CONFIGFILE);
        paraList.add(CONFIG_TEMPLATE_FILE_PREFIX + System.currentTimeMillis());
        paraList.add(CONFIG_TEMPLATE_FILE);
        return StringUtils.join(paraList, File.separatorChar);
    }

    /**
     * Prepares a summary for template export in place. Components whose name is not an installed
     * service are removed, as are roles not installed under their service. Every remaining list is
     * then cut down by the private filterConfiguration using the rules for its level. If the
     * controller reports no installed services, the map is empty and every component is removed.
     */
    public static void filterConfiguration(ConfigurationsSummary configurationsSummary, Client controllerClient, int clusterId) {
        LOG.info("Enter filterConfiguration.");
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        // A summary without a component list is left untouched, and the controller is not queried.
        if (null == componentConfigurationsList) {
            return;
        }

        Map<String, List<String>> installedServicesAndRolesMap = getInstalledServicesAndRoles(controllerClient, clusterId);
        // An explicit iterator lets components be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<ComponentConfigurations> componentIter = componentConfigurationsList.iterator();
        while (componentIter.hasNext()) {
            ComponentConfigurations componentConfigurations = componentIter.next();
            // Null entries are skipped but stay in the list.
            if (null == componentConfigurations) {
                continue;
            }
            String componentName = componentConfigurations.getComponentName();
            if (!installedServicesAndRolesMap.containsKey(componentName)) {
                componentIter.remove();
                continue;
            }
            // Service-level items are filtered with the SERVICE rules before the walk descends
            // into the roles.
            filterConfiguration(componentConfigurations.getConfigurations(), SERVICE);
            List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
            if (null == roleConfigurationsList) {
                continue;
            }
            List<String> installedRoles = installedServicesAndRolesMap.get(componentName);
            Iterator<RoleConfigurations> roleIter = roleConfigurationsList.iterator();
            // filterRoleConfiguration advances roleIter itself with next(), so it must be called
            // exactly once per hasNext() check.
            while (roleIter.hasNext()) {
                filterRoleConfiguration(installedRoles, roleIter);
            }
        }
        LOG.info("Leave filterConfiguration.");
    }

    /**
     * Consumes one role from the shared iterator. If the role's name is not among the installed
     * roles, it is removed through the iterator. Otherwise the role, its instance groups and its
     * instances are filtered, each with the rules for its level.
     */
    private static void filterRoleConfiguration(List<String> installedRoles, Iterator<RoleConfigurations> roleIter) {
        RoleConfigurations roleConfigurations = roleIter.next();
        if (null == roleConfigurations) {
            return;
        }
        if (!installedRoles.contains(roleConfigurations.getRoleName())) {
            roleIter.remove();
            return;
        }
        filterConfiguration(roleConfigurations.getConfigurations(), ROLE);
        // Instance groups are only filtered, never removed. Their list is iterated directly, so
        // the role must supply a non-null group list.
        Iterator<RoleInstanceGroupConfigurations> instanceGroupIter = roleConfigurations.getRoleInstanceGroupConfigurations()
                .iterator();
        while (instanceGroupIter.hasNext()) {
            RoleInstanceGroupConfigurations instanceGroupConfigurations = instanceGroupIter.next();
            if (null == instanceGroupConfigurations) {
                continue;
            }
            filterConfiguration(instanceGroupConfigurations.getConfigurations(),
                    INSTANCE_GROUP);
        }
        List<RoleInstanceConfiguration> instanceConfigurationList = roleConfigurations.getChildren();
        if (null == instanceConfigurationList) {
            return;
        }
        Iterator<RoleInstanceConfiguration> instanceIter = instanceConfigurationList.iterator();
        while (instanceIter.hasNext()) {
            RoleInstanceConfiguration instanceConfigurations = instanceIter.next();
            if (null == instanceConfigurations) {
                continue;
            }
            // The group name and several node attributes are cleared before the instance's items
            // are filtered. The instance keeps its configurations and the node fields not listed
            // in the Node overload.
            filterUselessFields(instanceConfigurations);
            filterConfiguration(instanceConfigurations.getConfigurations(), INSTANCE);
        }
    }

    /**
     * 获取已安装好的服务与角色对应关系
     * @param controllerClient
     * @param clusterId
     * @return
     */
    private static Map<String, List<String>> getInstalledServicesAndRoles(Client controllerClient, int clusterId) {
        // A null or empty result from the controller yields an empty map, which makes the caller
        // drop every component.
        Collection<Component> installedComponents = controllerClient.getInstalledServices(clusterId);
        if (CollectionUtils.isEmpty(installedComponents)) {
            return new HashMap<>();
        }
        return convertInstalledComponentToMap(installedComponents);
    }

    /**
     * 过滤实例域冗余字段
     * @param instanceConfigurations
     */
    private static void filterUselessFields(RoleInstanceConfiguration instanceConfigurations) {
        instanceConfigurations.setAssociataInstanceGroupName(null);
        filterUselessFields(instanceConfigurations.getNode());
    }

    /**
     * A null node is ignored; otherwise seven descriptive node attributes are set to null in
     * place.
     */
    private static void filterUselessFields(Node node) {
        if (node != null) {
            node.setHealthStatus(null);
            node.setHostType(null);
            node.setNodeOmsType(null);
            node.setExclusiveMachine(null);
            node.setHardwareTypeOfBoards(null);
            node.setPhysicalNoOfCPUs(null);
            node.setMaintenanceMode(null);
        }
    }

    /**
     * 高级配置过滤规则：
     * 1.下列vType不能展示： Constants.UNEXPORT_CONFIG_ITEM_VALUE_TYPES
     * 2.readonly为READONLY不能展示
     * 3.type为HIDDEN不能展示
     * 4.vEvent: 联动关系, <eventValue>off</eventValue>对应的值的配置项，不能展示
     * 5.过滤范围为SERVIE/INSTANCE_ONLY的配置项 仅在service层面处理
     * 6.范围为SETUP、SETUP_HIDDEN_INSTANCE、SETUP_HIDDEN_ROLE的配置项不能展示
     * @param configurations
     * @param level
     */
    private static void filterConfiguration(List<ConfigurationDefinition> configurations, final String level) {
        // Null or empty lists are returned unchanged. vEvent pruning runs first on the full list,
        // because whether an item is switched off depends on another item's current value. Each
        // remaining item is then either dropped or replaced by a trimmed copy, and the list is
        // re-sorted by name.
        if (CollectionUtils.isEmpty(configurations)) {
            return;
        }
        filterConfigList(configurations);
        // Copies are collected separately and every original is removed during the loop. After
        // addAll, the same list object holds only the trimmed copies, so callers holding a
        // reference to it see the result.
        ArrayList<ConfigurationDefinition> tmpList = new ArrayList<>();
        Iterator<ConfigurationDefinition> itr = configurations.iterator();
        while (itr.hasNext()) {
            ConfigurationDefinition configuration = itr.next();
            if (shouldBeFiltered(configuration, level)) {
                itr.remove();
                continue;
            }
            tmpList.add(filterConfigFileds(configuration));
            itr.remove();
        }
        configurations.addAll(tmpList);
        // Re-sorting by name, ignoring case, makes the order independent of the controller's
        // order. An item with a null name makes the comparator throw.
        sortConfigItem(configurations);
    }

    /**
     * Only pre-pass before the per-item checks; it removes items that other items' vEvent values
     * switch off.
     */
    private static void filterConfigList(List<ConfigurationDefinition> configurations) {
        filterConfigsByVEvent(configurations);
    }

    /**
     * An item is dropped when any one rule matches: HIDDEN type, READONLY flag, a vType that is
     * never exported, a scope hidden at this level, or a setup scope. The checks short-circuit in
     * that order.
     */
    private static boolean shouldBeFiltered(ConfigurationDefinition configuration, final String level) {
        return isHiddenConfig(configuration) || isReadOnlyConfig(configuration) || isUnexportConfig(configuration)
                || isHiddenConfig(configuration, level) || isSetupConfig(configuration);
    }

    /**
     * Builds a new definition carrying only name, value and config group. The other listed flags
     * are set to null explicitly, so the copy carries no value for them. The original object is
     * not modified.
     */
    private static ConfigurationDefinition filterConfigFileds(ConfigurationDefinition configuration) {
        ConfigurationDefinition newConfigDef = new ConfigurationDefinition();
        newConfigDef.setName(configuration.getName());
        newConfigDef.setValue(configuration.getValue());
        newConfigDef.setConfigGroup(configuration.getConfigGroup());
        newConfigDef.setOverwrite(null);
        newConfigDef.setInherit(null);
        newConfigDef.setNonUniform(null);
        newConfigDef.setExpandModify(null);
        newConfigDef.setPathUnique(null);
        newConfigDef.setExpandorOverwrite(null);
        return newConfigDef;
    }

    /**
     * Chooses the hiding rule by level. At SERVICE only INSTANCE_ONLY scope hides an item. At ROLE
     * the HIDDEN_ROLE_CONFIGS set decides, and at INSTANCE and INSTANCE_GROUP the
     * HIDDEN_INSTANCE_CONFIGS set decides. Any other level hides nothing. For example, an
     * INSTANCE_ONLY item is dropped at the service level but is judged by the instance set at
     * lower levels.
     */
    private static boolean isHiddenConfig(ConfigurationDefinition configuration, final String level) {
        if (StringUtils.equals(level, SERVICE)) {
            return StringUtils.equals(ConfigEnums.ConfigScope.INSTANCE_ONLY.toString(), configuration.getScope());
        }
        if (StringUtils.equals(level, ROLE)) {
            return Constants.HIDDEN_ROLE_CONFIGS.contains(configuration.getScope());
        }
        if (StringUtils.equals(level, INSTANCE) || StringUtils.equals(level, INSTANCE_GROUP)) {
            return Constants.HIDDEN_INSTANCE_CONFIGS.contains(configuration.getScope());
        }
        return false;
    }

    /**
     * Compares the item's vType with the configured collection of value types that are never
     * exported.
     */
    private static boolean isUnexportConfig(ConfigurationDefinition configurationDefinition) {
        return Constants.UNEXPORT_CONFIG_ITEM_VALUE_TYPES.contains(configurationDefinition.getvType());
    }

    /**
     * StringUtils.equals is used, so a null readonly field simply does not match.
     */
    private static boolean isReadOnlyConfig(ConfigurationDefinition configurationDefinition) {
        return StringUtils.equals(ConfigEnums.ConfigReadonly.READONLY.toString(), configurationDefinition.getReadonly());
    }

    private static boolean isHiddenConfig(ConfigurationDefinition configurationDefinition) {
        return StringUtils.equals(ConfigEnums.ConfigType.HIDDEN.toString(), configurationDefinition.getType());
    }

    /**
     * True for SETUP, SETUP_HIDDEN_INSTANCE and SETUP_HIDDEN_ROLE. These scopes are dropped at
     * every level, unlike the level-dependent hidden scopes.
     */
    private static boolean isSetupConfig(ConfigurationDefinition configurationDefinition) {
        return StringUtils.equals(ConfigEnums.ConfigScope.SETUP.toString(),
                configurationDefinition.getScope()) || StringUtils.equals(ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString(),
                configurationDefinition.getScope()) || StringUtils.equals(ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString(), configurationDefinition.getScope());
    }

    /**
     * 将获取的Component对象转化为Map<ServiceName, List<RoleName>>
     * @param installedComponents 获取的对应集群下已安装的Component
     * @return
     */
    private static Map<String, List<String>> convertInstalledComponentToMap(
            Collection<Component> installedComponents) {
        // Maps each installed component's name to the names of its roles. A component listed twice
        // keeps only the last role list, and getRoleList must return a non-null collection.
        Map<String, List<String>> installedServicesAndRolesMap = new HashMap<>();
        for (Component comp : installedComponents) {
            List<String> roleList = new ArrayList<>();
            for (Role role : comp.getRoleList()) {
                roleList.add(role.getName());
            }
            installedServicesAndRolesMap.put(comp.getName(), roleList);
        }
        return installedServicesAndRolesMap;
    }

    /**
     * 清理超过NUM个数的未删除的历史配置模板文件，避免堆积过多。
     * @param tempDir
     */
    public static void cleanGarbageConfigTempFiles(String tempDir) {
        try {
            File tempRootFile = new File(tempDir);

            // 获取当前的时间戳
            final long currentTimeMillis = System.currentTimeMillis();

            // Two passes follow. The first recursively deletes names carrying the ConfigFile_
            // stamp that are more than three hours (10,800,000 ms) old. The second trims the
            // directory by count. Any exception stops the rest of the cleanup and is only logged.
            File[] clientTempFiles = tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // 只过滤配置模板文件
                    if (name.contains(CONFIG_TEMPLATE_FILE_PREFIX)) {
                        // The stamp is the text after the first marker and before the last ".xml";
                        // for "ConfigFile_<millis>.xml" that is the digits. If ".xml" is missing
                        // or appears before the marker, substring throws and the whole cleanup
                        // ends in the outer catch.
                        int begin = name.indexOf(CONFIG_TEMPLATE_FILE_PREFIX) + CONFIG_TEMPLATE_FILE_PREFIX.length();
                        int end = name.lastIndexOf(CONFIG_TEMPLATE_FILE_SUFFIX);
                        String suffixName = name.substring(begin, end);
                        // Long.parseLong throws NumberFormatException for any non-digit stamp,
                        // which also ends the whole cleanup.
                        long oldTime = Long.parseLong(suffixName);
                        // 按当前系统时间戳计算,大于3小时则为过期文件,需要清理
                        return (oldTime < currentTimeMillis - 60 * 60 * 3 * 1000L);
                    }

                    return false;
                }
            });
            // listFiles returns null when the path is not a readable directory, in which case the
            // deletion pass is skipped.
            if (clientTempFiles != null) {
                for (File clientTmpfile : clientTempFiles) {
                    FilesUtil.deleteDirectory(clientTmpfile);
                }
            }
            // The second listing sees only what survived the first pass. If it returns null,
            // Arrays.asList throws and the outer catch logs it.
            File[] deleteEndFiles = tempRootFile.listFiles();
            List<File> deletedFileList = Arrays.asList(deleteEndFiles);
            if (deletedFileList.size() > MAX_TEMP_FILE_NUM) {
                // With 13 entries the loop visits indexes 0 to 2 and deletes only those that are
                // regular files. Which entries come first depends on the listFiles order, which is
                // not specified.
                for (int i = 0; i < deletedFileList.size() - MAX_TEMP_FILE_NUM; i++) {
                    if (deletedFileList.get(i).isFile()) {
                        FileUtil.deleteFile(FileUtil.getCanonicalPath(deletedFileList.get(i)));
                    }
                }
            }
        } catch (Exception e) {
            LOG.warn("Delete verbose client temp files failed.", e);
        }
    }

    /**
     * 如果路径中的文件夹不存在，则父级目录会连派创建
     *
     * @param filePath 创建的文件夹或者文件
     */
    public static boolean createFile(String filePath) {
        // Ensures only that the parent directory of filePath exists; no file is created.
        // FilenameUtils.getFullPath keeps everything up to the last separator. So "/a/b/c.xml"
        // creates "/a/b/", while "/a/b" without a trailing separator creates only "/a/". Returns
        // false only when forceMkdir throws.
        boolean isSuccess = true;
        if (!new File(FilenameUtils.getFullPath(filePath)).isDirectory()) {
            try {
                FileUtils.forceMkdir(new File(FilenameUtils.getFullPath(filePath)));
            } catch (IOException e) {
                // The failure is logged with an empty message and reported through the return
                // value rather than an exception.
                LOG.error(StringUtils.EMPTY, e);
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 过滤type为指定值的配置项
     * @param configurationsSummary 原始配置来源
     */
    public static void filterConfigurationsSummary(String filterTypeName, ConfigurationsSummary configurationsSummary) {
        // Removes every item whose type equals filterTypeName from every level by invoking
        // filterConfigsByType on each list. Each list is also re-sorted by name.
        LOG.info("Enter filterConfigurationsSummary, filterTypeName:{}.", filterTypeName);
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        if (null == componentConfigurationsList) {
            return;
        }

        // paramTypes must match filterConfigsByType(List, String) exactly for getMethod to find
        // it. Slot 0 of params stays empty here and is filled with each level's list during the
        // walk.
        Class[] paramTypes = new Class[FILTER_CONFIGS_BY_TYPE_PARAMS_NUM];
        paramTypes[0] = List.class;
        paramTypes[1] = String.class;
        Object[] params = new Object[FILTER_CONFIGS_BY_TYPE_PARAMS_NUM];
        params[1] = filterTypeName;
        operateConfigurationsSummary("filterConfigsByType", paramTypes, params, configurationsSummary);
        LOG.info("Leave filterConfigurationsSummary, filterTypeName:{}.", filterTypeName);
    }

    /**
     * Only instance-level lists are touched: items with HIDDEN_INSTANCE scope are removed.
     * Service, role and instance-group lists are left as they are.
     */
    public static void filterHiddenInstanceConfigurations(ConfigurationsSummary configurationsSummary) {
        if (configurationsSummary == null) {
            return;
        }
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        if (null == componentConfigurationsList) {
            return;
        }

        for (ComponentConfigurations componentConfigurations : componentConfigurationsList) {
            if (null == componentConfigurations) {
                continue;
            }
            List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
            if (null == roleConfigurationsList) {
                continue;
            }
            for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
                List<RoleInstanceConfiguration> instanceConfigurationList = roleConfigurations.getChildren();
                if (null == instanceConfigurationList) {
                    continue;
                }
                for (RoleInstanceConfiguration instanceConfigurations : instanceConfigurationList) {
                    if (null == instanceConfigurations) {
                        continue;
                    }
                    filterConfigsByScope(instanceConfigurations.getConfigurations(), ConfigEnums.ConfigScope.HIDDEN_INSTANCE.toString());
                }
            }
        }
    }

    /**
     * Prepares a summary for display. SPECIAL-type items are removed everywhere first; then, per
     * level, hidden scopes are removed and sensitive values blanked. When isSetup is false,
     * INSTANCE_ONLY items are also removed from service, role and group lists, while instance
     * lists always keep them.
     */
    public static void filterConfigurations(ConfigurationsSummary configurationsSummary, boolean isSetup) {
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        if (null == componentConfigurationsList) {
            return;
        }

        // Runs over the whole tree before the per-level loop, so the later steps see lists that no
        // longer contain SPECIAL items and are sorted by name.
        filterConfigurationsSummary(ConfigEnums.ConfigType.SPECIAL.toString(), configurationsSummary);

        for (ComponentConfigurations componentConfigurations : componentConfigurationsList) {
            if (null == componentConfigurations) {
                continue;
            }
            // The role list is checked before any component-level filtering. A component without a
            // role list therefore keeps its INSTANCE_ONLY items and its sensitive values.
            List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
            if (null == roleConfigurationsList) {
                continue;
            }
            if (!isSetup) {
                filterConfigsByScope(componentConfigurations.getConfigurations(), ConfigEnums.ConfigScope.INSTANCE_ONLY.toString());
            }
            // Sensitive items keep their place, but their value and default value are set to empty
            // strings.
            filterConfigsSensitiveValueByVType(componentConfigurations.getConfigurations(), Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES);
            for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
                // Items scoped HIDDEN_ROLE are removed from the role list whatever isSetup is.
                filterConfigsByScope(roleConfigurations.getConfigurations(), ConfigEnums.ConfigScope.HIDDEN_ROLE.toString());
                if (!isSetup) {
                    filterConfigsByScope(roleConfigurations.getConfigurations(), ConfigEnums.ConfigScope.INSTANCE_ONLY.toString());
                }
                filterConfigsSensitiveValueByVType(roleConfigurations.getConfigurations(), Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES);

                // Instance-group lists get the same treatment as the role list, plus removal of
                // HIDDEN_INSTANCE items.
                filterRoleConfigurations(isSetup, roleConfigurations);
                List<RoleInstanceConfiguration> instanceConfigurationList = roleConfigurations.getChildren();
                if (null == instanceConfigurationList) {
                    continue;
                }
                for (RoleInstanceConfiguration instanceConfigurations : instanceConfigurationList) {
                    if (null == instanceConfigurations) {
                        continue;
                    }
                    filterConfigsByScope(instanceConfigurations.getConfigurations(), ConfigEnums.ConfigScope.HIDDEN_INSTANCE.toString());
                    filterConfigsSensitiveValueByVType(instanceConfigurations.getConfigurations(), Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES);
                }
            }
        }
    }

    /**
     * Each group loses its HIDDEN_ROLE and HIDDEN_INSTANCE items, and also its INSTANCE_ONLY items
     * outside setup. Blanking sensitive values between the removals does not change which items
     * are removed. The group list must be non-null.
     */
    private static void filterRoleConfigurations(boolean isSetup, RoleConfigurations roleConfigurations) {
        for (RoleInstanceGroupConfigurations roleInstanceGroupConfigurations : roleConfigurations.getRoleInstanceGroupConfigurations()) {
            filterConfigsByScope(roleInstanceGroupConfigurations.getConfigurations(), ConfigEnums.ConfigScope.HIDDEN_ROLE.toString());
            filterConfigsSensitiveValueByVType(roleInstanceGroupConfigurations.getConfigurations(), Constants.SENSITIVE_CONFIG_ITEM_VALUE_TYPES);
            filterConfigsByScope(roleInstanceGroupConfigurations.getConfigurations(), ConfigEnums.ConfigScope.HIDDEN_INSTANCE.toString());
            if (!isSetup) {
                filterConfigsByScope(roleInstanceGroupConfigurations.getConfigurations(), ConfigEnums.ConfigScope.INSTANCE_ONLY.toString());
            }
        }
    }

    /**
     * Removes setup-only scopes level by level. Outside setup, SETUP, SETUP_HIDDEN_ROLE and
     * SETUP_HIDDEN_INSTANCE items are removed at every level. During setup the service keeps all
     * three, each role keeps SETUP and SETUP_HIDDEN_INSTANCE, each instance keeps SETUP and
     * SETUP_HIDDEN_ROLE, and instance groups keep none.
     */
    public static void filterSetupConfigurations(ConfigurationsSummary configurationsSummary, boolean isSetup) {
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        if (null == componentConfigurationsList) {
            return;
        }

        for (ComponentConfigurations componentConfigurations : componentConfigurationsList) {
            if (null == componentConfigurations) {
                continue;
            }
            if (!isSetup) {
                filterConfigsByScope(componentConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP.toString());
                filterConfigsByScope(componentConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString());
                filterConfigsByScope(componentConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString());
            }
            // The service-level filtering above runs before this check, so it applies even to
            // components that have no role list.
            List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
            if (null == roleConfigurationsList) {
                continue;
            }
            for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
                filterConfigsByScope(roleConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString());
                if (!isSetup) {
                    filterConfigsByScope(roleConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP.toString());
                    filterConfigsByScope(roleConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString());
                }
                // Instance groups lose all three setup scopes regardless of isSetup.
                for (RoleInstanceGroupConfigurations roleInstanceGroupConfigurations : roleConfigurations.getRoleInstanceGroupConfigurations()) {
                    filterConfigsByScope(roleInstanceGroupConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP.toString());
                    filterConfigsByScope(roleInstanceGroupConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString());
                    filterConfigsByScope(roleInstanceGroupConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString());
                }

                List<RoleInstanceConfiguration> instanceConfigurationList = roleConfigurations.getChildren();
                if (null == instanceConfigurationList) {
                    continue;
                }
                for (RoleInstanceConfiguration instanceConfigurations : instanceConfigurationList) {
                    if (null == instanceConfigurations) {
                        continue;
                    }
                    filterConfigsByScope(instanceConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP_HIDDEN_INSTANCE.toString());
                    if (!isSetup) {
                        filterConfigsByScope(instanceConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP.toString());
                        filterConfigsByScope(instanceConfigurations.getConfigurations(), ConfigEnums.ConfigScope.SETUP_HIDDEN_ROLE.toString());
                    }
                }
            }
        }
    }

    /**
     * Calls filterConfigurationsSummaryVType once per entry, so the tree is walked and every list
     * re-sorted once for each vType. A repeated vType only adds a pass that removes nothing.
     */
    public static void filterConfigurationsSummaryVType(final List<String> vTypes, ConfigurationsSummary configurationsSummary) {
        for (String vType : vTypes) {
            filterConfigurationsSummaryVType(vType, configurationsSummary);
        }
    }

    public static void filterConfigsByReadonly(List<ConfigurationDefinition> configurationDefinitionList,
            final String readonly) {
        LOG.info("Enter filterConfigsByReadonly, readonly:{}.", readonly);
        // Removes items whose readonly field equals the given value. Unlike the type and vType
        // filters, it does not re-sort. The readonly argument must be non-null whenever the list
        // has items.
        Iterator<ConfigurationDefinition> itr = configurationDefinitionList.iterator();
        while (itr.hasNext()) {
            ConfigurationDefinition configurationDefinition = itr.next();
            if (readonly.equals(configurationDefinition.getReadonly())) {
                itr.remove();
            }
        }
        LOG.info("Leave filterConfigsByReadonly, readonly:{}.", readonly);
    }

    /**
     * 过滤vType为指定值的配置项
     * @param vType 指定过滤的vType值
     * @param configurationsSummary 原始配置来源
     */
    public static void filterConfigurationsSummaryVType(String vType, ConfigurationsSummary configurationsSummary) {
        // Uses the same reflective walk as filterConfigurationsSummary, but filterConfigsByVType
        // removes items whose vType equals vType. Returns early when there is no component list.
        LOG.info("Enter filterConfigurationsSummaryVType, vType:{}.", vType);
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        if (null == componentConfigurationsList) {
            return;
        }

        Class[] paramTypes = new Class[FILTER_CONFIGS_BY_VTYPE_PARAMS_NUM];
        paramTypes[0] = List.class;
        paramTypes[1] = String.class;
        Object[] params = new Object[FILTER_CONFIGS_BY_VTYPE_PARAMS_NUM];
        params[1] = vType;
        operateConfigurationsSummary("filterConfigsByVType", paramTypes, params, configurationsSummary);
        LOG.info("Leave filterConfigurationsSummaryVType, vType:{}.", vType);
    }

    /**
     * 只保留配置项的名称、值和配置文件字段
     * @param configurationsSummary 原始配置来源
     */
    public static void filterConfigurationsSummaryFields(ConfigurationsSummary configurationsSummary) {
        LOG.info("Enter filterConfigurationsSummaryFields.");
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        if (null == componentConfigurationsList) {
            return;
        }

        // Every item at every level is replaced by a copy holding only name, value and config
        // group, via the one-parameter filterConfigsFields. params has a single slot, which is
        // filled with each list in turn.
        Class[] paramTypes = new Class[FILTER_CONFIGS_FIELDS_PARAMS_NUM];
        paramTypes[0] = List.class;
        Object[] params = new Object[FILTER_CONFIGS_FIELDS_PARAMS_NUM];
        operateConfigurationsSummary("filterConfigsFields", paramTypes, params, configurationsSummary);
        LOG.info("Leave filterConfigurationsSummaryFields.");
    }

    /**
     * 用于计算配置项总数
     * @param configurationsSummary
     * @return 返回配置项的总数
     */
    public static long getTotalConfigItemsNum(ConfigurationsSummary configurationsSummary) {
        // Counts items across all levels by invoking updateConfigItemsNum on each list with one
        // shared long array whose slot 0 accumulates the sizes. For a service list of 3 items and
        // two role lists of 2 and 4, the result is 9. The second slot is never written.
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        if (null == componentConfigurationsList) {
            return 0;
        }

        Class[] paramTypes = new Class[UPDATE_CONFIGITEMS_NUM_PARAMS_NUM];
        // The lookup uses ArrayList.class, so the method found is updateConfigItemsNum(ArrayList,
        // long[]). A list is counted only when it is an ArrayList at run time; for any other type
        // invoke throws, invokeOperation logs it, and that list adds nothing.
        paramTypes[0] = ArrayList.class;
        long[] numArray = new long[UPDATE_CONFIGITEMS_NUM_PARAMS_NUM];
        // numArray.getClass() is long[].class, which matches the second parameter.
        paramTypes[1] = numArray.getClass();
        Object[] params = new Object[UPDATE_CONFIGITEMS_NUM_PARAMS_NUM];
        params[1] = numArray;
        operateConfigurationsSummary("updateConfigItemsNum", paramTypes, params, configurationsSummary);
        return numArray[0];
    }

    /**
     * Public so that getMethod can find it. Adds the list size to numArray[0] and ignores a null
     * list.
     */
    public static void updateConfigItemsNum(ArrayList<ConfigurationDefinition> configDefList, long[] numArray) {
        if (configDefList != null) {
            numArray[0] = numArray[0] + configDefList.size();
        }
    }

    /**
     * 校验参数是否合法，若为空，则直接返回。
     * 否则对每一层级的配置项列表反射调用指定方法。
     *
     * @param methodName 待调用方法名
     * @param paramTypes 待调用方法的参数类型
     * @param params 待传递的参数值
     * @param configurationsSummary 待处理的配置信息
     */
    private static void operateConfigurationsSummary(String methodName, Class[] paramTypes, Object[] params,
            ConfigurationsSummary configurationsSummary) {
        // getMethod finds only public methods of ConfigUtil with exactly these parameter types.
        // Renaming a target or changing its signature makes the lookup fail; the failure is logged
        // and the walk is skipped.
        if (configurationsSummary == null || configurationsSummary.getComponents() == null) {
            return;
        }

        Method method;
        try {
            method = ConfigUtil.class.getMethod(methodName, paramTypes);
        } catch (Exception e) {
            LOG.error(StringUtils.EMPTY, e);
            return;
        }
        // The walk visits the service list, then for each role its own list, its instance-group
        // lists and its instance lists, in that order.
        operateServiceConfig(method, params, configurationsSummary.getComponents());
    }

    private static void operateServiceConfig(Method method, Object[] params,
            List<ComponentConfigurations> componentConfigurationsList) {
        for (ComponentConfigurations componentConfigurations : componentConfigurationsList) {
            if (null == componentConfigurations) {
                continue;
            }
            List<ConfigurationDefinition> serverDefinitionList = componentConfigurations.getConfigurations();
            if (null != serverDefinitionList) {
                // Slot 0 of the caller's params array is overwritten with each list in turn while
                // the other slots stay fixed. One array serves every call, so two walks must not
                // share it at the same time.
                params[0] = serverDefinitionList;
                invokeOperation(null, method, params);
            }

            List<RoleConfigurations> roleConfigurationsList = componentConfigurations.getChildren();
            if (null == roleConfigurationsList) {
                continue;
            }
            operateRoleConfig(method, params, roleConfigurationsList);
        }
    }

    private static void operateRoleConfig(Method method, Object[] params, List<RoleConfigurations> roleConfigurationsList) {
        for (RoleConfigurations roleConfigurations : roleConfigurationsList) {
            if (null == roleConfigurations) {
                continue;
            }
            List<ConfigurationDefinition> roloDefinitionList = roleConfigurations.getConfigurations();
            if (null != roloDefinitionList) {
                params[0] = roloDefinitionList;
                invokeOperation(null, method, params);
            }
            // The role's group list is iterated without a null check, so it must be non-null.
            operateInstanceGroupConfig(method, params, roleConfigurations.getRoleInstanceGroupConfigurations());
            List<RoleInstanceConfiguration> instanceConfigurationList = roleConfigurations.getChildren();
            if (null == instanceConfigurationList) {
                continue;
            }
            operateInstanceConfig(method, params, instanceConfigurationList);
        }
    }

    private static void operateInstanceGroupConfig(Method method, Object[] params, List<RoleInstanceGroupConfigurations> instanceGroupConfigurationList) {
        for (RoleInstanceGroupConfigurations roleInstanceGroupConfigurations : instanceGroupConfigurationList) {
            if (null == roleInstanceGroupConfigurations) {
                continue;
            }
            List<ConfigurationDefinition> instanceGroupDefinitionList = roleInstanceGroupConfigurations.getConfigurations();
            if (null != instanceGroupDefinitionList) {
                params[0] = instanceGroupDefinitionList;
                invokeOperation(null, method, params);
            }
        }
    }

    private static void operateInstanceConfig(Method method, Object[] params,
            List<RoleInstanceConfiguration> instanceConfigurationList) {
        for (RoleInstanceConfiguration instanceConfiguration : instanceConfigurationList) {
            if (null == instanceConfiguration) {
                continue;
            }
            List<ConfigurationDefinition> instanceDefinitionList = instanceConfiguration.getConfigurations();
            if (null != instanceDefinitionList) {
                params[0] = instanceDefinitionList;
                invokeOperation(null, method, params);
            }
        }
    }

    /**
     * A null target invokes the static method. Any exception, from the class-load check or from
     * inside the invoked filter, is logged at info level and swallowed. The walk then continues
     * with the next list, and the caller is not told.
     */
    private static void invokeOperation(Object object, Method method, Object[] params) {
        try {
            ClassLoadUtil.classLoadCheck(object);
            method.invoke(object, params);
        } catch (Exception e) {
            LOG.info(StringUtils.EMPTY, e);
        }
    }

    /**
     * 过滤type为指定值的配置项
     * @param configurationDefinitionList
     * @param typeName
     */
    public static void filterConfigsByType(List<ConfigurationDefinition> configurationDefinitionList,
            final String typeName) {
        LOG.info("Enter filterConfigsByType, typeName:{}.", typeName);
        // Removes items whose type equals typeName and re-sorts the rest by name. typeName must be
        // non-null whenever the list has items.
        Iterator<ConfigurationDefinition> itr = configurationDefinitionList.iterator();
        while (itr.hasNext()) {
            ConfigurationDefinition configurationDefinition = itr.next();
            if (typeName.equals(configurationDefinition.getType())) {
                itr.remove();
            }
        }
        sortConfigItem(configurationDefinitionList);
        LOG.info("Leave filterConfigsByType, typeName:{}.", typeName);
    }

    /**
     * 根据vEvent联动约束过滤无效的配置项
     * @param configurationDefinitionList
     */
    public static void filterConfigsByVEvent(List<ConfigurationDefinition> configurationDefinitionList) {
        // Works in two passes over the same list. For example, if item A has value "true" and an
        // event with eventValue "true" and off-items B and C, then B and C are removed whatever
        // their own values.
        Iterator<ConfigurationDefinition> itr = configurationDefinitionList.iterator();
        List<String> offItems = new ArrayList<>();
        // 取出配置项中联动关系为off的项
        while (itr.hasNext()) {
            ConfigurationDefinition configurationDefinition = itr.next();
            String vEvent = configurationDefinition.getvEvent();
            if (null != vEvent) {
                // The stored vEvent string is turned into event data; eventValue must be non-null,
                // since equals is called on it.
                VEventData vEventData = VEventData.toObject(vEvent);
                for (VEventContent event : vEventData.getEventContent()) {
                    if (event.getEventValue().equals(configurationDefinition.getValue())) {
                        // offItems collects the off-items of every event, across the whole list,
                        // whose eventValue equals its item's current value.
                        String[] eventOffItems = event.valueOfOffItem();
                        if (null != eventOffItems) {
                            offItems.addAll(Arrays.asList(eventOffItems));
                        }
                    }
                }
            }
        }
        // 移除联动关系为off的配置项
        Iterator<ConfigurationDefinition> iterator = configurationDefinitionList.iterator();
        while (iterator.hasNext()) {
            ConfigurationDefinition configDef = iterator.next();
            for (String offItem : offItems) {
                // Off-items collected from an item that is itself removed still apply, because the
                // collecting pass finishes before any removal. Each item is removed at most once,
                // however many events name it.
                if (configDef.getName().equals(offItem)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * 过滤指定scope类型的配置项
     * @param configurationDefinitionList
     * @param scope
     */
    public static void filterConfigsByScope(List<ConfigurationDefinition> configurationDefinitionList,
            final String scope) {
        LOG.info("Enter filterConfigsByType, scope:{}.", scope);
        // A null list is tolerated. Removes every item whose scope equals the given string
        // exactly, and does not re-sort.
        if (null == configurationDefinitionList) {
            LOG.info("Leave filterConfigsByType, scope:{}.", scope);
            return;
        }
        Iterator<ConfigurationDefinition> itr = configurationDefinitionList.iterator();
        while (itr.hasNext()) {
            ConfigurationDefinition configurationDefinition = itr.next();
            if (scope.equals(configurationDefinition.getScope())) {
                itr.remove();
            }
        }
        LOG.info("Leave filterConfigsByType, scope:{}.", scope);
    }

    private static void filterConfigsByScopes(List<ConfigurationDefinition> configurationDefinitionList,
                                       final EnumSet<ConfigEnums.ConfigScope> scopes) {
        LOG.info("Enter filterConfigsByScopes, scope:{}.", Arrays.asList(scopes));
        if (null == configurationDefinitionList) {
            LOG.info("Leave filterConfigsByScopes, scope:{}.", Arrays.asList(scopes));
            return;
        }
        Iterator<ConfigurationDefinition> itr = configurationDefinitionList.iterator();
        while (itr.hasNext()) {
            ConfigurationDefinition configurationDefinition = itr.next();
            for (ConfigEnums.ConfigScope configScope : scopes) {
                if (configScope.toString().equals(configurationDefinition.getScope())) {
                    itr.remove();
                    break;
                }
            }
        }
        LOG.info("Leave filterConfigsByScopes, scope:{}.", Arrays.asList(scopes));
    }


    /**
     * 过滤vTypeList中敏感的配置项,将value和defaultValue字段置为空字符串
     * @param configurationDefinitionList
     */
    public static void filterConfigsSensitiveValueByVType(List<ConfigurationDefinition> configurationDefinitionList,
                                                 final List<String> vTypeList) {
        LOG.info("Enter filterConfigsSensitiveValueByVType, vTypes:{}.", vTypeList);
        if (null == configurationDefinitionList) {
            LOG.info("Leave filterConfigsSensitiveValueByVType, vTypes:{}.", vTypeList);
            return;
        }
        // Matching items stay in the list and keep their other fields; only value and default
        // value become empty strings. A null list does nothing.
        for (ConfigurationDefinition configDefinition : configurationDefinitionList) {
            if (vTypeList.contains(configDefinition.getvType())) {
                configDefinition.setValue("");
                configDefinition.setDefaultValue("");
            }
        }
        LOG.info("Leave filterConfigsSensitiveValueByVType, vTypes:{}.", vTypeList);
    }

    /**
     * 过滤vType为指定值的配置项
     * @param configurationDefinitionList
     * @param vType 指定过滤的vType值
     */
    public static void filterConfigsByVType(List<ConfigurationDefinition> configurationDefinitionList,
            final String vType) {
        LOG.info("Enter filterConfigsByVType, vType:{}.", vType);
        // Removes items whose vType equals vType, then re-sorts the rest by name. vType must be
        // non-null whenever the list has items.
        Iterator<ConfigurationDefinition> itr = configurationDefinitionList.iterator();
        while (itr.hasNext()) {
            ConfigurationDefinition configurationDefinition = itr.next();
            if (vType.equals(configurationDefinition.getvType())) {
                itr.remove();
            }
        }
        sortConfigItem(configurationDefinitionList);
        LOG.info("Leave filterConfigsByVType, vType:{}.", vType);
    }

    /**
     * 过滤ConfigurationDefinition对象中的一些字段
     * 1.将不需要写入配置文件中的字段过滤掉
     * @param configurationDefinitionList
     */
    public static void filterConfigsFields(List<ConfigurationDefinition> configurationDefinitionList) {
        // Rebuilds the list in place: every item is replaced by a new definition holding only
        // name, value and config group, then the list is sorted by name. The other fields are left
        // at whatever a new ConfigurationDefinition holds.
        Iterator<ConfigurationDefinition> itr = configurationDefinitionList.iterator();
        ArrayList<ConfigurationDefinition> tmpList = new ArrayList<>();
        while (itr.hasNext()) {
            ConfigurationDefinition configDef = itr.next();
            ConfigurationDefinition newConfigDef = new ConfigurationDefinition();
            newConfigDef.setName(configDef.getName());
            newConfigDef.setValue(configDef.getValue());
            newConfigDef.setConfigGroup(configDef.getConfigGroup());
            tmpList.add(newConfigDef);
            itr.remove();
        }
        configurationDefinitionList.addAll(tmpList);
        sortConfigItem(configurationDefinitionList);
    }

    /**
     * Stable sort by name, ignoring case. "b", "A", "c" becomes "A", "b", "c", and names that
     * differ only in case keep their previous order. A null name throws NullPointerException.
     */
    private static void sortConfigItem(List<ConfigurationDefinition> configurationDefinitionList) {
        Comparator<ConfigurationDefinition> sortOrder = new Comparator<ConfigurationDefinition>() {
            @Override
            public int compare(ConfigurationDefinition config1, ConfigurationDefinition config2) {
                return config1.getName().compareToIgnoreCase(config2.getName());
            }
        };
        Collections.sort(configurationDefinitionList, sortOrder);
    }

    /**
     * Validates an imported template against the current configuration of its target and returns
     * every item judged invalid. The target is chosen by instanceID, then by instance-group name,
     * then by service name. Imported items with no current counterpart are reported as MORE, the
     * controller adds its own findings, and every reported item is then removed from configs in
     * place.
     */
    public static List<InvalidConfigDef> checkImportTemplateConfigs(int clusterId, GetConfigurationsRequest req,
            WebClient client, ConfigurationsSummary configs, int instanceID) throws Exception {
        String serviceName = req.getService();
        String roleName = req.getRole();
        String instanceGroupName = req.getInstanceGroupName();
        List<InvalidConfigDef> invalidConfigList = new ArrayList<InvalidConfigDef>();
        Map<String, List<ConfigurationDefinition>> curMap = new HashMap<String, List<ConfigurationDefinition>>();
        Map<String, List<ConfigurationDefinition>> importMap = getConfigTopo(configs);
        // instanceID -1 selects a new instance and any larger id an existing one. For example, 7
        // loads instance 7's configuration, while -2 falls through to the group or service checks.
        if (instanceID >= NEW_INSTANCE_ID) {
            ConfigurationsSummary tmpConfigs = getCurInstancesConfigs(client, configs, importMap, clusterId, serviceName,
                    instanceID);
            curMap = getConfigTopo(tmpConfigs);
        } else if (!StringUtils.isEmpty(instanceGroupName)) {
            ConfigurationsSummary tmpConfigs = client.getControllerClient().getInstanceGroupConfigurations(clusterId,
                    serviceName, roleName, instanceGroupName, "en-us");
            curMap = getConfigTopo(tmpConfigs);
        } else if(!StringUtils.isEmpty(serviceName)){
            ConfigurationsSummary tmpConfigs = client
                    .getServiceConfigurations(clusterId, serviceName).getResObj();
            curMap = getConfigTopo(tmpConfigs);
            if (!importMap.containsKey(serviceName)) {
                throw new IllegalArgumentException(
                        "Imported configuration is not the current service's configuration.");
            }
        }
        // When no branch applied, curMap stays empty, and checkConfigItem reports every imported
        // item as superfluous.
        checkConfigItem(invalidConfigList, curMap, importMap);
        InvalidConfigDefs tmpInvalids;
        // The controller then checks configs against the existing cluster. Its findings are
        // appended after the local ones; a null defList adds nothing to the list.
        tmpInvalids = client.getControllerClient().checkExistClusterModifiedConfigs(clusterId, configs);
        if (tmpInvalids.getDefList() != null && !tmpInvalids.getDefList().isEmpty()) {
            invalidConfigList.addAll(tmpInvalids.getDefList());
        }
        filterInvalidConfigs(configs, tmpInvalids);
        return invalidConfigList;
    }

    private static RestTemplate getRestTemplate() {
        HttpComponentsClientHttpRequestFactory clientRequestFactory = new HttpComponentsClientHttpRequestFactory();
        clientRequestFactory.setConnectTimeout(600 * 10000);
        clientRequestFactory.setReadTimeout(600 * 10000);
        return new RestTemplate(clientRequestFactory);
    }

    /**
     * For each flagged item that names a service, finds the most specific list it belongs to and
     * removes the first item with the same name whose config group is empty or equal. Items
     * without a service are ignored.
     */
    private static void filterInvalidConfigs(ConfigurationsSummary configs, InvalidConfigDefs tmpInvalids) {
        if (tmpInvalids.getDefList() == null) {
            return;
        }
        for (InvalidConfigDef item : tmpInvalids.getDefList()) {
            List<ConfigurationDefinition> filterList = null;
            if (item.getService() == null) {
                continue;
            }
            filterList = updateCompFilterList(configs, filterList, item);
            if (filterList != null) {
                Iterator<ConfigurationDefinition> itr = filterList.iterator();
                while (itr.hasNext()) {
                    ConfigurationDefinition filterDef = itr.next();
                    if (StringUtils.equals(item.getName(), filterDef.getName())) {
                        // An item without a config group matches a flagged item of the same name
                        // in any group. Only the first match is removed.
                        if (StringUtils.isEmpty(filterDef.getConfigGroup()) || StringUtils.equals(item.getConfigGroup(),
                                filterDef.getConfigGroup())) {
                            itr.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the first component with the flagged service name. The role lookup is tried only when
     * the item names a role and the component has roles; the component's own list is the fallback.
     * Returns null when no component matches.
     */
    private static List<ConfigurationDefinition> updateCompFilterList(ConfigurationsSummary configs,
            List<ConfigurationDefinition> filterList, InvalidConfigDef item) {
        for (ComponentConfigurations comp : configs.getComponents()) {
            if (comp == null || !StringUtils.equals(comp.getComponentName(), item.getService())) {
                continue;
            }
            if (item.getRole() != null && comp.getChildren() != null) {
                filterList = updateRoleFilterList(filterList, item, comp);
            }
            if (filterList == null) {
                filterList = comp.getConfigurations();
            }
            break;
        }
        return filterList;
    }

    /**
     * For the first role with the flagged name: without an IP the item's instance group is used,
     * with an IP the instance on that IP. If neither is found, the role's own list is used. A
     * matching role with no group list makes the loop continue to later roles without using the
     * role fallback.
     */
    private static List<ConfigurationDefinition> updateRoleFilterList(List<ConfigurationDefinition> filterList,
            InvalidConfigDef item, ComponentConfigurations comp) {
        for (RoleConfigurations role : comp.getChildren()) {
            if (role == null || !StringUtils.equals(role.getRoleName(), item.getRole())) {
                continue;
            }
            if (StringUtils.isEmpty(item.getIpAddress())) {
                if (role.getRoleInstanceGroupConfigurations() == null) {
                    continue;
                }
                for (RoleInstanceGroupConfigurations groupConfig : role.getRoleInstanceGroupConfigurations()) {
                    if (StringUtils.equals(item.getInstanceGroup(), groupConfig.getName())) {
                        filterList = groupConfig.getConfigurations();
                        break;
                    }
                }
            } else if (role.getChildren() != null) {
                filterList = getConfigurationDefinitions(filterList, item, role);
            }
            if (filterList == null) {
                filterList = role.getConfigurations();
            }
            break;
        }
        return filterList;
    }

    /**
     * Returns the list of the first instance whose node IP equals the item's IP; otherwise returns
     * the filterList passed in.
     */
    private static List<ConfigurationDefinition> getConfigurationDefinitions(List<ConfigurationDefinition> filterList,
            InvalidConfigDef item, RoleConfigurations role) {
        for (RoleInstanceConfiguration instance : role.getChildren()) {
            if (instance == null) {
                continue;
            }
            if (instance.getNode() != null && StringUtils.equals(instance.getNode().getIpAddress(),
                    item.getIpAddress())) {
                filterList = instance.getConfigurations();
                break;
            }
        }
        return filterList;
    }

    /**
     * Builds or fetches the current configuration to compare the import with, and throws
     * IllegalArgumentException when the import does not fit the target. For a new instance, the
     * import and the current service must share at least one role name. For an existing instance,
     * the import must hold that instance's key.
     */
    private static ConfigurationsSummary getCurInstancesConfigs(WebClient client, ConfigurationsSummary configs,
            Map<String, List<ConfigurationDefinition>> importMap, int clusterId, String serviceName, int instanceID)
            throws Exception {
        boolean isValid = false;
        ConfigurationsSummary tmpConfigs;
        if (instanceID == NEW_INSTANCE_ID) {
            // Both maps are keyed by role name, so the intersection is the set of role names
            // present in both the import and the current service.
            Map<String, RoleConfigurations> importRoles = getServiceRoles(configs, serviceName);
            Map<String, RoleConfigurations> curRoles = getServiceRoles(
                    client.getServiceConfigurations(clusterId, serviceName).getResObj(),
                    serviceName);
            Collection<String> interSection = CollectionUtils.intersection(importRoles.keySet(), curRoles.keySet());
            isValid = !interSection.isEmpty();
            // The summary built here has one component named serviceName and one role per shared
            // name. When nothing is shared it stays empty and the check below throws.
            tmpConfigs = new ConfigurationsSummary();
            if (isValid) {
                List<ComponentConfigurations> compsList = new ArrayList<>();
                tmpConfigs.setComponents(compsList);
                ComponentConfigurations comp = new ComponentConfigurations();
                comp.setComponentName(serviceName);
                compsList.add(comp);
                List<RoleConfigurations> roleList = new ArrayList<>();
                comp.setChildren(roleList);
                foreachSection(importRoles, curRoles, interSection, roleList);
            }
        } else {
            // Existing instance: the role name and node are found by matching the node id to
            // instanceID. When no match is found, they become "" and an empty IP, giving a key
            // such as "svc//INSTANCE_GROUP/" with the '/' separator.
            tmpConfigs = client.getRoleInstanceConfigurations(clusterId, serviceName, instanceID, "en-us");
            String roleName = getRoleName(serviceName, instanceID, tmpConfigs);
            Node node = getInstanceNode(serviceName, instanceID, tmpConfigs);
            String instanceIp = node != null ? node.getIpAddress() : "";

            String key = getKey(serviceName, roleName, instanceIp);
            if (importMap.containsKey(key)) {
                isValid = true;
            }
        }
        if (!isValid) {
            throw new IllegalArgumentException(
                    "Imported configuration is not the current role instance's " + "configuration.");
        }
        return tmpConfigs;
    }

    /**
     * For each shared role, adds a role holding the current role-level items. Each imported
     * instance that has items and a node gets an instance that also holds those role-level items,
     * plus a new Node carrying only the imported IP and business IP. Imported instance items are
     * therefore compared with the role's current items under an instance key.
     */
    private static void foreachSection(Map<String, RoleConfigurations> importRoles,
            Map<String, RoleConfigurations> curRoles, Collection<String> interSection,
            List<RoleConfigurations> roleList) {
        for (String roleName : interSection) {
            RoleConfigurations tmpRole = new RoleConfigurations();
            tmpRole.setRoleName(roleName);
            tmpRole.setConfigurations(curRoles.get(roleName).getConfigurations());
            roleList.add(tmpRole);
            List<RoleInstanceConfiguration> tmpInstanceList = importRoles.get(roleName).getChildren();
            if (tmpInstanceList != null) {
                List<RoleInstanceConfiguration> instanceList = new ArrayList<>();
                tmpRole.setChildren(instanceList);
                for (RoleInstanceConfiguration instance : tmpInstanceList) {
                    if (instance != null && instance.getConfigurations() != null && instance.getNode() != null) {
                        RoleInstanceConfiguration tmpInstance = new RoleInstanceConfiguration();
                        instanceList.add(tmpInstance);
                        tmpInstance.setConfigurations(curRoles.get(roleName).getConfigurations());
                        Node tmpNode = new Node();
                        tmpNode.setIpAddress(instance.getNode().getIpAddress());
                        tmpNode.setBusinessIpAddress(instance.getNode().getBusinessIpAddress());
                        tmpInstance.setNode(tmpNode);
                    }
                }
            }
        }
    }

    /**
     * Builds an instance key in the same layout as getConfigTopo, such as
     * "svc/roleA/INSTANCE_GROUP/<ip>" when the separator is '/'. Both must use the same layout for
     * containsKey to match.
     */
    private static String getKey(String serviceName, String roleName, String instanceIp) {
        return new StringBuilder(serviceName).append(File.separatorChar).append(roleName).append(File.separatorChar)
                .append(INSTANCE_GROUP_CHARACTER).append(File.separatorChar).append(instanceIp).toString();
    }

    /**
     * Maps role name to role for the first component named serviceName; a later role with a
     * repeated name replaces the earlier one. A missing component or role list gives an empty map.
     */
    private static Map<String, RoleConfigurations> getServiceRoles(ConfigurationsSummary configs, String serviceName) {
        Map<String, RoleConfigurations> roleMap = new HashMap<>();
        for (ComponentConfigurations comp : configs.getComponents()) {
            if (comp == null || !serviceName.equals(comp.getComponentName())) {
                continue;
            }
            if (comp.getChildren() == null) {
                return roleMap;
            }
            for (RoleConfigurations role : comp.getChildren()) {
                if (role == null) {
                    continue;
                }
                roleMap.put(role.getRoleName(), role);
            }
            break;
        }
        return roleMap;
    }

    /**
     * Searches the first component named serviceName for an instance whose node id, parsed as an
     * int, equals instanceID, and returns that role's name, or "" if none is found. A non-numeric
     * node id throws NumberFormatException out of checkImportTemplateConfigs.
     */
    private static String getRoleName(String serviceName, int instanceID, ConfigurationsSummary tmpConfigs) {
        String roleName = "";
        for (ComponentConfigurations comp : tmpConfigs.getComponents()) {
            if (!serviceName.equals(comp.getComponentName())) {
                continue;
            }
            for (RoleConfigurations role : comp.getChildren()) {
                if (role.getChildren() == null) {
                    continue;
                }
                for (RoleInstanceConfiguration instance : role.getChildren()) {
                    if ((instance.getNode() != null) && (instance.getNode().getId() != null) &&
                            (Integer.parseInt(instance.getNode().getId())) == instanceID) {
                        return role.getRoleName();
                    }
                }
            }
            break;
        }
        return roleName;
    }

    /**
     * Same search as getRoleName, but returns the matching node, or null; the caller then uses an
     * empty IP.
     */
    private static Node getInstanceNode(String serviceName, int instanceID, ConfigurationsSummary tmpConfigs) {
        Node node = null;
        for (ComponentConfigurations comp : tmpConfigs.getComponents()) {
            if (!serviceName.equals(comp.getComponentName())) {
                continue;
            }
            for (RoleConfigurations role : comp.getChildren()) {
                if (role.getChildren() == null) {
                    continue;
                }
                for (RoleInstanceConfiguration instance : role.getChildren()) {
                    if ((instance.getNode() != null) && (instance.getNode().getId() != null) &&
                            (Integer.parseInt(instance.getNode().getId()) == instanceID)) {
                        return instance.getNode();
                    }
                }
            }
            break;
        }
        return node;
    }

    /**
     * For keys present in both maps, matched imported items get the current value as their default
     * value. Unmatched ones are reported as MORE and removed from the imported list. If the
     * current list for a key is null, every imported item under that key is reported. Keys found
     * only in the import are handled last.
     */
    private static void checkConfigItem(List<InvalidConfigDef> invalidConfigList,
            Map<String, List<ConfigurationDefinition>> curMap, Map<String, List<ConfigurationDefinition>> importMap) {
        // CollectionUtils.intersection returns a new collection, so later changes to the maps'
        // lists do not affect it.
        Collection<String> intersection = CollectionUtils.intersection(curMap.keySet(), importMap.keySet());
        for (String item : intersection) {
            List<ConfigurationDefinition> importList = importMap.get(item);
            List<ConfigurationDefinition> curList = curMap.get(item);
            if (importList == null) {
                continue;
            }

            // 修改配置项的默认值为本地环境的配置值
            List<ConfigurationDefinition> invalidList;
            if (curList == null) {
                invalidList = importList;
            } else {
                invalidList = new ArrayList<>();
                setDefalutValue(importList, curList, invalidList);
            }
            // The key is split back into service, role, group and IP so that each report carries
            // its location.
            ItemDef itemDef = getItemDef(item);
            for (ConfigurationDefinition configDef : invalidList) {
                InvalidConfigDef tmpInvalid = getInvalidItem(itemDef, configDef, ConfigEnums.InvalidType.MORE.toString(),
                        "This configuration item is superfluous.");
                invalidConfigList.add(tmpInvalid);
            }
            // removeAll relies on ConfigurationDefinition.equals; the reported objects were taken
            // from importList itself.
            importList.removeAll(invalidList);
        }
        removeMoreImportConfigs(invalidConfigList, importMap, intersection);
    }

    /**
     * An imported item matches a current item of the same name when its own config group is empty
     * or equal to the current one. Imported "x" with no group matches current "x" in any group,
     * but imported "x" in "a.xml" does not match current "x" in "b.xml". The first match's value
     * becomes the default value; unmatched items go to invalidList.
     */
    private static void setDefalutValue(List<ConfigurationDefinition> importList,
            List<ConfigurationDefinition> curList, List<ConfigurationDefinition> invalidList) {
        for (ConfigurationDefinition importConfig : importList) {
            boolean isExist = false;
            for (ConfigurationDefinition curConfig : curList) {
                if (StringUtils.equals(importConfig.getName(), curConfig.getName())) {
                    if (StringUtils.isEmpty(importConfig.getConfigGroup()) || StringUtils
                            .equals(importConfig.getConfigGroup(), curConfig.getConfigGroup())) {
                        importConfig.setDefaultValue(curConfig.getValue());
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                invalidList.add(importConfig);
            }
        }
    }

    /**
     * Every key found only in the import, such as a role absent from the current target, has all
     * its items reported as MORE and its list cleared in place.
     */
    private static void removeMoreImportConfigs(List<InvalidConfigDef> invalidConfigList,
            Map<String, List<ConfigurationDefinition>> importMap, Collection<String> intersection) {
        Collection<String> moreKeys = CollectionUtils.subtract(importMap.keySet(), intersection);
        for (String key : moreKeys) {
            List<ConfigurationDefinition> importList = importMap.get(key);
            if (importList == null) {
                continue;
            }
            ItemDef itemDef = getItemDef(key);
            for (ConfigurationDefinition configDef : importList) {
                InvalidConfigDef tmpInvalid = getInvalidItem(itemDef, configDef, ConfigEnums.InvalidType.MORE.toString(),
                        "This configuration item is superfluous.");
                invalidConfigList.add(tmpInvalid);
            }
            importList.clear();
        }
    }

    /**
     * Location fields come from the parsed key; name, value and config group come from the item.
     */
    private static InvalidConfigDef getInvalidItem(ItemDef itemDef, ConfigurationDefinition configDef,
            String errorType, String errorDetails) {
        InvalidConfigDef invalidItem = new InvalidConfigDef();
        invalidItem.setName(configDef.getName());
        invalidItem.setValue(configDef.getValue());
        invalidItem.setService(itemDef.getService());
        invalidItem.setRole(itemDef.getRole());
        invalidItem.setIpAddress(itemDef.getIpAddress());
        invalidItem.setInstanceGroup(itemDef.getInstanceGroup());
        invalidItem.setErrorType(errorType);
        invalidItem.setErrorDetails(errorDetails);
        invalidItem.setConfigGroup(configDef.getConfigGroup());
        return invalidItem;
    }

    /**
     * Flattens a summary into a map from location key to that location's item list: service "svc",
     * role "svc/r", instance group "svc/r/g" and instance "svc/r/INSTANCE_GROUP/<ip>", joined by
     * the platform separator. On equal keys the later entry wins. Every role needs a non-null
     * group list, and every non-null instance a node.
     */
    public static Map<String, List<ConfigurationDefinition>> getConfigTopo(ConfigurationsSummary tmpConfigs) {
        Map<String, List<ConfigurationDefinition>> topoMap = new HashMap<String, List<ConfigurationDefinition>>();
        for (ComponentConfigurations comp : tmpConfigs.getComponents()) {
            if (comp == null) {
                continue;
            }
            String serviceName = comp.getComponentName();
            topoMap.put(serviceName, comp.getConfigurations());
            if (comp.getChildren() == null) {
                continue;
            }
            for (RoleConfigurations role : comp.getChildren()) {
                if (role == null) {
                    continue;
                }
                String roleName = role.getRoleName();
                topoMap.put(new StringBuilder(serviceName).append(File.separatorChar).append(roleName).toString(),
                        role.getConfigurations());

                for(RoleInstanceGroupConfigurations roleInstanceGroupConfigurations :
                        role.getRoleInstanceGroupConfigurations()) {
                    topoMap.put(new StringBuilder(serviceName).append(File.separatorChar).append(roleName)
                    .append(File.separatorChar).append(roleInstanceGroupConfigurations.getName()).toString(),
                    roleInstanceGroupConfigurations.getConfigurations());
                }

                if (role.getChildren() == null) {
                    continue;
                }
                for (RoleInstanceConfiguration instance : role.getChildren()) {
                    if (instance == null) {
                        continue;
                    }
                    // The fixed marker keeps instance keys at four segments, so getItemDef reads
                    // the fourth as the IP.
                    topoMap.put(
                            new StringBuilder(serviceName).append(File.separatorChar).append(roleName)
                                    .append(File.separatorChar).append(INSTANCE_GROUP_CHARACTER)
                                    .append(File.separatorChar).append(instance.getNode().getIpAddress()).toString(),
                            instance.getConfigurations());
                }
            }
        }
        return topoMap;
    }

    /**
     * Returns the first component whose name equals service exactly, or null when the list is null
     * or nothing matches.
     */
    private static ComponentConfigurations getComponentConfiguration(List<ComponentConfigurations> componentConfigs,
            String service) {
        if (componentConfigs != null) {
            for (ComponentConfigurations componentConfigurations : componentConfigs) {
                if (componentConfigurations.getComponentName().equals(service)) {
                    return componentConfigurations;
                }
            }
        }
        return null;
    }

    private static RoleConfigurations getRoleConfiguration(List<RoleConfigurations> roleConfigs, String roleName) {
        if (roleConfigs != null) {
            for (RoleConfigurations roleConfiguration : roleConfigs) {
                if (roleConfiguration.getRoleName().equals(roleName)) {
                    return roleConfiguration;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the node's IP address ignoring case; instances without a node are skipped.
     */
    private static RoleInstanceConfiguration getRoleInstanceConfiguration(
            List<RoleInstanceConfiguration> roleInstanceConfigs, String ip) {
        if (roleInstanceConfigs != null) {
            for (RoleInstanceConfiguration roleInstanceConfiguration : roleInstanceConfigs) {
                if (roleInstanceConfiguration.getNode() != null
                        && ip.equalsIgnoreCase(roleInstanceConfiguration.getNode().getIpAddress())) {
                    return roleInstanceConfiguration;
                }
            }
        }
        return null;
    }

    /**
     * 获取服务中配置的配置项
     * @param configFile
     * @param configName
     * @param configSummary
     * @param servcieName
     * @return
     */
    public static ConfigurationDefinition getConfigurationDefinition(String configFile, String configName,
            ConfigurationsSummary configSummary, String servcieName) {

        // Looks only at the service-level list of the first component with that name. An empty
        // configFile matches any config group; otherwise the groups must be equal, and the first
        // item with that name wins.
        ComponentConfigurations componentConfigurations = getComponentConfiguration(configSummary.getComponents(),
                servcieName);
        if (componentConfigurations != null) {
            for (ConfigurationDefinition configurationDefinition : componentConfigurations.getConfigurations()) {
                if ((StringUtils.isEmpty(configFile)
                        || StringUtils.equals(configFile, configurationDefinition.getConfigGroup()))
                        && configurationDefinition.getName().equals(configName)) {
                    return configurationDefinition;
                }
            }
        }
        return null;
    }

    /**
     * 获取角色中配置的配置项
     * @param configFile
     * @param configName
     * @param configSummary
     * @param servcieName
     * @param roleName
     * @return
     */
    public static ConfigurationDefinition getConfigurationDefinition(String configFile, String configName,
            ConfigurationsSummary configSummary, String servcieName, String roleName) {

        // Same match as the service variant, applied to the role-level list of the named role.
        // Instance groups and instances are not searched.
        ComponentConfigurations componentConfigurations = getComponentConfiguration(configSummary.getComponents(),
                servcieName);
        if (componentConfigurations != null) {

            RoleConfigurations roleConfigurations = getRoleConfiguration(componentConfigurations.getChildren(),
                    roleName);
            if (roleConfigurations != null) {
                for (ConfigurationDefinition configurationDefinition : roleConfigurations.getConfigurations()) {
                    if ((StringUtils.isEmpty(configFile)
                            || StringUtils.equals(configFile, configurationDefinition.getConfigGroup()))
                            && configurationDefinition.getName().equals(configName)) {
                        return configurationDefinition;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取实例中配置的配置项
     * @param configName
     * @param configSummary
     * @param servcieName
     * @param roleName
     * @param instanceId
     * @return
     */
    public static ConfigurationDefinition getConfigurationDefinition(String configName,
            ConfigurationsSummary configSummary, String servcieName, String roleName, String instanceId) {

        // instanceId is compared with each instance node's IP address, ignoring case. Items are
        // matched by name only, so the first item of that name in any config group is returned.
        ComponentConfigurations componentConfigurations = getComponentConfiguration(configSummary.getComponents(),
                servcieName);
        if (componentConfigurations != null) {

            RoleConfigurations roleConfigurations = getRoleConfiguration(componentConfigurations.getChildren(),
                    roleName);
            if (roleConfigurations != null) {
                RoleInstanceConfiguration roleInstanceConfiguration = getRoleInstanceConfiguration(
                        roleConfigurations.getChildren(), instanceId);
                if (roleInstanceConfiguration != null) {
                    for (ConfigurationDefinition configurationDefinition : roleInstanceConfiguration
                            .getConfigurations()) {
                        if (configurationDefinition.getName().equals(configName)) {
                            return configurationDefinition;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 在配置项列表中查找指定配置文件和名称的配置项
     * @param configurationDefinitions
     * @return
     */
    public static ConfigurationDefinition getConfigDefinition(String configFile, String configName,
            List<ConfigurationDefinition> configurationDefinitions) {

        // An empty list returns null at once. Otherwise returns the first item with the given name
        // whose group equals configFile, or any item of that name when configFile is empty.
        if (configurationDefinitions.isEmpty()) {
            return null;
        }
        for (ConfigurationDefinition configurationDefinition : configurationDefinitions) {
            if ((StringUtils.isEmpty(configFile)
                    || StringUtils.equals(configFile, configurationDefinition.getConfigGroup())) && StringUtils
                    .equals(configName, configurationDefinition.getName())) {
                return configurationDefinition;
            }
        }

        return null;
    }

    /**
     * Location parsed from a getConfigTopo key by getItemDef. For an instance key, instanceGroup
     * holds the fixed INSTANCE_GROUP marker rather than a group name.
     */
    static class ItemDef {

        private String service;

        private String role;

        private String instanceGroup;

        private String ipAddress;

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getInstanceGroup() {
            return instanceGroup;
        }

        public void setInstanceGroup(String instanceGroup) {
            this.instanceGroup = instanceGroup;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }
    }

    /**
     * Splits the key on the platform separator, escaped so that '\' also works as a regex on
     * Windows, and fills the fields in order. The loop is bounded by the four ItemDef fields.
     * "svc/r/g" gives service svc, role r and group g with a null IP, while "svc" sets only the
     * service.
     */
    private static ItemDef getItemDef(String splitString) {
        String[] tmpArray = splitString.split("\\" + File.separatorChar);
        Field[] fields = ItemDef.class.getDeclaredFields();
        ItemDef item = new ItemDef();
        for (int i = 0; i < fields.length && i < tmpArray.length; i++) {
            if (i == ARRAY_ITEM_ONE_INDEX) {
                item.setService(tmpArray[i]);
            } else if (i == ARRAY_ITEM_TWO_INDEX) {
                item.setRole(tmpArray[i]);
            } else if (i == ARRAY_ITEM_THREE_INDEX) {
                item.setInstanceGroup(tmpArray[i]);
            } else if (i == ARRAY_ITEM_FOUR_INDEX) {
                item.setIpAddress(tmpArray[i]);
            } else {
                return item;
            }
        }
        return item;
    }

    /**
     * HTML-encodes each string field of every reported item in place, passing the value through
     * JsonUtil.transferString first. Calling it twice escapes twice, so "&" becomes "&amp;" and
     * then "&amp;amp;".
     */
    public static void encodeInvalidConfigs(List<InvalidConfigDef> invalidConfigList) {
        for (InvalidConfigDef invalidConfigDef : invalidConfigList) {
            invalidConfigDef.setName(ESAPI.encoder().encodeForHTML(invalidConfigDef.getName()));
            invalidConfigDef.setValue(ESAPI.encoder().encodeForHTML(JsonUtil.transferString(invalidConfigDef.getValue())));
            invalidConfigDef.setIpAddress(ESAPI.encoder().encodeForHTML(invalidConfigDef.getIpAddress()));
            invalidConfigDef.setRole(ESAPI.encoder().encodeForHTML(invalidConfigDef.getRole()));
            invalidConfigDef.setInstanceGroup(ESAPI.encoder().encodeForHTML(invalidConfigDef.getInstanceGroup()));
            invalidConfigDef.setService(ESAPI.encoder().encodeForHTML(invalidConfigDef.getService()));
            invalidConfigDef.setErrorDetails(ESAPI.encoder().encodeForHTML(invalidConfigDef.getErrorDetails()));
            invalidConfigDef.setErrorType(ESAPI.encoder().encodeForHTML(invalidConfigDef.getErrorType()));
            invalidConfigDef.setConfigGroup(ESAPI.encoder().encodeForHTML(invalidConfigDef.getConfigGroup()));
        }

    }

    /**
     * Walks components, roles, instance groups and instances, encoding names, every item, every
     * classification and instance node fields in place. Null item, classification and child lists
     * are skipped at component, role and instance level.
     */
    public static void encodeValidConfigs(ConfigurationsSummary configs) {
        List<ComponentConfigurations> componentsConfigs = configs.getComponents();
        if (componentsConfigs == null) {
            return;
        }
        for (ComponentConfigurations componentConfiguration : componentsConfigs) {
            componentConfiguration
                    .setComponentName(ESAPI.encoder().encodeForHTML(componentConfiguration.getComponentName()));
            if (componentConfiguration.getConfigurations() != null) {
                for (ConfigurationDefinition componentConfigurationDefinition : componentConfiguration
                        .getConfigurations()) {
                    encodeConfigurationDefinition(componentConfigurationDefinition);
                }
            }

            if (componentConfiguration.getClassification() != null) {
                for (ClassificationDefinition componentClassificationDefinition : componentConfiguration
                        .getClassification()) {
                    encodeClassificationDefinition(componentClassificationDefinition);
                }
            }

            if (componentConfiguration.getChildren() != null) {
                encodeComponentConfigurations(componentConfiguration);
            }
        }
    }

    /**
     * Encodes role names and, for each role, its items, classifications, instance-group items, and
     * instance items with their nodes. The children list must be non-null.
     */
    static void encodeComponentConfigurations(ComponentConfigurations componentConfiguration) {
        for (RoleConfigurations roleConfiguration : componentConfiguration.getChildren()) {
            roleConfiguration.setRoleName(ESAPI.encoder().encodeForHTML(roleConfiguration.getRoleName()));
            if (roleConfiguration.getConfigurations() != null) {
                for (ConfigurationDefinition roleConfigurationDefinition : roleConfiguration.getConfigurations()) {
                    encodeConfigurationDefinition(roleConfigurationDefinition);
                }
            }
            if (roleConfiguration.getClassification() != null) {
                for (ClassificationDefinition roleClassificationDefinition : roleConfiguration.getClassification()) {
                    encodeClassificationDefinition(roleClassificationDefinition);
                }
            }

            for(RoleInstanceGroupConfigurations roleInstanceGroupConfigurations :
                    roleConfiguration.getRoleInstanceGroupConfigurations()) {
                for (ConfigurationDefinition instanceGroupConfig : roleInstanceGroupConfigurations
                        .getConfigurations()) {
                    encodeConfigurationDefinition(instanceGroupConfig);
                }
            }

            if (roleConfiguration.getChildren() != null) {
                for (RoleInstanceConfiguration roleInstanceConfiguration : roleConfiguration.getChildren()) {
                    if (roleInstanceConfiguration.getConfigurations() != null) {
                        for (ConfigurationDefinition roleInstanceConfigurationDefinition : roleInstanceConfiguration
                                .getConfigurations()) {
                            encodeConfigurationDefinition(roleInstanceConfigurationDefinition);
                        }
                    }
                    encodeInstanceNode(roleInstanceConfiguration.getNode());
                }
            }
        }
    }

    /**
     * A null item is ignored. Value and default value go through JsonUtil.transferString before
     * encoding; the other text fields are encoded directly.
     */
    public static void encodeConfigurationDefinition(ConfigurationDefinition configDefinition) {
        if (configDefinition != null) {
            configDefinition.setName(ESAPI.encoder().encodeForHTML(configDefinition.getName()));
            configDefinition.setValue(ESAPI.encoder().encodeForHTML(JsonUtil.transferString(configDefinition.getValue())));
            configDefinition.setDefaultValue(ESAPI.encoder().encodeForHTML(JsonUtil.transferString(configDefinition.getDefaultValue())));
            configDefinition.setClassification(ESAPI.encoder().encodeForHTML(configDefinition.getClassification()));
            configDefinition.setConfigGroup(ESAPI.encoder().encodeForHTML(configDefinition.getConfigGroup()));
            configDefinition
                    .setConfigGroupFormat(ESAPI.encoder().encodeForHTML(configDefinition.getConfigGroupFormat()));
            configDefinition.setConfigGroupType(ESAPI.encoder().encodeForHTML(configDefinition.getConfigGroupType()));
            configDefinition.setDescription(ESAPI.encoder().encodeForHTML(configDefinition.getDescription()));
            configDefinition.setScope(ESAPI.encoder().encodeForHTML(configDefinition.getScope()));
            configDefinition.setType(ESAPI.encoder().encodeForHTML(configDefinition.getType()));
            configDefinition.setValueExtend(ESAPI.encoder().encodeForHTML(configDefinition.getValueExtend()));
            configDefinition.setvType(ESAPI.encoder().encodeForHTML(configDefinition.getvType()));
        }
    }

    /**
     * Encodes only the value and default value of web configurations at service, role and instance
     * level. Names and instance-group configurations are not touched here.
     */
    public static void encodeValidConfigs(Cluster webCluster) {
        if (webCluster == null) {
            return;
        }
        Collection<Service> serviceList = webCluster.getServiceList();
        if (CollectionUtils.isEmpty(serviceList)) {
            return;
        }
        for (Service webService : serviceList) {
            if (webService == null) {
                continue;
            }
            encodeWebConfigurations(webService.getConfigurations());
            Collection<com.huawei.bigdata.om.web.model.cluster.Role> roleList = webService.getRoleList();
            if (CollectionUtils.isEmpty(roleList)) {
                continue;
            }
            for (com.huawei.bigdata.om.web.model.cluster.Role webRole : roleList) {
                if (webRole == null) {
                    continue;
                }
                encodeWebConfigurations(webRole.getConfigurations());
                Collection<RoleInstance> roleInstanceList = webRole.getRoleInstanceList();
                if (CollectionUtils.isEmpty(roleInstanceList)) {
                    continue;
                }
                for (RoleInstance webRoleInstance : roleInstanceList) {
                    if (webRoleInstance == null) {
                        continue;
                    }
                    encodeWebConfigurations(webRoleInstance.getConfigurations());
                }
            }
        }
    }

    private static void encodeWebConfiguration(Configuration configuration) {
        if (configuration != null) {
            configuration.setValue(ESAPI.encoder().encodeForHTML(JsonUtil.transferString(configuration.getValue())));
            configuration.setDefaultValue(ESAPI.encoder().encodeForHTML(JsonUtil.transferString(configuration.getDefaultValue())));
        }
    }

    private static void encodeWebConfigurations(Collection<Configuration> configurations) {
        if (configurations == null) {
            return;
        }
        for (Configuration configuration : configurations) {
            encodeWebConfiguration(configuration);
        }
    }

    /**
     * Encodes name and description in place; a null definition is ignored.
     */
    private static void encodeClassificationDefinition(ClassificationDefinition classificationDefinition) {
        if (classificationDefinition != null) {
            classificationDefinition.setName(ESAPI.encoder().encodeForHTML(classificationDefinition.getName()));
            classificationDefinition
                    .setDescription(ESAPI.encoder().encodeForHTML(classificationDefinition.getDescription()));
        }
    }

    /**
     * Encodes id, IP, host name and name in place; a null node is ignored.
     */
    private static void encodeInstanceNode(Node node) {
        if (node != null) {
            node.setId(ESAPI.encoder().encodeForHTML(node.getId()));
            node.setIpAddress(ESAPI.encoder().encodeForHTML(node.getIpAddress()));
            node.setHostName(ESAPI.encoder().encodeForHTML(node.getHostName()));
            node.setName(ESAPI.encoder().encodeForHTML(node.getName()));
        }
    }

    /**
     * 从集群配置中移除校验不通过的配置项
     * @param webCluster
     * @param tmpInvalids
     */
    public static void filterInvalidConfigs(Cluster webCluster, InvalidConfigDefs tmpInvalids) {
        // Web-model counterpart of the summary filter: each flagged item that names a service
        // removes matching entries from the service, role or instance list it points to.
        if (webCluster == null || tmpInvalids == null || tmpInvalids.getDefList() == null) {
            return;
        }
        for (InvalidConfigDef item : tmpInvalids.getDefList()) {
            if (StringUtils.isEmpty(item.getService())) {
                continue;
            }
            filterInvalidConfig(webCluster, item);
        }
    }

    /**
     * Removes every entry with the flagged name whose config group is empty or equal to the
     * flagged one, not just the first; null entries are skipped. A null iterator means no target
     * list was found.
     */
    private static void filterInvalidConfig(Cluster webCluster, InvalidConfigDef item) {
        Iterator<Configuration> itr = getEntityConfigListItr(webCluster, item);
        if (itr == null) {
            return;
        }
        while (itr.hasNext()) {
            Configuration tmpDef = itr.next();
            if (tmpDef == null || !StringUtils.equals(tmpDef.getName(), item.getName())) {
                continue;
            }
            if (StringUtils.isEmpty(tmpDef.getConfigGroup())
                    || StringUtils.equals(tmpDef.getConfigGroup(), item.getConfigGroup())) {
                itr.remove();
            }
        }
    }

    /**
     * An item without a role targets the list of the first service with that name; with a role,
     * the search moves to that service's roles. If the matching service has no role list, the loop
     * goes on and itr is reset, so the result is null unless a later service has the same name.
     */
    private static Iterator<Configuration> getEntityConfigListItr(Cluster webCluster, InvalidConfigDef item) {
        Iterator<Configuration> itr = null;
        for (Service service : webCluster.getServiceList()) {
            itr = null;
            if (service == null || !StringUtils.equals(item.getService(), service.getName())) {
                continue;
            }
            if (StringUtils.isEmpty(item.getRole())) {
                if (service.getConfigurations() != null) {
                    itr = service.getConfigurations().iterator();
                }
                break;
            }
            if (service.getRoleList() != null) {
                itr = getRoleOrInstanceConfigListItr(item, service.getRoleList());
                break;
            }
        }
        return itr;
    }

    /**
     * With a non-empty IP and an instance list, the instance on that IP is used, with no fallback
     * to the role list when it is missing. Otherwise the role's own list is used.
     */
    private static Iterator<Configuration> getRoleOrInstanceConfigListItr(InvalidConfigDef item,
            Collection<com.huawei.bigdata.om.web.model.cluster.Role> roleList) {
        Iterator<Configuration> itr = null;
        for (com.huawei.bigdata.om.web.model.cluster.Role role : roleList) {
            itr = null;
            if (role == null || !StringUtils.equals(role.getName(), item.getRole())) {
                continue;
            }
            if (StringUtils.isNotEmpty(item.getIpAddress()) && role.getRoleInstanceList() != null) {
                itr = getInstanceConfigListItr(item, role.getRoleInstanceList());
            } else if (role.getConfigurations() != null) {
                itr = role.getConfigurations().iterator();
            }
            break;
        }
        return itr;
    }

    /**
     * Returns an iterator over the first instance whose node IP equals the flagged IP exactly, or
     * null.
     */
    private static Iterator<Configuration> getInstanceConfigListItr(InvalidConfigDef item,
            Collection<RoleInstance> instanceList) {
        Iterator<Configuration> itr = null;
        for (RoleInstance instance : instanceList) {
            itr = null;
            if (instance == null || instance.getNode() == null
                    || !StringUtils.equals(instance.getNode().getIpAddress(), item.getIpAddress())) {
                continue;
            }
            if (instance.getConfigurations() != null) {
                itr = instance.getConfigurations().iterator();
            }
            break;
        }
        return itr;
    }

    /**
     * 只保留值为空且必须配置的配置项
     * @param configurationsSummary
     */
    public static void filterMustConfigConfigs(ConfigurationsSummary configurationsSummary) {
        // Keeps, at every level, only the items that still need a value, via getMustConfigItem.
        LOG.info("Enter filterMustConfigConfigs.");
        List<ComponentConfigurations> componentConfigurationsList = configurationsSummary.getComponents();
        if (null == componentConfigurationsList) {
            return;
        }

        // One parameter: getMustConfigItem(List) is looked up by name, so it must stay public with
        // that signature.
        Class[] paramTypes = new Class[FILTER_CONFIGS_FIELDS_PARAMS_NUM];
        paramTypes[0] = List.class;
        Object[] params = new Object[FILTER_CONFIGS_FIELDS_PARAMS_NUM];
        operateConfigurationsSummary("getMustConfigItem", paramTypes, params, configurationsSummary);
        LOG.info("Leave filterMustConfigConfigs.");
    }

    /**
     * Keeps an item when its value is null or empty, it has a vConf, and the vConf text does not
     * contain "empty":true written without spaces; every other item is removed and the rest sorted
     * by name. Value "" with vConf {"empty":false} is kept. Value "" with {"empty":true} or with
     * no vConf is removed, and value "8" is removed.
     */
    public static void getMustConfigItem(List<ConfigurationDefinition> configurationDefinitionList) {
        Iterator<ConfigurationDefinition> itr = configurationDefinitionList.iterator();
        while (itr.hasNext()) {
            ConfigurationDefinition configDef = itr.next();
            // 值为空且校验规则不允许为空的配置项保留
            if (StringUtils.isEmpty(configDef.getValue()) && configDef.getvConf() != null
                    && !StringUtils.contains(configDef.getvConf(), "\"empty\":true")) {
                continue;
            }
            itr.remove();
        }
        sortConfigItem(configurationDefinitionList);
    }

    /**
     * 清理集群客户端zip模版压缩包
     */
    public static void cleanClusterClientTempFiles(String tempClientsRootPath) {
        // Recursively deletes every entry whose name contains the Clientsadmin_ marker and whose
        // embedded timestamp is more than three hours old; unlike the template cleanup, no count
        // limit applies. Any exception outside the parse step ends the cleanup and is logged.
        try {
            File tempRootFile = new File(tempClientsRootPath);

            // 获取当前的时间戳
            final long currentTimeMillis = System.currentTimeMillis();

            File[] clientTempFiles = tempRootFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // 只过滤zip文件,提高处理效率
                    if (name.contains(CLIENT_TEMPLATE_FILE_PREFIX)) {
                        // oldTime starts at 0, so a name whose timestamp does not parse counts as
                        // expired and is deleted.
                        long oldTime = 0;
                        try {
                            int begin = name.indexOf(CLIENT_TEMPLATE_FILE_PREFIX) + CLIENT_TEMPLATE_FILE_PREFIX.length();
                            int end = name.lastIndexOf(CLIENT_TEMPLATE_FILE_SUFFIX);
                            // Takes the text between the marker and the last ".zip". A name
                            // without ".zip" after the marker makes substring throw; that is not a
                            // ParseException, so the cleanup ends in the outer catch.
                            String suffixName = name.substring(begin, end);
                            // DateFormat.parse reads a leading match of DATEFORMAT, so trailing
                            // text after the timestamp does not cause a failure.
                            oldTime = new SimpleDateFormat(DATEFORMAT).parse(suffixName).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // 按当前系统时间戳计算,大于3小时则为过期文件,需要清理
                        return (oldTime < currentTimeMillis - 60 * 60 * 3 * 1000);
                    }
                    return false;
                }
            });
            if (clientTempFiles != null) {
                for (File file : clientTempFiles) {
                    FilesUtil.deleteDirectory(file);
                }
            }
        } catch (Exception ex) {
            LOG.warn("Delete verbose client temp files failed.", ex);
        }
    }

    /**
     * 用配置摘要中的默认值补全集群各层级配置项的默认值
     * @param webCluster
     * @param summary
     */
    public static void fillConfigsMoreInfo(Cluster webCluster, ConfigurationsSummary summary) {
        // Copies default values from the summary into the web cluster model. Services and roles
        // are matched by name, instances by node IP, instance groups by name, and items by exact
        // config group and name. Entries with no counterpart are left unchanged. The web service,
        // role, instance and group collections must be non-null.
        if (webCluster == null || summary == null) {
            return;
        }
        for (Service service : webCluster.getServiceList()) {
            ComponentConfigurations comonentConfigurations = summary.getComponent(service.getName());
            if (comonentConfigurations == null) {
                continue;
            }
            for (Configuration configuration : service.getConfigurations()) {
                ConfigurationDefinition definition = getDefinatiion(comonentConfigurations.getConfigurations(),
                        configuration);
                // Only the default value is copied; the web value is kept.
                if (definition != null) {
                    configuration.setDefaultValue(definition.getDefaultValue());
                }
            }
            for (com.huawei.bigdata.om.web.model.cluster.Role role : service.getRoleList()) {
                RoleConfigurations roleConfigurations = comonentConfigurations.getRole(role.getName());
                if (roleConfigurations == null) {
                    continue;
                }
                foreachRoleConfigurations(role, roleConfigurations);
            }
        }
    }

    /**
     * Fills role, instance and instance-group entries, in that order, from the matching summary
     * role. Each web instance needs a node, because its IP is read directly.
     */
    private static void foreachRoleConfigurations(com.huawei.bigdata.om.web.model.cluster.Role role,
            RoleConfigurations roleConfigurations) {
        for (Configuration configuration : role.getConfigurations()) {
            ConfigurationDefinition definition = getDefinatiion(roleConfigurations.getConfigurations(), configuration);
            if (definition != null) {
                configuration.setDefaultValue(definition.getDefaultValue());
            }
        }
        for (RoleInstance roleInstance : role.getRoleInstanceList()) {
            RoleInstanceConfiguration roleInstanceConfiguration = getInstance(roleConfigurations,
                    roleInstance.getNode().getIpAddress());
            if (roleInstanceConfiguration == null) {
                continue;
            }
            for (Configuration configuration : roleInstance.getConfigurations()) {
                ConfigurationDefinition definition = getDefinatiion(roleInstanceConfiguration.getConfigurations(),
                        configuration);
                if (definition != null) {
                    configuration.setDefaultValue(definition.getDefaultValue());
                }
            }
        }
        for (WebRoleInstanceGroup instanceGroup : role.getInstanceGroupList()) {
            RoleInstanceGroupConfigurations roleInstanceGroupConfigurations = roleConfigurations
                    .getRoleInstanceGroupConfiguration(instanceGroup.getName());
            if (roleInstanceGroupConfigurations == null) {
                continue;
            }
            for (Configuration configuration : instanceGroup.getConfigurations()) {
                ConfigurationDefinition definition = getDefinatiion(roleInstanceGroupConfigurations.getConfigurations(),
                        configuration);
                if (definition != null) {
                    configuration.setDefaultValue(definition.getDefaultValue());
                }
            }
        }
    }

    /**
     * Exact IP match, unlike getRoleInstanceConfiguration, which ignores case. Every summary
     * instance needs a node.
     */
    private static RoleInstanceConfiguration getInstance(RoleConfigurations roleConfigurations, String ip) {
        for (RoleInstanceConfiguration roleInstanceConfiguration : roleConfigurations.getChildren()) {
            if (StringUtils.equals(roleInstanceConfiguration.getNode().getIpAddress(), ip)) {
                return roleInstanceConfiguration;
            }
        }
        return null;
    }

    /**
     * Config group and name must both be equal under StringUtils.equals. Two null groups match,
     * but an empty group does not match a null one.
     */
    private static ConfigurationDefinition getDefinatiion(List<ConfigurationDefinition> configurationDefinitions,
            Configuration configuration) {
        for (ConfigurationDefinition definition : configurationDefinitions) {
            if (StringUtils.equals(definition.getConfigGroup(), configuration.getConfigGroup())
                    && StringUtils.equals(definition.getName(), configuration.getName())) {
                return definition;
            }
        }
        return null;
    }

    /**
     * 只保留type为指定值的配置项
     * @param filterTypeName
     * @param configurationsSummary
     */
    public static void filterConfigurationsByType(String filterTypeName, ConfigurationsSummary configurationsSummary) {
        // Inverse of filterConfigurationsSummary: keeps only items whose type equals
        // filterTypeName at every level, through filterConfigsNotEqualsType.
        LOG.info("Enter filterConfigurationsByType, filterTypeName:{}.", StringHelper.replaceBlank(filterTypeName));
        List<ComponentConfigurations> componentConfigurations = configurationsSummary.getComponents();
        if (null == componentConfigurations) {
            return;
        }

        Class[] paramTypes = new Class[FILTER_CONFIGS_BY_TYPE_PARAMS_NUM];
        paramTypes[0] = List.class;
        paramTypes[1] = String.class;
        Object[] params = new Object[FILTER_CONFIGS_BY_TYPE_PARAMS_NUM];
        params[1] = filterTypeName;
        operateConfigurationsSummary("filterConfigsNotEqualsType", paramTypes, params, configurationsSummary);
        LOG.info("Leave filterConfigurationsByType, filterTypeName:{}.", filterTypeName);
    }

    /**
     * Removes each item whose type differs from typeName, including items with a null type, then
     * sorts the rest by name.
     */
    public static void filterConfigsNotEqualsType(List<ConfigurationDefinition> configurationDefinitionList,
            final String typeName) {
        LOG.info("Enter filterConfigsNotEqualsType, typeName:{}.", typeName);
        Iterator<ConfigurationDefinition> itr = configurationDefinitionList.iterator();
        while (itr.hasNext()) {
            ConfigurationDefinition configurationDefinition = itr.next();
            if (!typeName.equals(configurationDefinition.getType())) {
                itr.remove();
            }
        }
        sortConfigItem(configurationDefinitionList);
        LOG.info("Leave filterConfigsNotEqualsType, typeName:{}.", typeName);
    }
}
