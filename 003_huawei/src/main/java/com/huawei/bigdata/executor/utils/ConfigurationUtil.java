/*
 * Builds per-node-group and service-level settings for an install request from the settings tree
 * the OMS client returns. The component names pick up to two cluster type letters: an analysis
 * type (A to D, only when Mapreduce is present) and the stream type E (when Kafka, Storm or Flume
 * is present). Each letter selects a branch of the tree, and inside it the role or service
 * settings keyed by memory size are merged into one map. Role settings are looked up per node
 * group with its own memory size, service settings once with the master group's memory size, and
 * the LAKEFORMAT_CONF_KEY settings come from a class-path file when the request enables them.
 */
package com.huawei.bigdata.executor.utils;

import com.huawei.bigdata.common.constant.FiConstant;
import com.huawei.bigdata.common.constant.NodeGroupType;
import com.huawei.bigdata.executor.report.JsonUtils;
import com.huawei.bigdata.executor.service.firequest.Component;
import com.huawei.bigdata.executor.service.firequest.InstallRequest;
import com.huawei.bigdata.executor.service.firequest.NodeGroup;
import com.huawei.bigdata.executor.service.step.utils.ClusterUtil;
import com.huawei.bigdata.omclient.OMSClientFactory;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.type.TypeReference;

public class ConfigurationUtil {

    private static final String HBASE = "HBase";
    private static final String HIVE = "Hive";
    private static final String SPARK = "Spark";
    private static final String MAPREDUCE = "Mapreduce";
    private static final String KAFKA = "Kafka";
    private static final String STORM = "Storm";
    private static final String FLUME = "Flume";
    /**
     * Keys inside each cluster type branch of the tree from getAllConf; below them the keys are
     * memory sizes as strings.
     */
    private static final String ROLE_CONF = "RoleConf";
    private static final String SERVICE_CONF = "ServiceConf";
    /**
     * store service conf
     * */
    public static final String SERVICE_CONF_KEY = "SERVICE_CONF_KEY";

    /**
     * store the LakeFormation settings of each component, by component name
     */
    public static final String LAKEFORMAT_CONF_KEY = "LAKEFORMAT_CONF_KEY";

    /**
     * Returns one entry per node group, keyed by the upper-cased group name, plus SERVICE_CONF_KEY
     * when a master group was seen with a memory size above zero. Group names that match after
     * upper-casing overwrite each other, and with several master groups the last one's memory size
     * is used.
     */
    public static Map<String, Map<String, Object>> resolveConf(List<NodeGroup> nodeGroups, List<String> componentNameList){
        Map<String, Map<String, Object>> memMap = new HashMap<>();
        // Stays 0 if no group is a master group or the master's memory is below 1024, and then no
        // service settings are produced.
        int masterMemSize = 0;
        for(NodeGroup nodeGroup : nodeGroups) {
            Map<String, Object> map = new HashMap<>();
            int memSize = getMemSize(nodeGroup);
            resolveAllRoleConf(memSize, componentNameList, map);
            memMap.put(nodeGroup.getGroup().toUpperCase(),map);
            // the memory is used to query the service.conf
            if (NodeGroupType.isMasterGroup(nodeGroup.getGroup()))
                masterMemSize = memSize;
        }
        if(masterMemSize > 0) {
            Map<String, Object> map = new HashMap<>();
            resolveAllServiceConf(masterMemSize, componentNameList, map);
            memMap.put(SERVICE_CONF_KEY, map);
        }
        return memMap;
    }

    /**
     * The analysis settings are merged first and the stream settings second, so on a shared key
     * the stream value wins. With neither type (no Mapreduce and no stream component) memMap is
     * left unchanged.
     */
    public static void resolveAllRoleConf(int memSize, List<String> componentNameList, Map<String, Object> memMap){
        String streamClusterType = ConfigurationUtil.getStreamClusterType(componentNameList);
        String analysisClusterType = ConfigurationUtil.getAnalysisClusterType(componentNameList);
        if(!StringUtils.isEmpty(analysisClusterType)) {
            Map<String, Object> memMapAnalysis = new HashMap<>();
            ConfigurationUtil.getAllRoleConfMap(analysisClusterType, memSize, memMapAnalysis);
            ConfigurationUtil.setMemMap(memMapAnalysis, memMap);
        }
        if(!StringUtils.isEmpty(streamClusterType)) {
            Map<String, Object> memMapStream = new HashMap<>();
            ConfigurationUtil.getAllRoleConfMap(streamClusterType,memSize, memMapStream);
            ConfigurationUtil.setMemMap(memMapStream, memMap);
        }

    }

