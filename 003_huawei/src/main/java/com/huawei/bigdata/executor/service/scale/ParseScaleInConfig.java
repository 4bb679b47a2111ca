/*
 * Reads scale-in settings from .properties files. parseScaleInServices and parseNodeCheckConf scan
 * a directory for file names matching a pattern, parse each file into a ScaleInConfig or
 * NodeCheckBean, and key it by service and role joined with "-". The other public methods read a
 * single file and split a '#'-separated property into a list or into name:value pairs. The class
 * keeps no state. When the directory path is empty or a file fails to load, the methods return
 * empty collections instead of null.
 */
package com.huawei.bigdata.executor.service.scale;

import com.huawei.bigdata.common.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParseScaleInConfig {
    private static final Logger LOG = LoggerFactory.getLogger(ParseScaleInConfig.class);

    private static final String SCALEIN_SERVICE_NAME = "serviceName";

    private static final String SCALEIN_ROLE_NAME = "roleName";

    private static final String SCALEIN_ALL_INSTANCES_VAR_PREFIX = "allInstances_";

    private static final String SCALEIN_SERVICE_VAR_PREFIX = "service_";

    private static final String SCALEIN_DELETE_INSTANCES_VAR_PREFIX = "deleteInstances_";

    private static final String SCALEIN_CHECK_EXPRESSION = "express";

    private static final String SCALEIN_CHECK_RESULT = "result";

    private static final String SCALEIN_SORT_METRIC = "sortMetric";

    private static final String SCALEIN_SORT_OREDE = "optMode";

    private static final String SCALEIN_NODE_CHECK_INFO = "nodeCheckInfo";

    public static final String SERVICE_NOT_SUPPORT_SCALEIN = "service_not_support_scalein";

    public static final String ROLE_NOT_SUPPORT_SCALEIN = "role_not_support_scalein";

    public static final String ROLE_NOT_SUPPORT_SCALEIN_AZ = "role_not_support_scalein_az";

    private static final String TAKS_SERVICE = "task_service";

    /**
     * One separator serves both the list-valued properties and the three fields of nodeCheckInfo.
     */
    private static final String METIRC_SEPARATOR = "#";

    /**
     * matches() must cover the whole file name, e.g. "hdfs-scale-in.properties". The unescaped
     * dots are regex wildcards and match any character.
     */
    private static final Pattern SERVICE_CONF_FILENAME_REGEX = Pattern.compile(".*scale-in.properties$");

    private static final Pattern NODE_CHECK_CONF_FILENAME_REGEX = Pattern.compile(".*node_check.properties$");

    public static final String SERVICE_ROLE_SEPARATOR = "-";

    /**
     * Every matching file adds an entry, even one that fails to load: its default config has empty
     * names, so it is stored under "-". A missing roleName property concatenates as "null", giving
     * keys such as "hdfs-null". Two files with the same service and role collide, and the one
     * listed later wins; listFiles gives no fixed order.
     */
    public Map<String, ScaleInConfig> parseScaleInServices(String dirPath) {
        LOG.info("Start to parse scale-in config about service.");
        if (StringUtils.isEmpty(dirPath)) {
            LOG.error("dirPath is empty");
            return new HashMap<>();
        }
        Map<String, ScaleInConfig> configMap = new HashMap<>();
        File[] files = getScaleInConfFiles(dirPath, SERVICE_CONF_FILENAME_REGEX);
        for (File file : files) {
            ScaleInConfig scaleInConfig = parseStrategy(file.getPath());
            configMap.put(scaleInConfig.getServiceName() + SERVICE_ROLE_SEPARATOR + scaleInConfig.getRoleName(),
                scaleInConfig);
        }
        return configMap;
    }

    /**
     * Uses the same key scheme as parseScaleInServices. A file is skipped when it fails to load or
     * when its nodeCheckInfo does not split into exactly three fields.
     */
    public Map<String, NodeCheckBean> parseNodeCheckConf(String dirPath) {
        LOG.info("Start to parse scale-in config about node.");
        if (StringUtils.isEmpty(dirPath)) {
            LOG.error("dirPath is empty");
            return new HashMap<>();
        }
        Map<String, NodeCheckBean> configMap = new HashMap<>();
        File[] files = getScaleInConfFiles(dirPath, NODE_CHECK_CONF_FILENAME_REGEX);
        for (File file : files) {
            NodeCheckBean checkBean = parseNodeCheckBean(file.getPath());
            if (checkBean == null) {
                continue;
            }
            configMap.put(checkBean.getServiceName() + SERVICE_ROLE_SEPARATOR + checkBean.getRoleName(), checkBean);
        }
        return configMap;
    }

    /**
     * Reads service_not_support_scalein as a '#'-separated list, e.g. "a#b" gives [a, b]. A
     * missing key gives an empty list, because convertStrToList handles null. The returned
     * ArrayList can be modified.
     */
    public List<String> parseNoScaleInServices(String path) {
        List<String> noScaleInServices = new ArrayList<>();
        Properties pro = FileUtil.loadProperties(path);
        if (pro == null) {
            LOG.error("Failed to load no scale-in service file.");
            return new ArrayList<>();
        }
        String services = pro.getProperty(SERVICE_NOT_SUPPORT_SCALEIN);
        noScaleInServices.addAll(convertStrToList(services));
        return noScaleInServices;
    }

    /**
     * Does the same as parseNoScaleInServices for any property key, and also returns early on an
     * empty value.
     */
    public List<String> parsePropertyWithSeparatorToList(String path, String propKey) {
        Properties pro = FileUtil.loadProperties(path);
        if (pro == null) {
            LOG.error("Failed to load no scale-in service file.");
            return new ArrayList<>();
        }
        List<String> noScaleInServices = new ArrayList<>();
        String services = pro.getProperty(propKey);
        if (StringUtils.isEmpty(services)) {
            return noScaleInServices;
        }
        noScaleInServices.addAll(convertStrToList(services));
        return noScaleInServices;
    }

    /**
     * Turns "a:b#c:d" into {a=b, c=d}. An entry without a colon is logged and skipped. For "a:b:c"
     * only the first two parts are kept (a=b). A repeated first part overwrites the earlier value.
     */
    public Map<String, String> parseTaskService(String path) {
        Map<String, String> taskServices = new HashMap<>();
        Properties pro = FileUtil.loadProperties(path);
        if (pro == null) {
            LOG.error("Failed to load task servcie file.");
            return taskServices;
        }
        String content = pro.getProperty(TAKS_SERVICE);
        List<String> roles = convertStrToList(content);
        for (String role : roles) {
            // StringUtils.split merges adjacent separators and drops empty tokens, so "a::b" still
            // gives [a, b] and ":b" gives only [b], which is then rejected.
            String[] value = StringUtils.split(role, ":");
            if (value.length < 2) {
                LOG.warn("Invalid task service entry {}.", role);
                continue;
            }
            taskServices.put(value[0], value[1]);
        }
        return taskServices;
    }

    /**
     * listFiles returns null when the path is not a readable directory. That case is mapped to an
     * empty array so the callers' loops simply run zero times.
     */
    private File[] getScaleInConfFiles(String confDir, final Pattern regex) {
        File scaleInDir = new File(confDir);
        File[] files = scaleInDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return regex.matcher(pathname.getName()).matches();
            }
        });
        if (files == null) {
            return new File[0];
        }
        return files;
    }

    /**
     * Each property copied below may be null when its key is absent. Such a null replaces the
     * field's default, so optMode loses its "top" default.
     */
    private ScaleInConfig parseStrategy(String path) {
        Properties scaleInProperties = FileUtil.loadProperties(path);
        ScaleInConfig scaleInConfig = new ScaleInConfig();
        if (scaleInProperties == null) {
            LOG.error("Failed to load scale-in config file.");
            return scaleInConfig;
        }
        scaleInConfig.setServiceName(scaleInProperties.getProperty(SCALEIN_SERVICE_NAME));
        scaleInConfig.setRoleName(scaleInProperties.getProperty(SCALEIN_ROLE_NAME));
        scaleInConfig.setSortMetric(scaleInProperties.getProperty(SCALEIN_SORT_METRIC));
        scaleInConfig.setOptMode(scaleInProperties.getProperty(SCALEIN_SORT_OREDE));
        extractExpressAndVars(scaleInProperties, scaleInConfig);
        return scaleInConfig;
    }

    /**
     * Service and role are set only after the rule parses, so a malformed rule never produces a
     * bean.
     */
    private NodeCheckBean parseNodeCheckBean(String path) {
        Properties properties = FileUtil.loadProperties(path);
        if (properties == null) {
            LOG.error("Failed to load scale-in config file. path is {}", path);
            return null;
        }
        String nodeCheckInfo = properties.getProperty(SCALEIN_NODE_CHECK_INFO);
        NodeCheckBean checkBean = convertNodeCheckBean(nodeCheckInfo);
        if (checkBean == null) {
            return null;
        }
        checkBean.setServiceName(properties.getProperty(SCALEIN_SERVICE_NAME));
        checkBean.setRoleName(properties.getProperty(SCALEIN_ROLE_NAME));
        return checkBean;
    }


    /**
     * Sorts every property into buckets, and one key can land in several of them. For example,
     * "service_express1" contains "express" and also starts with "service_", so it goes to both
     * expressMap and serviceVarMap. expressMap is a TreeMap, so the expressions are later assigned
     * in key-string order, e.g. "express1" < "express2" < "result". Note that "express10" sorts
     * before "express2".
     */
    private void extractExpressAndVars(Properties scaleInProperties, ScaleInConfig scaleInConfig) {
        Set<Map.Entry<Object, Object>> entrySet = scaleInProperties.entrySet();
        Map<String, String> expressMap = new TreeMap<>();
        Map<String, String> allInstancesVarMap = new HashMap<>();
        Map<String, String> serviceVarMap = new HashMap<>();
        Map<String, String> deleteVarMap = new HashMap<>();
        for (Map.Entry<Object, Object> entry : entrySet) {
            String key = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            // This test uses contains rather than a prefix, so "express" may appear anywhere in
            // the key.
            if (StringUtils.contains(key, SCALEIN_CHECK_EXPRESSION) || StringUtils.equals(key, SCALEIN_CHECK_RESULT)) {
                expressMap.put(key, value);
            }
            if (StringUtils.startsWith(key, SCALEIN_ALL_INSTANCES_VAR_PREFIX)) {
                allInstancesVarMap.put(key, value);
            }
            if (StringUtils.startsWith(key, SCALEIN_SERVICE_VAR_PREFIX)) {
                serviceVarMap.put(key, value);
            }
            if (StringUtils.startsWith(key, SCALEIN_DELETE_INSTANCES_VAR_PREFIX)) {
                deleteVarMap.put(key, value);
            }
        }
        scaleInConfig.setExpressMap(expressMap);
        scaleInConfig.setAllInstancesVarMap(allInstancesVarMap);
        scaleInConfig.setServiceVarMap(serviceVarMap);
        scaleInConfig.setDeleteVarMap(deleteVarMap);
    }

    /**
     * Expects metric#OP#baseline, e.g. "cpu#GT#80" gives metric cpu, operator GT and baseline
     * 80.0. A null or wrongly sized input gives null. An unknown operator name or a non-numeric
     * baseline makes valueOf throw, and this class does not catch that.
     */
    private NodeCheckBean convertNodeCheckBean(String info) {
        String[] strs = StringUtils.split(info, METIRC_SEPARATOR);
        if (strs == null || strs.length != 3) {
            LOG.info("Failed to parse nodeCheckInfo, info is {}.", info);
            return null;
        }
        return new NodeCheckBean(strs[0], Double.valueOf(strs[2]), NodeCheckBean.Op.valueOf(strs[1]));
    }

    /**
     * Empty tokens are dropped, so "a##b" gives [a, b] and null gives an empty list. Arrays.asList
     * is fixed-size, which is why callers copy it into their own ArrayList.
     */
    private List<String> convertStrToList(String metrics) {
        String[] parts = StringUtils.split(metrics, METIRC_SEPARATOR);
        if (parts == null) {
            return new ArrayList<>();
        }
        return Arrays.asList(parts);
    }
}
