/*
 * Picks and builds the monitoring summary object for a service, a role instance, a host or the
 * HDFS name services, and hands each one the injected controller client and monitoring utility.
 * For services, a name is mapped to a SummaryTypeEnum constant, falling back to DEFAULT, and is
 * then adjusted by prefix rules. The Component overload also asks the controller whether the
 * service has configured summary items, and if it does the type becomes NEWSERVICE.
 * getSpecificSummary turns the final type into a concrete summary class. The summaries field
 * carries the configured items from that lookup into NewServiceSummary, which is why both
 * getServiceSummary overloads are synchronized.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.common.summary.Summaries;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.adapter.monitor.Summary;
import com.huawei.bigdata.om.web.adapter.monitor.SummaryTypeEnum;
import com.huawei.bigdata.om.web.adapter.monitor.host.DefaultHostSummary;
import com.huawei.bigdata.om.web.adapter.monitor.role.BrokerSummary;
import com.huawei.bigdata.om.web.adapter.monitor.role.DefaultRoleSummary;
import com.huawei.bigdata.om.web.adapter.monitor.role.QuorumpeerSummary;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MonitorSummaryFactory {
    private static final Logger LOG = LoggerFactory.getLogger(MonitorSummaryFactory.class);

    @Autowired
    private Client controllerClient;

    @Autowired
    private AdapterMonitorUtil monitorUtil;

    /**
     * Written by getSummaryTypeByConfig and read by getSpecificSummary for the NEWSERVICE case. It
     * is one field shared by every caller of this factory, so the write and the read must happen
     * inside the same synchronized getServiceSummary call.
     */
    private Summaries summaries = new Summaries();

    // service
    public synchronized Summary getServiceSummary(int clusterId, String serviceName, String lan) {
        // An exact constant match is tried first. A name such as "HBase2", if it is not a
        // constant, comes back as DEFAULT and is then caught by the HBASE prefix test below.
        SummaryTypeEnum type = getSummaryByType(serviceName.toUpperCase());
        if (SummaryTypeEnum.DEFAULT.equals(type)) {
            // The prefix rule runs only when no exact constant matched, so an exact match is never
            // overridden here.
            if (StringUtils.startsWith(serviceName.toUpperCase(), SummaryTypeEnum.HBASE.toString())) {
                type = SummaryTypeEnum.HBASE;
            }
        }
        return getSpecificSummary(clusterId, type, serviceName, lan);
    }

    /**
     * The type is chosen from the component name, but the service name is what gets passed to the
     * config lookup and to the summary.
     */
    public synchronized Summary getServiceSummary(int clusterId, Component service, String lan) {
        String componentName = service.getComponentName();
        String serviceName = service.getName();
        SummaryTypeEnum type = getSummaryByType(componentName.toUpperCase());
        if (SummaryTypeEnum.DEFAULT.equals(type)
                && StringUtils.startsWith(componentName.toUpperCase(), SummaryTypeEnum.HBASE.toString())) {
            type = SummaryTypeEnum.HBASE;
        }
        // This test runs the other way round: it matches when the uppercased component name is a
        // prefix of the GAUSSDB300MONITOR constant's text, not when the name starts with that
        // text.
        if (SummaryTypeEnum.DEFAULT.equals(type)
                && StringUtils.startsWith(SummaryTypeEnum.GAUSSDB300MONITOR.toString(), componentName.toUpperCase())) {
            type = SummaryTypeEnum.GAUSSDB300MONITOR;
        }
        // This runs last, so configured summary items override every name-based choice, exact
        // matches included. It also refreshes the summaries field that the NEWSERVICE case reads.
        type = getSummaryTypeByConfig(clusterId, serviceName, type);
        return getSpecificSummary(clusterId, type, serviceName, lan);
    }

    /**
     * The numbered SPARK, SPARK2X and HIVE variants each share one class, and HETUSERVER and
     * HETUENGINE share HetuServerSummary. Any type not listed, DEFAULT included, gets
     * DefaultServiceSummary.
     */
    private Summary getSpecificSummary(int clusterId, SummaryTypeEnum type, String serviceName, String lan) {
        switch (type) {
            case HDFS:
                return new HDFSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case YARN:
                return new YarnSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case HBASE:
                return new HBaseSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case ZOOKEEPER:
                return new ZookeeperSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case OOZIE:
                return new OozieSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case HUE:
                return new HueSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case INFERENCE:
                return new InferenceSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case DLS:
                return new DLSSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case LOADER:
                return new LoaderSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case MINER:
                return new MinerSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case STORM:
                return new StormSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case FLINK:
                return new FlinkSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case RTD:
                return new RTDSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case STREAMING:
                return new StreamingSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case SPARK:
            case SPARK1:
            case SPARK2:
            case SPARK3:
            case SPARK4:
                return new SparkSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case SPARK2X:
            case SPARK2X1:
            case SPARK2X2:
            case SPARK2X3:
            case SPARK2X4:
                return new SparkSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case MAPREDUCE:
                return new MapreduceSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case METADATA:
                return new MetadataSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case KAFKA:
                return new KafkaSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case SOLR:
                return new SolrSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case DATAMANAGEMENT:
                return new DataManagementSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case DATASTUDIO:
                return new DSSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case DATAINTEGRATION:
                return new DISummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case ELASTICSEARCH:
                return new ElasticsearchSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case DATACATALOG:
                return new DataCatalogSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case RANGER:
                return new RangerSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case HIVE:
            case HIVE1:
            case HIVE2:
            case HIVE3:
            case HIVE4:
                return new HiveSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case TEZ:
                return new TezSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case HETUSERVER:
            case HETUENGINE:
                return new HetuServerSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case CDL:
                return new CDLSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
            case NEWSERVICE:
                // Only this case receives the summaries field loaded by getSummaryTypeByConfig,
                // and NewServiceSummary turns those items into key properties.
                return new NewServiceSummary(clusterId, controllerClient, monitorUtil, serviceName, lan, summaries);
            default:
                return new DefaultServiceSummary(clusterId, controllerClient, monitorUtil, serviceName, lan);
        }
    }

    // hdfs
    public List<NameServiceSummary> getNameServicesSummary(int clusterId, String lan) {
        // Builds a temporary HDFSummary with the fixed service name HDFS only to reach its
        // name-service list. Unlike getServiceSummary, this method is not synchronized and does
        // not touch the summaries field.
        return new HDFSummary(clusterId, controllerClient, monitorUtil, "HDFS", lan)
                .getNameServiceSummary(clusterId);
    }

    // role
    public Summary getRoleSummary(int clusterId, String serviceName, int instanceID, String lan) {
        // Role names are compared case-insensitively. A null instance, or any role other than
        // Quorumpeer or Broker, falls through to DefaultRoleSummary.
        RoleInstance instance = controllerClient.getRoleInstance(clusterId, serviceName, instanceID);
        if (instance != null) {
            if ("Quorumpeer".equalsIgnoreCase(instance.getRoleName())) {
                return new QuorumpeerSummary(clusterId, controllerClient, monitorUtil, serviceName, instanceID, lan);
            } else if ("Broker".equalsIgnoreCase(instance.getRoleName())) {
                return new BrokerSummary(clusterId, controllerClient, monitorUtil, serviceName, instanceID, lan);
            }
        }
        return new DefaultRoleSummary(clusterId, controllerClient, monitorUtil, serviceName, instanceID, lan);
    }

    // host
    public Summary getHostSummary(String hostName, String lan) {
        // A host summary takes no cluster id; only the host name is passed on.
        return new DefaultHostSummary(controllerClient, monitorUtil, hostName, lan);
    }

    private SummaryTypeEnum getSummaryByType(String summaryType) {
        // Any exception is caught and mapped to DEFAULT, including the IllegalArgumentException
        // that valueOf throws for an unknown name. This lets callers apply their own fallback
        // rules.
        try {
            return SummaryTypeEnum.valueOf(summaryType.toUpperCase());
        } catch (Exception e) {
            return SummaryTypeEnum.DEFAULT;
        }
    }

    /**
     * 有业务配置，使用新接口进行概览加载
     *
     * @param clusterId 集群ID
     * @param serviceName 服务名
     * @param type 类型
     * @return 概览类型
     */
    private SummaryTypeEnum getSummaryTypeByConfig(int clusterId, String serviceName, SummaryTypeEnum type) {
        SummaryTypeEnum summaryTypeEnum = type;
        // An empty service name skips the controller call, so the field is reset to empty
        // summaries.
        if (StringUtils.isNotEmpty(serviceName)) {
            // Replaces the shared field with this service's items, which getSpecificSummary then
            // hands to NewServiceSummary.
            summaries = controllerClient.getSummariesByServiceName(clusterId, serviceName);
        } else {
            summaries = new Summaries();
        }
        // A null result or an empty item list keeps the name-based type; one or more items
        // switches the type to NEWSERVICE.
        if (summaries != null && CollectionUtils.isNotEmpty(summaries.getSummarysItem())) {
            summaryTypeEnum = SummaryTypeEnum.NEWSERVICE;
        }
        return summaryTypeEnum;
    }
}