    /**
     * Uses the same type selection as resolveAllRoleConf but reads the ServiceConf branch, with no
     * fallback: a memory size with no exact entry adds nothing.
     */
    public static void resolveAllServiceConf(int memSize, List<String> componentNameList, Map<String, Object> memMap){
        String streamClusterType = "";
        if (componentNameList.contains(KAFKA) || componentNameList.contains(STORM) || componentNameList.contains(FLUME)) {
            streamClusterType = "E";
        }
        List<String> streamClusterComponent = Arrays.asList(KAFKA, STORM, FLUME);
        // work on a copy so the caller's component list is left intact
        List<String> analysisComponentList = new ArrayList<>(componentNameList);
        // removeAll drops every occurrence of the three stream names, so the analysis type is
        // judged on the remaining components.
        analysisComponentList.removeAll(streamClusterComponent);
        String analysisClusterType = "";
        if ( analysisComponentList.contains(MAPREDUCE) ) {
            analysisClusterType = getClusterType(analysisComponentList);
        }

        if(!StringUtils.isEmpty(analysisClusterType)) {
            Map<String, Object> memMapAnalysis = new HashMap<>();
            ConfigurationUtil.getAllServiceConfMap(analysisClusterType, memSize, memMapAnalysis);
            ConfigurationUtil.setMemMap(memMapAnalysis, memMap);
        }
        if(!StringUtils.isEmpty(streamClusterType)) {
            Map<String, Object> memMapStream = new HashMap<>();
            ConfigurationUtil.getAllServiceConfMap(streamClusterType, memSize, memMapStream);
            ConfigurationUtil.setMemMap(memMapStream, memMap);
        }
    }

    /**
     * Looks up the settings for memSize; when that key is missing or empty it retries with the
     * largest power of two not above memSize, so 48 falls back to 32 while 64 stays 64.
     */
    private static void getAllRoleConfMap(String clusterType, int memSize, Map<String, Object> memConfMap) {

        // getAllConf is called on every lookup, once per cluster type per node group.
        Map<String, Object> allConfMap = OMSClientFactory.getInstance().getAllConf();
        Map<String, Object> clusterTypeMapStream = (Map<String, Object>)allConfMap.get(clusterType);
        Map<String, Object> roleConfMapStream = (Map<String, Object>)clusterTypeMapStream.get(ROLE_CONF);
        Map<String ,Object> masterMemMapInner = (Map<String ,Object >)roleConfMapStream.get(String.valueOf(memSize));
        if(masterMemMapInner ==  null || masterMemMapInner .size() ==  0){
            masterMemMapInner = (Map<String ,Object >)roleConfMapStream.get(String.valueOf(convertToLowerExposantOfUnitTwo(memSize)));
        }
        setMemMap(masterMemMapInner, memConfMap);
    }

    private static void getAllServiceConfMap(String clusterType, int masterMem, Map<String, Object> memConfMap) {
        Map<String, Object> allConfMap = OMSClientFactory.getInstance().getAllConf();
        Map<String, Object> clusterTypeMapStream = (Map<String, Object>)allConfMap.get(clusterType);
        Map<String, Object> serviceConfMapStream = (Map<String, Object>)clusterTypeMapStream.get(SERVICE_CONF);
        // Exact match on the master memory size only; a null result is skipped by setMemMap.
        Map<String, Object> specifiedMemServiceConMapInner = (Map<String, Object>)serviceConfMapStream.get(String.valueOf(masterMem));
        setMemMap( specifiedMemServiceConMapInner, memConfMap);
    }

    /**
     * Copies every entry of sourceMap into targetMap, replacing keys already there; a null on
     * either side does nothing, which is how failed lookups are skipped.
     */
    private static void setMemMap(Map<String, Object> sourceMap, Map<String, Object> targetMap) {
        if(null != sourceMap && null != targetMap){
            targetMap.putAll(sourceMap);
        }
    }

    /**
     * Returns the largest power of two not above number when number is 2 or more: for 48 the
     * number halves to 24, 12, 6, 3, 1 while result doubles to 32. Values of 1 or less, including
     * 0 and negatives, are returned unchanged.
     */
    private static int convertToLowerExposantOfUnitTwo(int number) {
        int result = 1; //exponant of unit 2
        if(number <= 1){
            result = number;
        } else{
            while (number/2 > 0){
                result *= 2;
                number /= 2;
            }
        }

        return result;
    }

