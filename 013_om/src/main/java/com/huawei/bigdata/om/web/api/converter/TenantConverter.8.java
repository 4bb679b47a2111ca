package com.huawei.bigdata.om.web.api.converter;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.RedistributeProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantPermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePlan;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.GraphBean;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LineGraph;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopHostBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.MonitorBean;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.MonitorData;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.PluginConstantsResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantModeInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicCluster;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterExtend;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterMode;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicRedistributeStatistics;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.web.api.model.chart.APIChartSeries;
import com.huawei.bigdata.om.web.api.model.chart.APISeriesData;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantMode;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantPermission;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueResponse;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APILogicClusterProperty;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicCluster;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterExtend;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterHost;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicClusterMode;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLogicRedistributionProgress;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppLoopInfo;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppRedistributeProperty;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueResponse;
import com.huawei.bigdata.om.web.api.util.APIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Conversion helpers for tenant, logic cluster, host, chart and queue data.
 */
public class TenantConverter {
    private static final Logger LOG = LoggerFactory.getLogger(TenantConverter.class);

    /**
     * Rounds half up to the given number of decimal places, e.g. 3.14159 with bit 2 gives
     * round(314.159) = 314, then 314 / 100 = 3.14.
     */
    private static double countDecimal(double val, int bit) {
        double tmp = Math.pow(10, bit);
        val = Math.round(val * tmp) / tmp;
        return val;
    }

    /**
     * Builds one API host per loop host, in loop order. Without node data each host carries only
     * its name. Otherwise its CPU, disk and memory come from the node with the same host name, and
     * a host with no matching node keeps the object's defaults.
     */
    private static List<APIMppLogicClusterHost> getHostsinfo(List<LoopHostBasicInfo> loopHosts, NodeQueryResult nodeResult) {
        List<APIMppLogicClusterHost> hosts = new ArrayList<>();
        if (null == nodeResult || nodeResult.getNodes().size() == 0) {
            for (LoopHostBasicInfo hostClusterResource : loopHosts) {
                APIMppLogicClusterHost singleHost = new APIMppLogicClusterHost();
                LoopHostBasicInfo hostBasicInfo = hostClusterResource;
                String hostName = hostBasicInfo.getHostName();
                singleHost.setHostname(hostName);
                hosts.add(singleHost);
            }
        } else {
            List<Node> nodes = nodeResult.getNodes();
            for (LoopHostBasicInfo hostClusterResource : loopHosts) {
                APIMppLogicClusterHost singleHost = new APIMppLogicClusterHost();
                LoopHostBasicInfo hostBasicInfo = hostClusterResource;
                String hostName = hostBasicInfo.getHostName();
                singleHost.setHostname(hostName);

                for (Node node : nodes) {

                    // Every node whose name matches is applied in turn, so the last match wins.
                    if (hostName.equals(node.getHostName())) {
                        try {
                            singleHost.setCpuCores(Integer.parseInt(node.getNoOfCPUs()));
                            singleHost.setDiskSpace(countDecimal(Double.parseDouble(node.getTotalHardDiskSpace()), 2));
                            singleHost
                                    .setMemory(countDecimal((Double.parseDouble((node.getTotalMemory())) / 1024), 2));
                        } catch (Exception e) {
                            LOG.error("convert host infos to number format failed,host is {}.",
                                    StringHelper.replaceBlank(hostName));
                            // If any of the three figures fails to parse, all three are reset to
                            // zero, so a host never mixes parsed and unparsed values.
                            singleHost.setCpuCores(0);
                            singleHost.setDiskSpace(0.0);
                            singleHost.setMemory(0.0);
                        }
                    }
                }
                hosts.add(singleHost);
            }
        }
        return hosts;
    }

    /**
     * Sums CPU, memory and disk across hosts into text values under "Memory", "VCores" and "Disk".
     * A null or empty list returns null, not an empty map. The memory and disk totals are rounded
     * to two places after summing.
     */
    private static Map<String, String> countLoopMemInfos(List<APIMppLogicClusterHost> hostsInfo) {
        if (null == hostsInfo || hostsInfo.size() == 0) {
            return null;
        }
        Map<String, String> memInfoMap = new HashMap<>();
        int cpu = 0;
        double memory = 0;
        double disk = 0;
        for (APIMppLogicClusterHost host : hostsInfo) {
            cpu += host.getCpuCores();
            memory += host.getMemory();
            disk += host.getDiskSpace();
        }
        memInfoMap.put("Memory", String.valueOf(countDecimal(memory, 2)));
        memInfoMap.put("VCores", String.valueOf(cpu));
        memInfoMap.put("Disk", String.valueOf(countDecimal(disk, 2)));
        return memInfoMap;
    }

