/*
 * Packs a threshold alarm config into a colon-separated command whose payload is JSON, gzipped and
 * then Base64 encoded, and provides the matching decoder. Also turns a health-check profile into
 * rows of display strings for export. The remaining methods map between service names, component
 * names, display names and cluster names through ClusterResource lookups and the managed host
 * list. Host names and entries of AlarmConstants.SPECIAL_SERVICE_LIST pass through these mappings
 * unchanged, and a failed lookup falls back to the input name. Instance methods rely on the
 * injected clusterResource; the static helpers do not.
 */
package com.huawei.bigdata.om.controller.alarm.threshold;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.huawei.bigdata.om.alarm.threshold.model.ThresholdAlarmConfig;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.ExportHealthCheckData;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckItem;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckItemStatus;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckObject;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProgressStatus;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmLocationinfo;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.rest.resources.NodeResource;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.codec.binary.Base64OutputStream;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 用于存放方法的一个类
 *
 */
@Singleton
@Named("alarmThresholdUtil")
public class AlarmThresholdUtil {
    private static final Logger logger = LoggerFactory.getLogger(AlarmThresholdUtil.class);

    /**
     * 更新告警配置的命令
     */
    public static final String UPDATE_ALARM_CONFIG_TYPE_NAME = "UPDATE_ALARM_CONFIG";

    public static final String HOST = "Host";

    /**
     * Backs every cluster, service and component lookup in the instance methods; it is only set on
     * the container-managed bean.
     */
    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    NodeResource nodeResource;

    /**
     * 对象转换工具
     */
    private static final ObjectMapper OBJ_SERIALIZE_TOOL = new ObjectMapper();

    static {
        // Without this, writeValueAsString throws for an object with no serializable properties;
        // with it, such an object is written as {}. It is set once here, before any use of the
        // shared mapper.
        OBJ_SERIALIZE_TOOL.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
    }

    /**
     * 生成配置下发命令，格式为 类型:处理类型:压缩后的配置
     */
    public static String genConfigSendCommand(ThresholdAlarmConfig config, String dealType) {
        try {
            // For dealType "ADD" this yields "UPDATE_ALARM_CONFIG:ADD:" followed by the encoded
            // config. The Base64 payload never contains ':', so everything after the second colon
            // is the payload as long as dealType has no colon.
            return String.format(Locale.ENGLISH, "%s:%s:%s", UPDATE_ALARM_CONFIG_TYPE_NAME, dealType,
                compressObj(OBJ_SERIALIZE_TOOL.writeValueAsString(config)));
        } catch (IOException e) {
            logger.error("Error when send maintenance config", e);
        }
        // Serialization or compression failure is logged and reported as null, not thrown, so
        // callers must check for null.
        return null;
    }