    /**
     * Type E if any of Kafka, Storm or Flume is named, else the empty string, which callers read
     * as no stream settings.
     */
    private static String getStreamClusterType(List<String> componentNameList) {
        String streamClusterType = "";
        if (componentNameList.contains(KAFKA) || componentNameList.contains(STORM) || componentNameList.contains(FLUME)) {
            streamClusterType = "E";
        }
        return streamClusterType;
    }

    /**
     * Empty unless Mapreduce remains after the stream names are removed; then getClusterType picks
     * A to D from the rest.
     */
    private static String getAnalysisClusterType(List<String> componentNameList) {
        String analysisClusterType = "";
        List<String> streamClusterComponent = Arrays.asList(KAFKA, STORM, FLUME);
        // work on a copy so the caller's component list is left intact
        List<String> analysisComponentList = new ArrayList<>(componentNameList);
        analysisComponentList.removeAll(streamClusterComponent);
        if ( analysisComponentList.contains(MAPREDUCE) ) {
            analysisClusterType = getClusterType(analysisComponentList);
        }
        return analysisClusterType;
    }

    /**
     * Checks run from the largest set down, since the D set contains the C and B sets: Mapreduce,
     * HBase, Hive and Spark gives D; Mapreduce and HBase without both Hive and Spark gives C;
     * Mapreduce, Hive and Spark gives B; any other mix with Mapreduce, such as Mapreduce and Hive,
     * gives A. Names match exactly and case-sensitively.
     */
    private static String getClusterType(List<String> componentNameList) {

        if((componentNameList.contains(MAPREDUCE) && componentNameList.contains(HBASE)
                && componentNameList.contains(HIVE) && componentNameList.contains(SPARK) )) {
            return "D";
        } else if (componentNameList.contains(MAPREDUCE) && componentNameList.contains(HBASE)) {
            return "C";
        } else if (componentNameList.contains(MAPREDUCE) && componentNameList.contains(HIVE) && componentNameList.contains(SPARK)) {
            return "B";
        } else if (componentNameList.contains(KAFKA) || componentNameList.contains(STORM)|| componentNameList.contains(FLUME)) {
            return "E";
        } else {
            return "A";
        }
    }

    /**
     * Integer division by 1024 of the group's memory string: "65536" gives 64, and anything under
     * "1024" gives 0. A non-numeric value throws NumberFormatException.
     */
    public static int getMemSize(NodeGroup nodeGroup) {
        String size = nodeGroup.getSpecInfo().getMem();
        int memSize = Integer.parseInt(size) / 1024;
        return memSize;
    }

    /**
     * The settings of an install request: those of its node groups and components, and the
     * LakeFormation settings when the request enables LakeFormation.
     */
    public static Map<String, Map<String, Object>> resolveConf(InstallRequest installRequest) throws IOException {
        // Names are collected in request order; duplicates do no harm since the list is only read
        // with contains.
        List<String> componentNameList = new ArrayList<>();
        for (Component component : installRequest.getComponents()) {
            componentNameList.add(component.getName());
        }
        Map<String, Map<String, Object>> conf = resolveConf(installRequest.getNodeGroups(), componentNameList);
        // The LAKEFORMAT_CONF_KEY entry is added only when enabled, so callers must allow for it
        // being absent.
        if (ClusterUtil.isEnableLakeforMation(installRequest.getEnabledFeatures())) {
            resolveLakeFormationConf(conf);
        }
        return conf;
    }

    /**
     * Puts the LakeFormation settings of LakeFormationAdapter.json (a list of components with
     * their settings and their roles' settings) under LAKEFORMAT_CONF_KEY, by component name.
     */
    public static void resolveLakeFormationConf(Map<String, Map<String, Object>> conf) throws IOException {
        // Loaded through the class loader, so the file must be on the class path; a missing file
        // is reported as IOException rather than a null.
        URL resource = ConfigurationUtil.class.getClassLoader().getResource(FiConstant.LACK_FORTMAT_CONF);
        if (resource == null) {
            throw new IOException(FiConstant.LACK_FORTMAT_CONF + " is not on the class path.");
        }
        List<com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Component> components =
            JsonUtils.toJavaBeanList(IOUtils.toString(resource, StandardCharsets.UTF_8),
                new TypeReference<List<com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Component>>() {
                });
        Map<String, Object> byName = new HashMap<>();
        for (com.huawei.bigdata.executor.service.beans.ficonfig.lakeformat.Component component : components) {
            // A component name that repeats keeps the last entry read.
            byName.put(component.getName(), component);
        }
        // Replaces any earlier entry under this key.
        conf.put(LAKEFORMAT_CONF_KEY, byName);
    }
}