    /**
     * Sums loop totals like countLoopMemInfos and adds the host count under "Hosts". The values
     * here are not rounded. A null or empty list returns null.
     */
    private static Map<String, String> countLogicClusterMemInfos(List<APIMppLoopInfo> apiLoopInfos) {
        if (null == apiLoopInfos || apiLoopInfos.size() == 0) {
            return null;
        }
        Map<String, String> memInfoMap = new HashMap<>();
        int cpu = 0;
        double memory = 0;
        double disk = 0;
        int hostTotalNum = 0;
        for (APIMppLoopInfo loop : apiLoopInfos) {
            hostTotalNum += loop.getTotalNum();
            cpu += loop.getCpuCores();
            memory += loop.getMemory();
            disk += loop.getDiskSpace();
        }
        memInfoMap.put("Memory", String.valueOf(memory));
        memInfoMap.put("VCores", String.valueOf(cpu));
        memInfoMap.put("Disk", String.valueOf(disk));
        memInfoMap.put("Hosts", String.valueOf(hostTotalNum));
        return memInfoMap;
    }

    public static APIMppLogicClusterMode convert2APILogicClusterMode(LogicClusterMode logicClusterMode) {
        APIMppLogicClusterMode clusterMode = new APIMppLogicClusterMode();
        // The mode is matched case-insensitively, so "logic" and "LOGIC" both map to Logic. Any
        // other text maps to Unknown.
        switch (logicClusterMode.getCurrentMode().toUpperCase()) {
            case "PHYSIC":
                clusterMode.setCurrentMode(APIMppLogicClusterMode.APIMppCurrenMode.Physic);
                break;
            case "LOGIC":
                clusterMode.setCurrentMode(APIMppLogicClusterMode.APIMppCurrenMode.Logic);
                break;
            default:
                clusterMode.setCurrentMode(APIMppLogicClusterMode.APIMppCurrenMode.Unknown);
        }

        clusterMode.setDataExistsFlag(logicClusterMode.isIsDataExists());
        clusterMode.setBackOffFlag(logicClusterMode.isIsBackOff());
        clusterMode.setFoundementalFlag(logicClusterMode.isIsFoundemental());
        return clusterMode;
    }

    public static LogicCluster convert2LogicCluster(int clusterId, APIMppLogicCluster apiLogicCluster) {
        LogicCluster logicCluster = new LogicCluster();
        logicCluster.setClusterID(clusterId);
        logicCluster.setLogicClusterName(apiLogicCluster.getLogicClusterName());

        logicCluster.setLoopList(getLogicClusterLoopList(apiLogicCluster.getLoopsInfo()));
        logicCluster.setloopToalNum(apiLogicCluster.getLoopToalNum());
        return logicCluster;
    }

    public static LogicClusterExtend convert2LogicClusterExtend(int clusterId,
            APIMppLogicClusterExtend apiLogicCluster) {
        LogicClusterExtend logicCluster = new LogicClusterExtend();

        logicCluster.setLogicClusterName(apiLogicCluster.getLogicClusterName());
        logicCluster.setClusterID(clusterId);
        logicCluster.setLoopList(getLogicClusterLoopList(apiLogicCluster.getLoopsInfo()));
        logicCluster.setloopToalNum(apiLogicCluster.getLoopToalNum());
        logicCluster.setParallel(apiLogicCluster.getParallel());
        logicCluster.setRedistribute(apiLogicCluster.isRedistributeFlag());
        return logicCluster;
    }

    /**
     * Only host names are carried into the loop list. The CPU, memory and disk figures of the API
     * hosts are not copied.
     */
    private static List<LoopBasicInfo> getLogicClusterLoopList(List<APIMppLoopInfo> apiLoopsInfo) {
        List<LoopBasicInfo> loopBasicInfos = new ArrayList<>();

        for (APIMppLoopInfo apiLoop : apiLoopsInfo) {
            List<APIMppLogicClusterHost> apiHosts = apiLoop.getHosts();
            LoopBasicInfo singleloopBasicInfo = new LoopBasicInfo();
            List<LoopHostBasicInfo> loopHostBasicInfos = new ArrayList<>();
            for (APIMppLogicClusterHost apiHost : apiHosts) {
                LoopHostBasicInfo loopHost = new LoopHostBasicInfo();
                loopHost.setHostName(apiHost.getHostname());
                loopHostBasicInfos.add(loopHost);
            }
            singleloopBasicInfo.setHostsInfos(loopHostBasicInfos);
            loopBasicInfos.add(singleloopBasicInfo);
        }
        return loopBasicInfos;
    }