    /**
     * 压缩转换工具
     */
    protected static String compressObj(String objStr) throws IOException {
        // Writes pass through gzip, then Base64, then a buffer into baos, so baos ends up holding
        // the Base64 text of the gzip data. The initial capacity is only a size hint.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(objStr.length());
             GZIPOutputStream gzips = new GZIPOutputStream(new Base64OutputStream(new BufferedOutputStream(baos)))) {
            gzips.write(objStr.getBytes(StandardCharsets.UTF_8));
            // Closing here, before reading baos, writes the gzip trailer and flushes Base64
            // padding and buffered bytes. Reading first would give truncated data. The later close
            // from try-with-resources has no further effect.
            gzips.close();
            // Base64 output is plain ASCII, so decoding it as UTF-8 loses nothing.
            return baos.toString(StandardCharsets.UTF_8.toString());
        }
    }

    /**
     * 解压缩转换工具
     */
    protected static String decompressStr(String src) throws IOException {
        // Undoes compressObj in reverse order: Base64 decode, then gunzip. Input that is not gzip
        // data makes the GZIPInputStream constructor throw IOException.
        try (ByteArrayInputStream bais = new ByteArrayInputStream(src.getBytes(StandardCharsets.UTF_8));
             GZIPInputStream gzips = new GZIPInputStream(new Base64InputStream(bais))) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IOUtils.copy(gzips, baos);
            return baos.toString(StandardCharsets.UTF_8.toString());
        }
    }

    /**
     * 将healthCheck 导出数据转换为整体格式
     *
     * @param report
     * @return
     */
    public ExportHealthCheckData convert2HealthCheckReportData(HealthCheckProfile report, String lan) {
        logger.info("enter convert report data.");
        ExportHealthCheckData exportData = new ExportHealthCheckData();
        // A null report yields an empty export object instead of an error.
        if (null == report) {
            logger.error("healthCheck report is null.");
            return exportData;
        }

        // An object of the form "name@clusterId" is split and written back into the report, which
        // mutates the caller's report. For example "HDFS@1" becomes object "HDFS" with cluster id
        // "1". Text after a second '@' is dropped.
        if (report.getObject().contains("@")) {
            String[] arr = report.getObject().split("@");
            report.setClusterId(arr[1]);
            report.setObject(arr[0]);
        }
        List<String[]> info = exportData.getHealthCheckInfo();

        HealthCheckProgressStatus clusterStatus = report.getStatus();
        exportData.setClusterStatus(clusterStatus.toString());

        // Host names are fetched once so that every display-name lookup below can recognise host
        // objects without a cluster query.
        List<String> nodeList = getNodes();

        // With sub-objects, each item of each sub-object becomes a five-column row that includes
        // the sub-object's start and end time. Otherwise each item of the report itself becomes a
        // row with only the first three columns set.
        if (!report.getSubObject().isEmpty()) {
            List<HealthCheckObject> healthCheckObjects = report.getSubObject();
            for (int i = 0; i < healthCheckObjects.size(); i++) {
                HealthCheckObject object = healthCheckObjects.get(i);
                if (object.getName().contains("@")) {
                    String[] arr = object.getName().split("@");
                    object.setClusterId(arr[1]);
                    object.setName(arr[0]);
                }
                logger.info("object is {}", object.toString());
                List<HealthCheckItem> items = object.getItems();
                for (HealthCheckItem item : items) {
                    String[] service = new String[5];
                    service[0] = getDisplayName(object.getClusterId(), object.getName(), nodeList);
                    // Every occurrence of the raw name in the result text is replaced by the
                    // display name. For example, name "hdfs" with display name "HDFS" turns "hdfs
                    // is ok" into "HDFS is ok".
                    if (item.getResult().contains(object.getName())) {
                        service[1] = item.getName() + ":" + item.getResult().replace(object.getName(), service[0]);
                    } else {
                        service[1] = item.getName() + ":" + item.getResult();
                    }
                    service[2] = convertStatus(item.getStatus(), lan);
                    service[3] = object.getStartTime();
                    service[4] = object.getEndTime();
                    info.add(service);
                }
            }
        } else {
            List<HealthCheckItem> items = report.getItems();
            for (HealthCheckItem item : items) {
                String[] service = new String[5];
                service[0] = getDisplayName(report.getClusterId(), report.getObject(), nodeList);
                if (item.getResult().contains(report.getObject())) {
                    service[1] = item.getName() + ":" + item.getResult().replace(report.getObject(), service[0]);
                } else {
                    service[1] = item.getName() + ":" + item.getResult();
                }
                service[2] = convertStatus(item.getStatus(), lan);
                info.add(service);
            }
        }
        logger.info("leave convert report data. exportData is {}",exportData);
        return exportData;
    }

    /**
     * 转换单个检查项结果为界面显示
     *
     * @param status
     * @return
     */
    public static String convertStatus(HealthCheckItemStatus status, String lan) {
        // Only HEALTHY maps to resource TIP_0001; every other status maps to TIP_0002. A null
        // status throws NullPointerException at the switch.
        switch (status) {
            case UNCHECK:
            case INPROGRESS:
            case UNHEALTHY:
                return LanguageRepository.getLanResById(lan, "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002");
            case HEALTHY:
                return LanguageRepository.getLanResById(lan, "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001");
            default:
                return LanguageRepository.getLanResById(lan, "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002");
        }
    }

    /**
     * Source "-1", or a special component, returns the component name itself. Otherwise it returns
     * the names of installed services in cluster `source` whose component type equals
     * componentName.
     */
    public List<String> getServiceList(String source, String componentName) {
        List<String> services = new ArrayList<>();
        if (source.equals("-1") || AlarmConstants.SPECIAL_SERVICE_LIST.contains(componentName)) {
            services.add(componentName);
        } else {
            Collection<Component> components = null;
            // A non-numeric source throws NumberFormatException, an IllegalArgumentException, so
            // it lands in this catch as well and yields an empty list.
            try {
                components = clusterResource.getInstalledServicesByClusterIdAndLan(Integer.parseInt(source),
                    "en-us");
            } catch (IllegalArgumentException e) {
                logger.warn("managerCluster is null.");
            }
            if (components != null) {
                for (Component component : components) {
                    if (component != null && componentName.equals(component.getComponentName())) {
                        services.add(component.getName());
                    }
                }
            }
        }
        return services;
    }

    /**
     * Maps a service name back to its component type. If several components match, the last match
     * wins, and no match returns serviceName. components must be non-null unless serviceName is a
     * host or special name.
     */
    public String getComponentName(String serviceName, List<String> nodeList, Collection<Component> components) {
        String componentName = "";
        if (nodeList.contains(serviceName) || AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            componentName = serviceName;
        } else {
            for (Component component : components) {
                if (component != null && component.getName().equals(serviceName)) {
                    componentName = component.getComponentName();
                }
            }
            if (StringUtils.isEmpty(componentName)) {
                componentName = serviceName;
            }
        }
        return componentName;
    }

    /**
     * Returns the cluster's display name for the service. A null or non-numeric clusterId, or a
     * failed lookup, is caught and falls back to serviceName.
     */
    public String getDisplayName(String clusterId, String serviceName, List<String> nodeList) {
        String displayName = "";
        if (nodeList.contains(serviceName) || AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            displayName = serviceName;
        } else {
            try {
                Component component = clusterResource.getInstalledService(Integer.parseInt(clusterId), serviceName);
                if (null != component) {
                    displayName = component.getDisplayName();
                }
            } catch (Exception e) {
                logger.error("The serviceName  {} is invalid.", serviceName);
            }

            if (StringUtils.isEmpty(displayName)) {
                displayName = serviceName;
            }
        }
        return displayName;
    }

    /**
     * "-1" maps to "OMS" and "0" stays "0". Any other value is treated as a cluster id, and its
     * cluster name is returned, or the source itself if the lookup fails. A null source throws at
     * equals.
     */
    public String getSourceName(String source) {
        String sourceName = "";
        if (source.equals("-1")) {
            sourceName = "OMS";
        } else if (source.equals("0")) {
            sourceName = "0";
        } else {
            try {
                Cluster cluster = clusterResource.getClusterInfoById(Integer.parseInt(source));
                if (null != cluster) {
                    sourceName = cluster.getName();
                }
            } catch (Exception e) {
                logger.error("The source  {} is invalid.", source);
            }

            if (StringUtils.isEmpty(sourceName)) {
                sourceName = source;
            }
        }
        return sourceName;
    }

    /**
     * Returns the host name of each managed node, in the order of ManagedNode.getAllNodes().
     */
    public List<String> getNodes(){
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        List<String> nodeList = new ArrayList<>();
        for(ManagedNode node : managedNodes){
            nodeList.add(node.getHostName());
        }
        return nodeList;
    }

    /**
     * Uses the first cluster returned by getClusters(); returns an empty string when there are
     * none.
     */
    public String getDefaultClusterId(){
        ArrayList<Cluster> clusters;
        String clusterID = "";
        clusters = clusterResource.getClusters();
        if(!CollectionUtils.isEmpty(clusters)){
            clusterID = String.valueOf(clusters.get(0).getId());
        }
        return clusterID;
    }
    /**
     * Same filtering as the cluster branch of getServiceList, but over caller-supplied components
     * and without the "-1" case. components must be non-null unless the name is special.
     */
    public List<String> getServiceListByComp(String componentName,Collection<Component> components) {
        List<String> services = new ArrayList<>();
        if (AlarmConstants.SPECIAL_SERVICE_LIST.contains(componentName)) {
            services.add(componentName);
            return services;
        }
        for (Component component : components) {
            if (component != null && componentName.equals(component.getComponentName())) {
                services.add(component.getName());
            }
        }
        return services;
    }
    /**
     * Like getComponentName but without the host-name check. A null or empty components collection
     * is tolerated and falls back to serviceName.
     */
    public String getCompName(String serviceName,Collection<Component> components){
        String componentName = "";
        if (AlarmConstants.SPECIAL_SERVICE_LIST.contains(serviceName)) {
            return serviceName;
        }
        if (CollectionUtils.isNotEmpty(components)) {
            for (Component component : components) {
                if (component != null && component.getName().equals(serviceName)) {
                    componentName = component.getComponentName();
                }
            }
        }
        if (StringUtils.isEmpty(componentName)) {
            componentName = serviceName;
        }
        return componentName;
    }
    /**
     * Builds a new location record that copies six fields from the given one and replaces the pack
     * name. The input record is left unchanged, and any other fields keep the defaults of a fresh
     * AlarmLocationinfo.
     */
    public static AlarmLocationinfo getSpecialAlarmLoc(AlarmLocationinfo alarmLocationinfo,String packName){
        AlarmLocationinfo specialAlarmLocationInfo = new AlarmLocationinfo();
        specialAlarmLocationInfo.setSvalarmid(alarmLocationinfo.getSvalarmid());
        specialAlarmLocationInfo.setSvdispchname(alarmLocationinfo.getSvdispchname());
        specialAlarmLocationInfo.setSvdispenname(alarmLocationinfo.getSvdispenname());
        specialAlarmLocationInfo.setSvparamname(alarmLocationinfo.getSvparamname());
        specialAlarmLocationInfo.setIparamtype(alarmLocationinfo.getIparamtype());
        specialAlarmLocationInfo.setSvenumname(alarmLocationinfo.getSvenumname());
        specialAlarmLocationInfo.setSvpackname(packName);
        return specialAlarmLocationInfo;
    }
}