    /**
     * Unlike the logic cluster mode conversion, this match is case-sensitive: only exactly "Logic"
     * or "Physic" are recognised. Null, empty or any other text gives Unknown.
     */
    public static PluginConstantsResponse.ClusterPattern convert2ClusterMode(String exchangeMode) {
        PluginConstantsResponse.ClusterPattern clusterMode = PluginConstantsResponse.ClusterPattern.Unknown;
        if (StringUtils.isEmpty(exchangeMode)) {
            return clusterMode;
        }
        switch (exchangeMode) {
            case "Logic":
                clusterMode = PluginConstantsResponse.ClusterPattern.Logic;
                break;
            case "Physic":
                clusterMode = PluginConstantsResponse.ClusterPattern.Physic;
                break;
            default:
                clusterMode = PluginConstantsResponse.ClusterPattern.Unknown;
        }
        return clusterMode;
    }

    /**
     * Joins every host name of every loop with commas and drops the final separator, e.g. loops
     * [a, b] and [c] give "a,b,c". A null or empty loop list gives "".
     */
    public static String getHostsString(LogicCluster logicCluster) {
        StringBuilder sb = new StringBuilder();
        List<LoopBasicInfo> loopList = logicCluster.getLoopList();
        if (null == loopList || loopList.size() == 0) {
            return "";
        }
        for (LoopBasicInfo singleLoop : loopList) {
            List<LoopHostBasicInfo> hosts = singleLoop.getHostsInfos();

            for (LoopHostBasicInfo singleHost : hosts) {
                sb.append(singleHost.getHostName()).append(",");
            }
        }
        String tmpVal = sb.toString();
        String hostString = tmpVal.substring(0, tmpVal.length() - 1);
        return hostString;
    }

    /**
     * Joins the per-cluster host strings with commas. A cluster with no loops adds an empty entry,
     * e.g. "a,,b".
     */
    public static String getAllLogicClusterHostsString(List<LogicCluster> logicClusterList) {
        StringBuilder sb = new StringBuilder();
        for (LogicCluster singleLogicCluster : logicClusterList) {
            String singleLogicClusterHostString = getHostsString(singleLogicCluster);
            sb.append(singleLogicClusterHostString).append(",");
        }
        String tmpVal = sb.toString();
        String hostString = tmpVal.substring(0, tmpVal.length() - 1);
        return hostString;
    }

    public static List<APIMppLogicRedistributionProgress> convert2APILogicRedistributionProgress(
            List<LogicRedistributeStatistics> list) {
        List<APIMppLogicRedistributionProgress> redisProgress = new ArrayList<>();
        for (LogicRedistributeStatistics redisStatistics : list) {
            APIMppLogicRedistributionProgress apiRedisProgress = new APIMppLogicRedistributionProgress();
            apiRedisProgress.setClusterID(redisStatistics.getClusterID());
            apiRedisProgress.setTaskID(redisStatistics.getTaskID());
            apiRedisProgress.setLogicClusterName(redisStatistics.getLogicClusterName());
            apiRedisProgress.setStartTime(convert2ISO8601Time(redisStatistics.getStartTime()));
            apiRedisProgress.setEndTime(convert2ISO8601Time(redisStatistics.getEndTime()));
            // Uses the raw start and end values, so a still-running task (end time 0) reports time
            // up to now, while its end time is reported as "".
            apiRedisProgress.setExcuteTime(
                    getRedistributeExcuteTime(redisStatistics.getStartTime(), redisStatistics.getEndTime()));
            apiRedisProgress.setTaskState(convert2TaskState(redisStatistics.getState()));
            List<APIMppRedistributeProperty> redistributeProperties = new ArrayList<>();
            for (RedistributeProperty redisProperty : redisStatistics.getStatisticsProperties()) {
                APIMppRedistributeProperty apiRedisPro = new APIMppRedistributeProperty();
                apiRedisPro.setKey(redisProperty.getName());
                apiRedisPro.setValue(redisProperty.getValue());
                apiRedisPro.setType(redisProperty.getType());
                apiRedisPro.setUnit(redisProperty.getUnit());
                redistributeProperties.add(apiRedisPro);
            }
            apiRedisProgress.setRedisProperties(redistributeProperties);
            redisProgress.add(apiRedisProgress);
        }
        return redisProgress;
    }

    /**
     * Formats the elapsed time of a redistribution task. An end time of 0 marks a task still
     * running, so it is measured against the current clock instead. Leading zero units are dropped
     * but inner ones are kept, e.g. 90061000 ms gives "1d1h1m1s", 3600000 ms gives "1h0m0s", and
     * anything under one second gives "0s".
     */
    private static String getRedistributeExcuteTime(long startTime, long endTime) {
        long excuteTime = 0;

        if (endTime == 0) {
            excuteTime = System.currentTimeMillis() - startTime;
        } else {
            excuteTime = endTime - startTime;
        }
        long days = excuteTime / (1000 * 60 * 60 * 24);
        excuteTime = excuteTime % (1000 * 60 * 60 * 24);
        long hours = excuteTime / (1000 * 60 * 60);
        excuteTime = excuteTime % (1000 * 60 * 60);
        long minutes = excuteTime / (1000 * 60);
        excuteTime = excuteTime % (1000 * 60);
        long seconds = excuteTime / 1000;

        if (days > 0) {
            return days + "d" + hours + "h" + minutes + "m" + seconds + "s";
        } else if (hours > 0) {
            return hours + "h" + minutes + "m" + seconds + "s";
        } else if (minutes > 0) {
            return minutes + "m" + seconds + "s";
        } else {
            return seconds + "s";
        }
    }

    /**
     * A time of 0 means the value is not set and is returned as "" rather than formatted.
     */
    private static String convert2ISO8601Time(long startTime) {
        if (startTime == 0) {
            return "";
        }
        return APIUtils.toISO8601Time(startTime);
    }

    /**
     * Any state outside the five listed ones maps to UNKNOWN.
     */
    private static APIMppLogicRedistributionProgress.TaskState convert2TaskState(
            LogicRedistributeStatistics.LogicState state) {
        APIMppLogicRedistributionProgress.TaskState taskState = APIMppLogicRedistributionProgress.TaskState.UNKNOWN;

        switch (state) {
            case PENDING:
                taskState = APIMppLogicRedistributionProgress.TaskState.PENDING;
                break;
            case RUNNING:
                taskState = APIMppLogicRedistributionProgress.TaskState.RUNNING;
                break;
            case SUCCESS:
                taskState = APIMppLogicRedistributionProgress.TaskState.SUCCESS;
                break;
            case FAILURE:
                taskState = APIMppLogicRedistributionProgress.TaskState.FAILURE;
                break;
            case SELECTIVE_SUCCESS:
                taskState = APIMppLogicRedistributionProgress.TaskState.SELECTIVE_SUCCESS;
                break;
            default:
                taskState = APIMppLogicRedistributionProgress.TaskState.UNKNOWN;
                break;
        }
        return taskState;
    }

    public static APITenantPermission convert2APITenantPermission(TenantPermission tenantPermission) {
        APITenantPermission apiTenantPermission = new APITenantPermission();
        switch (tenantPermission.getTenantPermission()) {
            case UNAUTHORIZED:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.UNAUTHORIZED);
                break;
            case AUTHORIZED:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.AUTHORIZED);
                break;
            case UNKNOW:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.UNKNOW);
                break;
            case READ_PERMISSION:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.READ_PERMISSION);
                break;
            case ALL_PERMISSION:
                apiTenantPermission.setTenantPermission(APITenantPermission.APITenantPermissionType.ALL_PERMISSION);
                break;
            // Any other permission leaves the API permission unset.
            default:
                break;
        }
        return apiTenantPermission;
    }

    /**
     * Builds at most one chart series: the first chart that matches the target ends the loop. Only
     * charts whose service is "Elk", "MPPDB" or "GaussDB300" are considered. An empty or null
     * target returns an empty list.
     */
    public static List<APIChartSeries> convert2APIChartSeriesList(MonitorBean bean, String target) {
        List<APIChartSeries> chartList = new ArrayList<>();
        List<GraphBean> charts = bean.getCharts();
        for (GraphBean graphBean : charts) {
            if (!"Elk".equals(graphBean.getServiceName()) && !"MPPDB".equals(graphBean.getServiceName())
                    && !"GaussDB300".equals(graphBean.getServiceName())) {
                continue;
            }

            APIChartSeries apiChartSeries = new APIChartSeries();
            // Charts of the accepted services are expected to hold a LineGraph; any other object
            // type fails the cast.
            LineGraph lineGraph = (LineGraph) graphBean.getObject();

            if (StringUtils.isEmpty(target)) {
                return chartList;
            } else if (target.toUpperCase().contains("CPU")
                    && lineGraph.getChartId().toUpperCase().contains("ALLOCATEDVCORES")) {
                // MPPDB and GaussDB300 charts both get the "mppdb_" series name. Only "Elk" gets
                // the "elk_" name.
                apiChartSeries.setName(
                        "Elk".equals(graphBean.getServiceName()) ? "elk_tenant_used_vCores" : "mppdb_tenant_used_vCores");
                List<MonitorData> seriesArray = lineGraph.getSeriesArray();
                MonitorData monitorData = seriesArray.get(0);
                // Only the first data point of the first series is read. Its data is a
                // "time,value" text, e.g. "1700000000000,4\n" gives time 1700000000000 and value
                // "4" once the newline is stripped.
                String time = Arrays.asList(monitorData.getData().split(",")).get(0);
                long timeLong = Long.parseLong(time.toString());
                String monitorValue = Arrays.asList(monitorData.getData().split(",")).get(1).replaceAll("\n", "");
                APISeriesData apiData = new APISeriesData();
                apiData.setXValue(APIUtils.toISO8601Time(timeLong));
                apiData.setYValue(null == monitorValue ? "0" : monitorValue);
                List<APISeriesData> datas = new ArrayList<>();
                datas.add(apiData);
                apiChartSeries.setDatas(datas);
                chartList.add(apiChartSeries);
                return chartList;
            } else if (target.toUpperCase().contains("MEMORY")
                    && lineGraph.getChartId().toUpperCase().contains("ALLOCATEDMB")) {
                apiChartSeries.setName(
                        "Elk".equals(graphBean.getServiceName()) ? "elk_tenant_used_memroy" : "mppdb_tenant_used_memroy");
                List<MonitorData> seriesArray = lineGraph.getSeriesArray();
                MonitorData monitorData = seriesArray.get(0);
                String time = Arrays.asList(monitorData.getData().split(",")).get(0);
                long timeLong = Long.parseLong(time.toString());
                String value = Arrays.asList(monitorData.getData().split(",")).get(1).replaceAll("\n", "");
                APISeriesData apiData = new APISeriesData();
                apiData.setXValue(APIUtils.toISO8601Time(timeLong));
                apiData.setYValue(null == value ? "0" : value);
                List<APISeriesData> datas = new ArrayList<>();
                datas.add(apiData);
                apiChartSeries.setDatas(datas);
                chartList.add(apiChartSeries);
                return chartList;
            }
        }
        return chartList;
    }

    public static LogicClusterProperty convert2LogicClusterProperties(
            APILogicClusterProperty apilogicClusterProperties) {
        LogicClusterProperty logicClusterProperties = new LogicClusterProperty();
        logicClusterProperties.setReservedCPU(apilogicClusterProperties.getReservedCPU());
        logicClusterProperties.setReservedMEM(apilogicClusterProperties.getReservedMEM());
        return logicClusterProperties;
    }

    public static APITenantMode convert2APITenantMode(TenantModeInfo tenantModeInfo) {
        APITenantMode tenantMode = new APITenantMode();
        // Each flag is true only when its value is exactly 1. Any other value gives false.
        tenantMode.setEnable(tenantModeInfo.getEnable() == 1);
        tenantMode.setLogicClusterFlag(tenantModeInfo.getLogicClusterFlag() == 1);
        tenantMode.setResourcePoolFlag(tenantModeInfo.getResourcePoolFlag() == 1);
        tenantMode.setSuperiorSchedulerFlag(tenantModeInfo.getSuperiorSchedulerFlag() == 1);
        tenantMode.setTenantClusters(tenantModeInfo.getTenantClusters());
        tenantMode.setLogicClusters(tenantModeInfo.getLogicClusters());
        return tenantMode;
    }

    public static APISSQueueResponse convert2APISSQueueResponse(ClusterResourcePlan resource) {
        APISSQueueResponse sSQueueResponse = new APISSQueueResponse();
        // The total count comes from the plan itself, not from the size of the converted queue
        // list.
        sSQueueResponse.setTotalCount(resource.getTotal());
        sSQueueResponse.setQueues(convert2APISSQueueViewList(resource));
        return sSQueueResponse;
    }

    public static APICSQueueResponse convert2APICSQueueResponse(ClusterResourcePlan resource) {
        APICSQueueResponse cSQueueResponse = new APICSQueueResponse();
        cSQueueResponse.setTotalCount(resource.getTotal());
        cSQueueResponse.setQueues(convert2APICSQueueViewList(resource));
        return cSQueueResponse;
    }
}
