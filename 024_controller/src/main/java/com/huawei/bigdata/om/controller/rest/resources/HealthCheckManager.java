/*
 * Starts, tracks and reports health checks. Each start method builds a metric query tool, gets a
 * check command from the command factory for a cluster, a service, a host set, a synthetic cluster
 * with id -1 or the whole system, and submits it to the command processor. An accepted command is
 * appended to a bounded in-memory history and followed by a watcher thread. That thread polls the
 * command's status every second, then stops the tool and files finished cluster, service and host
 * commands into the command cache that the health-info lookups read. Report queries merge
 * persisted rows with in-progress commands before filtering, sorting, paging and converting them,
 * while detailed reports parse step progress strings into items grouped by cluster id. The
 * schedule settings are validated, merged with the stored row id 1, persisted and pushed to the
 * timing service, which is started after construction.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.huawei.bigdata.om.common.utils.ConcurrentDateUtil;
import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.alarm.AlarmsCollector;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.ExportHealthCheckData;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckConf;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckItem;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckItemStatus;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckObject;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProgressStatus;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckQueryCondition;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.common.data.HealthcheckRequestExData;
import com.huawei.bigdata.om.controller.api.common.data.SubHealthCheckObject;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.HealthCheckQueryResult;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.AbstactHealthCheckPersistCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckClusterCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckCommandCache;
import com.huawei.bigdata.om.controller.command.HealthCheckHostsCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckOmsServiceExcuteCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckServiceExcuteCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckSingleHostExcuteCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckSystemCommand;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckCommandFactory;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckHistoryReportFileResourceHandler;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckReportManager;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckTimingService;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckUtil;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.convertors.HealthCheckManagerHandler;
import com.huawei.bigdata.om.controller.persistence.dao.HealthCheckDAO;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckConfEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckEntity;
import com.huawei.bigdata.om.controller.persistence.entities.HealthCheckProfileEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.pm.query.MonitorQueryService;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.CreateCSV;
import com.huawei.bigdata.om.controller.util.DeleteDownLoadFileUtil;
import com.huawei.bigdata.om.controller.util.HealthCheckBeanQueryTool;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This is delegation controller for healthcheck action
 */
@Service
public class HealthCheckManager {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckManager.class);
    /**
     * Filled only by watcher threads after their command has ended, keyed by cluster id, service
     * name or host name. The health-info lookups at the end of the class read it, so a check
     * becomes visible there only after its watcher has finished with it.
     */
    private HealthCheckCommandCache commandCache = new HealthCheckCommandCache();

    /**
     * Cap used by addHealthHistory; once the history holds this many commands, each new submission
     * drops the oldest one first.
     */
    public static final int MAX_STORE_HISTORY_NUM = 1000;
    /**
     * Percentage for a fully finished step or object; also the multiplier in the item-based
     * progress of creatItemByProgressInfo.
     */
    private static final int PROGRESS_COMPLETE = 100;
    /**
     * Accepted commands in submission order, oldest at index 0. A copy-on-write list lets request
     * threads read it while submissions append to it or drop its head.
     */
    private List<Command> commandHistory = new CopyOnWriteArrayList<Command>();

    /**
     * Replaced on every accepted submission, so it names only the newest watcher. Earlier watchers
     * keep running on their own. Volatile so a reader on another thread sees the latest
     * assignment.
     */
    private volatile RuningCheckCommandThread runningCommandThread = null;

    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private MonitorQueryService monitorQueryService;

    @Autowired
    private AlarmsCollector alarmsCollector;

    @Autowired
    private HealthCheckCommandFactory commandFactory;

    @Autowired
    private HealthCheckManagerHandler healthCheckManagerHandler;

    @Autowired
    Clusters clusters;

    @Autowired
    AlarmThresholdUtil alarmThresholdUtil;

    @Autowired
    CommandProcessor commandProcessor;

    @Autowired
    DataPersistTransactionContext<HealthCheckConfEntity> dataPersist;
    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;

    @Autowired
    HealthCheckDAO healthCheckDao;

    @Autowired
    NodeResource nodeResource;

    public static final String UNDERLINE = "_";

    public static final String MONITOR_MARK = "monitor";

    public static final String HEALTH_CHECK_MARK = "healthcheck";

    private static final String HEALTH_CHECK_FILE_PREFIX = "health_check";

    /**
     * Hyphen-separated year, month, day, hour, minute and second. Used for the export file names
     * and for the expanded report names in getFullReportFileName, so both kinds of name sort by
     * time as plain strings.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Separator for metric names of the form "prefix/resourceId", where only the part after the
     * slash is looked up in the language repository.
     */
    private static final String SPECIAL_SPLIT = "/";

    /**
     * timing service that runs scheduled health checks according to the health check conf
     */
    private HealthCheckTimingService healthCheckTimingService = new HealthCheckTimingService(this);

    /**
     * init when application starting
     */
    @PostConstruct
    public void init() {
        // Only the first row returned is read here, while getHealthCheckConf searches for the row
        // with id 1. A null or empty result is logged and leaves the report file handler
        // uninitialized.
        List<HealthCheckConfEntity> healthCheckConfEntityList = persistenceQueryHandler.getHealthCheckConfEntity();
        if (CollectionUtils.isEmpty(healthCheckConfEntityList)) {
            LOG.error("load health check conf from db failed.");
            return;
        }
        int maxFileCnt = healthCheckConfEntityList.get(0).getMaxFileCnt();
        HealthCheckHistoryReportFileResourceHandler.getInstance().init(maxFileCnt); // init max report file count
    }

    /**
     * Overwrites the field without stopping the previous watcher, so concurrent checks each keep
     * their own thread and only the newest one stays reachable.
     */
    private void startCheckThread(AbstactHealthCheckPersistCommand command, HealthCheckBeanQueryTool tool) {
        runningCommandThread = new RuningCheckCommandThread(command, tool, commandCache);
        runningCommandThread.start();
    }

    /**
     * Submits the check command, then records and watches it. A rejected submission stops the
     * query tool and leaves no history entry and no watcher thread.
     */
    private long submitCheckCommand(AbstactHealthCheckPersistCommand cmd, HealthCheckBeanQueryTool tool)
        throws ProcessorBusyException, ProcessorLimitException {
        long id;
        try {
            id = commandProcessor.processMultiAsync(cmd);
        } catch (ProcessorBusyException | ProcessorLimitException e) {
            tool.stop();
            throw e;
        }
        // The history entry and the watcher are created only after the processor has accepted the
        // command. The id returned to the caller therefore always refers to a command that is
        // recorded and watched.
        addHealthHistory(cmd);
        startCheckThread(cmd, tool);
        return id;
    }

    /**
     * @param clusterId cluster id
     * @param reqExData request ex data
     * @param manual manual trigger or not
     */
    public long startHealthCheckTask(int clusterId, HealthcheckRequestExData reqExData, boolean manual) {
        LOG.trace("Begin to start startHealthCheckTask.");
        long id = 0;
        // Return codes shared by the start methods: the processor's command id on success, -2 for
        // an unknown cluster, -1 when the processor is busy, -8 when it reports a limit, and 0 for
        // any other exception. The finally block logs whichever value is returned.
        Cluster currentCluster = getClusterById(clusterId);
        if (null == currentCluster) {
            LOG.error("currentCluster(id = {}) is null.", clusterId);
            return -2;
        }
        try {
            LOG.info("Received HealthCheck for cluster {}", clusterId);
            HealthCheckBeanQueryTool tool = new HealthCheckBeanQueryTool(clusters, clusterId, monitorQueryService,
                clusterResource, alarmsCollector);
            // The query tool is started before the command is built. The watcher thread stops it
            // once the command ends, and submitCheckCommand stops it on a rejected submission.
            tool.start();
            HealthCheckClusterCommand cmd =
                commandFactory.clusterCheckCommand(currentCluster, tool, HealthCheckType.CLUSTER, manual);
            id = submitCheckCommand(cmd, tool);
            LOG.info("Manager Cluster cmd is created success, id = {}.", id);
            return id;
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process HealthCheckCluster.", e);
            return id;
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process HealthCheckCluster.", e);
            return id;
        } catch (Exception e) {
            id = 0;
            LOG.error("Exception error while process HealthCheckCluster.", e);
            return id;
        } finally {
            LOG.info("Returning Command id {}", id);
        }
    }

    /**
     * Yields the newest watcher's command only while isCommandRuning still reports it active;
     * otherwise, or when no watcher was ever started, yields null.
     */
    private AbstactHealthCheckPersistCommand getRuningCommand() {
        if (runningCommandThread != null) {
            AbstactHealthCheckPersistCommand persistCommand = runningCommandThread.getCommand();
            if (isCommandRuning(persistCommand)) {
                return persistCommand;
            }
        }
        return null;
    }

    /**
     * Hands out the history list itself rather than a copy. Callers see later appends and
     * removals, and any iteration runs over the snapshot taken when it began.
     */
    public List<Command> getHealthCheckAllCommands(int clusterId) {
        return commandHistory;
    }

    public long startHealthCheckTask(int clusterId, String serviceName) {
        LOG.trace("Begin to start service check {} {}", clusterId, serviceName);
        // Same unknown-cluster code as the cluster variant; no query tool is created in that case.
        Cluster currentCluster = getClusterById(clusterId);
        if (null == currentCluster) {
            LOG.error("currentCluster(id = {}) is  null.", clusterId);
            return -2;
        }
        // The caller thread's name is captured here so the finally block restores it on every exit
        // path, whatever the code in between did to it.
        String originalName = Thread.currentThread().getName();
        long id = 0;
        try {
            LOG.info("Received Service HealthCheck for cluster {} Service {}", clusterId, serviceName);
            HealthCheckBeanQueryTool tool = new HealthCheckBeanQueryTool(clusters, clusterId, monitorQueryService,
                clusterResource, alarmsCollector);
            tool.start();
            HealthCheckServiceExcuteCommand cmd =
                commandFactory.serviceCheckCommand(currentCluster, serviceName, tool, HealthCheckType.SERVICE);
            // The factory builds a service-level command. Its watcher later caches it under the
            // service name, which getServiceHealthInfo looks up.
            id = submitCheckCommand(cmd, tool);
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while ProcessorBusyException.");
            return id;
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while ProcessorLimitException.");
            return id;
        } catch (Exception e) {
            id = 0;
            LOG.error("Exception error while execution.");
            return id;
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        // Reached only on success; every catch block returns its own error code first.
        return id;
    }

    /**
     * @param hostList list of host
     * @return id of healthcheckcommand
     */
    public long startHealthCheckTask(List<Node> hostList) {
        // An empty or null list returns 0 at once, before any managed node is read or any tool is
        // started.
        if (CollectionUtils.isEmpty(hostList)) {
            LOG.error("Host HealthCheck faillure because hostlist is empty.");
            return 0;
        }
        // Each requested node is matched to managed nodes by exact IP string. Every match adds the
        // IP to the set and writes the host name and cluster id back into the caller's Node
        // object. Unmatched nodes stay in hostList unchanged and are still passed to the factory
        // below.
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        Set<String> hostIps = new HashSet<>();
        for (Node node : hostList) {
            for (ManagedNode managedNode : managedNodes) {
                if (node.getIpAddress().equals(managedNode.getHostIP())) {
                    hostIps.add(node.getIpAddress());
                    node.setHostName(managedNode.getHostName());
                    node.setClusterId(managedNode.getClusterId());
                }
            }
        }
        // When no requested IP belongs to a managed node, the check is refused with 0 and no tool
        // is started.
        if (CollectionUtils.isEmpty(hostIps)) {
            LOG.error("Host HealthCheck faillure because hostIps is empty.");
            return 0;
        }
        long id = 0;
        try {
            // This tool gets cluster id 0 and the set of matched IPs, instead of a single cluster
            // id as the other variants use.
            HealthCheckBeanQueryTool tool = new HealthCheckBeanQueryTool(clusters, 0, hostIps, monitorQueryService,
                clusterResource, alarmsCollector);
            tool.start();
            HealthCheckHostsCommand cmd = commandFactory.hostsCheckCommand(hostList, tool, HealthCheckType.HOST);
            id = submitCheckCommand(cmd, tool);
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process HealthCheckHosts.", e);
            return id;
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process HealthCheckHosts.", e);
            return id;
        } catch (Exception e) {
            id = 0;
            LOG.error("Exception error while process HealthCheckHosts.", e);
            return id;
        } finally {
            LOG.info("Returning Command id {}", id);
        }
        return id;
    }

    public long startHealthCheckTask() {
        LOG.trace("Begin to start startHealthCheckTask.");
        long id = 0;
        try {
            HealthCheckBeanQueryTool tool = new HealthCheckBeanQueryTool(clusters, -1, monitorQueryService,
                clusterResource, alarmsCollector);
            tool.start();
            // The check target is a Cluster object built here with id -1, which matches the -1
            // given to the query tool above. No cluster lookup happens, so this variant never
            // returns -2.
            Cluster cluster = new Cluster();
            cluster.setId(-1);
            cluster.setName("OMS");
            HealthCheckOmsServiceExcuteCommand cmd =
                commandFactory.omsCheckCommand(cluster, tool, HealthCheckType.OMS);
            id = submitCheckCommand(cmd, tool);
            LOG.info("Manager Cluster cmd is created success, id = {}.", id);
            return id;
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process HealthCheckOmsService.", e);
            return id;
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process HealthCheckOmsService.", e);
            return id;
        } catch (Exception e) {
            id = 0;
            LOG.error("Exception error while process HealthCheckOmsService.", e);
            return id;
        } finally {
            LOG.info("Returning Command id {}", id);
        }
    }

    /**
     * get health check conf from db
     */
    public HealthCheckConf getHealthCheckConf() {
        // A null list and an empty list both yield null; they differ only in the logged message.
        List<HealthCheckConfEntity> healthCheckConfEntityList = persistenceQueryHandler.getHealthCheckConfEntity();
        if (null == healthCheckConfEntityList) {
            LOG.error("_hc_ getHealthCheckConf read conf from db failed");
            return null;
        }
        if (0 == healthCheckConfEntityList.size()) {
            LOG.error("_hc_ getHealthCheckConf not find conf in db");
            return null;
        }
        HealthCheckConf conf = null;
        // Only the row with id 1 is converted, and the first such row wins. If no row has id 1,
        // the method returns null even though rows exist.
        for (HealthCheckConfEntity healthCheckConfEntity : healthCheckConfEntityList) {
            if (1 != healthCheckConfEntity.getId()) {
                continue;
            }
            LOG.info("_hc_ getHealthCheckConf from db, conf={}",
                StringHelper.replaceBlank(healthCheckConfEntity.toString()));
            /* trans entity to conf */
            conf = new HealthCheckConf();
            conf.setCheckSwitch(healthCheckConfEntity.getCheckSwitch());
            conf.setCheckInterval(healthCheckConfEntity.getCheckInterval());
            conf.setCheckStartTimeDaily(healthCheckConfEntity.getCheckStartTimeDaily());
            conf.setCheckStartTimeWeekly(healthCheckConfEntity.getCheckStartTimeWeekly());
            conf.setCheckStartTimeMonthly(healthCheckConfEntity.getCheckStartTimeMonthly());
            conf.setCheckStartWeek(healthCheckConfEntity.getCheckStartWeek());
            conf.setCheckStartDay(healthCheckConfEntity.getCheckStartDay());
            conf.setMaxFileNum(healthCheckConfEntity.getMaxFileCnt());
            break;
        }
        if (null == conf) {
            LOG.error("_hc_ not find conf info .");
            return conf;
        }
        LOG.info("_hc_ get conf data, conf={}", conf.toString());
        return conf;
    }

    /**
     * get health check report list from db
     *
     * @param queryCondition HealthCheckQueryCondition
     * @return return report array
     */
    public HealthCheckQueryResult getHealthCheckReports(HealthCheckQueryCondition queryCondition) {
        // Builds one page of report summaries. Persisted rows and synthesized rows for running
        // commands are merged, filtered by type and status, sorted, and only then paged.
        HealthCheckQueryResult result = new HealthCheckQueryResult();

        // 1. get healthcheck operation execute report
        List<HealthCheckEntity> healthCheckEntities = new ArrayList<HealthCheckEntity>();
        List<HealthCheckEntity> entities = persistenceQueryHandler.getHealthCheckEntity();
        if (CollectionUtils.isNotEmpty(entities)) {
            healthCheckEntities.addAll(entities);
        }

        // 2. get healthcheck operation execute report that status is in progress
        List<AbstactHealthCheckPersistCommand> commands = commandProcessor.getAllRunningHealthCheckMultiCmd();
        List<HealthCheckEntity> runningEntity = createRunningCommandEntity(commands);
        if (CollectionUtils.isNotEmpty(runningEntity)) {
            healthCheckEntities.addAll(runningEntity);
        }

        // 3. filter query condition type and status
        List<HealthCheckEntity> filtedReports = filterqueryCondition(healthCheckEntities, queryCondition);

        // 4. sort items
        sortReports(filtedReports, queryCondition);
        // The total is taken before paging, so it counts every filtered match. For example, 25
        // matches with limit 10 and offset 20 give a total of 25 and a page of 5 reports.
        result.setTotalSize(filtedReports.size());

        // 5. paging
        List<HealthCheckEntity> pageReports =
            pageReports(filtedReports, queryCondition.getLimit(), queryCondition.getOffset());

        // 6. entity convert profile
        List<HealthCheckProfile> healthCheckReports = convertHealthEntity2Profiles(pageReports);
        result.getReports().addAll(healthCheckReports);

        return result;
    }

    /**
     * System-wide variant: no cluster lookup happens, so -2 is never returned. The query tool is
     * built without a cluster id.
     */
    public long startHealthCheckTask(HealthcheckRequestExData reqExData, boolean manual) {
        long id = 0;
        try {
            LOG.info("Received HealthCheck for system .");
            HealthCheckBeanQueryTool tool = new HealthCheckBeanQueryTool(clusters, monitorQueryService, clusterResource,
                alarmsCollector);
            tool.start();
            HealthCheckSystemCommand cmd =
                commandFactory.systemCheckCommand(tool, HealthCheckType.SYSTEM, manual);
            id = submitCheckCommand(cmd, tool);
            LOG.info("Manager System cmd is created success, id = {}.", id);
            return id;
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process HealthCheckSystem.", e);
            return id;
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process HealthCheckSystem.", e);
            return id;
        } catch (Exception e) {
            id = 0;
            LOG.error("Exception error while process HealthCheckSystem.", e);
            return id;
        } finally {
            LOG.info("Returning Command id {}", id);
        }
    }

    /**
     * Copies a window of the list. With 25 reports, offset 20 and limit 10, subList(20, 25) keeps
     * 5 items; with offset 25 or more the result is empty. The copy into a new ArrayList detaches
     * the page from the source list's subList view.
     */
    private List<HealthCheckEntity> pageReports(List<HealthCheckEntity> reports, int limit, int offset) {
        List<HealthCheckEntity> result = new ArrayList<>();
        List<HealthCheckEntity> sub = new ArrayList<>();
        if (reports.size() > offset) {
            sub = reports.subList(offset, reports.size());
            if (sub.size() > limit) {
                sub = sub.subList(0, limit);
            }
        }
        result.addAll(sub);
        return result;
    }

    /**
     * An empty orderBy leaves the merged order as it is. orderVal is 1 only for ASC; any other
     * order value, including null, sorts descending.
     */
    private void sortReports(List<HealthCheckEntity> filtedReports, final HealthCheckQueryCondition queryCondition) {
        final String orderBy = queryCondition.getOrderBy();
        if (StringUtils.isEmpty(orderBy)) {
            return;
        }
        HealthCheckQueryCondition.OrderEnum order = queryCondition.getOrder();
        final int orderVal = (order == HealthCheckQueryCondition.OrderEnum.ASC ? 1 : -1);
        // 排序特殊处理的字段
        if (orderBy.equals("progress")) {
            // Progress is compared as a float through findRoleReportIntField. Any other key
            // returns early from this branch.
            Collections.sort(filtedReports, new Comparator<HealthCheckEntity>() {
                @Override
                public int compare(HealthCheckEntity entity1, HealthCheckEntity entity2) {
                    float field1 = findRoleReportIntField(entity1, orderBy);
                    float field2 = findRoleReportIntField(entity2, orderBy);
                    if (field1 > field2) {
                        return 1 * orderVal;
                    } else if (field1 < field2) {
                        return -1 * orderVal;
                    }
                    return 0;
                }
            });
            return;
        }
        // 其他字段均为基础类型，如int类型，字符串类型
        Class<?> fieldClass = null;
        // These keys compare as longs. Every other name, unknown ones included, falls through to
        // string comparison.
        if (orderBy.equals("report_id") || orderBy.equals("reportId") || orderBy.equals("startTime")
            || orderBy.equals("endTime") || orderBy.equals("manual")) {
            fieldClass = Long.class;
        } else {
            fieldClass = String.class;
        }
        if (fieldClass == String.class) {
            Collections.sort(filtedReports, new Comparator<HealthCheckEntity>() {
                @Override
                public int compare(HealthCheckEntity entity1, HealthCheckEntity entity2) {
                    String field1 = findReportStringField(entity1, orderBy);
                    String field2 = findReportStringField(entity2, orderBy);
                    // Empty values always go last when ascending and first when descending. For
                    // example, entities with "" and "a": the empty one compares as 1, times
                    // orderVal, against the other. Unknown keys yield "" for every entity, so all
                    // tie and the stable sort keeps the existing order.
                    return (StringUtils.isEmpty(field1) ? (StringUtils.isEmpty(field2) ? 0 : 1)
                        : StringUtils.isEmpty(field2) ? -1 : field1.compareTo(field2)) * orderVal;
                }
            });
        }
        if (fieldClass == Long.class) {
            Collections.sort(filtedReports, new Comparator<HealthCheckEntity>() {
                @Override
                public int compare(HealthCheckEntity instance1, HealthCheckEntity instance2) {
                    // Uses relational comparisons rather than subtracting the longs, so large
                    // timestamps cannot overflow or truncate into a wrong int result. Unknown keys
                    // map to 0 and tie.
                    long field1 = findRoleReportLongField(instance1, orderBy);
                    long field2 = findRoleReportLongField(instance2, orderBy);
                    if (field1 > field2) {
                        return 1 * orderVal;
                    } else if (field1 < field2) {
                        return -1 * orderVal;
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Only "progress" is recognised here; any other key returns 0, so every entity ties.
     */
    private float findRoleReportIntField(HealthCheckEntity entity, String orderBy) {
        switch (orderBy) {
            case "progress":
                return entity.getProgress();
            default:
                break;
        }
        return 0;
    }

    /**
     * "report_id" and "reportId" read the same getter. "manual" sorts by its int form. Anything
     * else returns 0.
     */
    private long findRoleReportLongField(HealthCheckEntity entity, String orderBy) {
        switch (orderBy) {
            case "startTime":
                return entity.getStartTime();
            case "endTime":
                return entity.getEndTime();
            case "report_id":
            case "reportId":
                return entity.getReportId();
            case "manual":
                return entity.getManualInt();
            default:
                break;
        }
        return 0;
    }

    /**
     * "healthCheckType" and "type" both read the check type. Unknown keys return the empty string,
     * which the caller's comparator places last when ascending.
     */
    private String findReportStringField(HealthCheckEntity entity, String orderBy) {
        switch (orderBy) {
            case "healthCheckType":
                return entity.getHealthCheckType();
            case "object":
                return entity.getObject();
            case "status":
                return entity.getStatus();
            case "type":
                return entity.getHealthCheckType();
            default:
                break;
        }
        return "";
    }

    /**
     * get health check report by report id
     *
     * @param reportId report id
     */
    public HealthCheckProfile getHealthCheckReport(final String lan, long reportId, boolean includeDetail) {
        // Serves either a live view of a command still held by the processor or a persisted
        // report. When the persisted report or its profile rows are missing, the method returns
        // null.
        LOG.info("Enter get HealthCheck report,reportId is {}", reportId);
        HealthCheckProfile healthCheckProfile = new HealthCheckProfile();
        AbstactHealthCheckPersistCommand persistCommand = null;
        Command command = commandProcessor.getRunningMultiCmd(reportId);
        if (command instanceof AbstactHealthCheckPersistCommand) {
            persistCommand = (AbstactHealthCheckPersistCommand) command;
        }
        // The profile id is compared as well, so the live branch is used only when the processor's
        // command really carries this report id.
        if (persistCommand != null && persistCommand.getProfile().getId() == reportId) {
            boolean isCommand = true;
            healthCheckProfile.setEndTime(persistCommand.endTime);
            healthCheckProfile.setStartTime(persistCommand.startTime);
            healthCheckProfile.setManual(persistCommand.manual);
            // Live progress is the truncated mean of the logical steps' completion, computed by
            // getTotalProgress.
            healthCheckProfile.setProgress(getTotalProgress(persistCommand.getProfile().getLogicalSteps()));
            healthCheckProfile.setClusterId(String.valueOf(persistCommand.getProfile().getClusterId()));
            String clusterId = StringUtils.EMPTY;
            // Object strings may be "name@clusterId". For example, "svc@2" gives object "svc" and
            // cluster id "2". Without "@", the live branch keeps the cluster id taken from the
            // command profile just above.
            if (persistCommand.healthCheckObject.contains("@")) {
                String[] arr = persistCommand.healthCheckObject.split("@");
                healthCheckProfile.setObject(arr[0]);
                healthCheckProfile.setClusterId(arr[1]);
                clusterId = arr[1];
            } else {
                healthCheckProfile.setObject(persistCommand.healthCheckObject);
            }
            healthCheckProfile.setReportId(reportId);
            healthCheckProfile.setStatus(convertHealthStatus(HealthCheckProgressStatus.INPROGRESS.toString()));
            healthCheckProfile.setType(persistCommand.healthCheckType);
            List<HealthCheckObject> healthCheckObjects = healthCheckProfile.getSubObject();
            List<Step> steps = persistCommand.getProfile().getLogicalSteps();
            String name = StringUtils.EMPTY;
            // Steps are grouped into objects by cluster id. A step description without "@" reuses
            // the cluster id and name left by the previous step, or the id from the object string.
            // Each step becomes one sub-object appended to the matching group, or to a new group
            // that starts in progress.
            for (Step step : steps) {
                boolean flag = false;
                if (step.getStepDescription().contains("@")) {
                    String[] arr = step.getStepDescription().split("@");
                    name = arr[0];
                    clusterId = arr[1];
                }
                SubHealthCheckObject subHealthCheckObject =
                    creatItemByProgressInfo(lan, step.getStepProgressInfo(), includeDetail, clusterId, name);
                for (HealthCheckObject object : healthCheckObjects) {
                    if (object.getClusterId().equals(clusterId)) {
                        object.getSubObject().add(subHealthCheckObject);
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    HealthCheckObject healthCheckObject = new HealthCheckObject();
                    healthCheckObject.setType(null);
                    healthCheckObject.setName(null);
                    healthCheckObject.setStartTime(step.getBeginTime());
                    healthCheckObject.setEndTime(step.getEndTime());
                    healthCheckObject.setStatus(HealthCheckProgressStatus.INPROGRESS);
                    // The step's completion percentage is cast to int, so 66.7 becomes 66.
                    healthCheckObject.setProgress((int) step.getStepProgress().getPercentageOfCompletion());
                    healthCheckObject.getSubObject().add(subHealthCheckObject);
                    healthCheckObject.setClusterId(clusterId);
                    healthCheckObjects.add(healthCheckObject);
                }
            }
            // For system checks, single-child groups are not collapsed, so every cluster keeps its
            // sub-object list.
            if (persistCommand.healthCheckCommandType != HealthCheckType.SYSTEM) {
                adjustSubHealthCheckObject(healthCheckObjects, isCommand);
            }
            // Shape of the result: one group with several sub-objects is flattened into one
            // top-level object per sub-object. One group with at most one sub-object moves its
            // items onto the profile and leaves no sub-objects. Several groups are kept as they
            // are.
            if (healthCheckObjects.size() == 1 && persistCommand.healthCheckCommandType != HealthCheckType.SYSTEM
                && healthCheckObjects.get(0).getSubObject().size() > 1) {
                healthCheckProfile.setSubObject(
                    convertSubHealthCheckObjectToHealthCheckObject(healthCheckObjects.get(0), isCommand));
            } else if (healthCheckObjects.size() == 1 && persistCommand.healthCheckCommandType != HealthCheckType.SYSTEM
                && (healthCheckObjects.get(0).getSubObject().size() == 1
                || healthCheckObjects.get(0).getSubObject().isEmpty())) {
                healthCheckProfile.setItems(healthCheckObjects.get(0).getItems());
                List<HealthCheckObject> emptyHealthCheckObjects = new ArrayList<HealthCheckObject>();
                healthCheckProfile.setSubObject(emptyHealthCheckObjects);
            } else {
                healthCheckProfile.setSubObject(healthCheckObjects);
            }
        } else {
            // Persisted branch: both the report row and its per-step profile rows must exist, and
            // only the first report row is used.
            boolean isCommand = false;
            List<HealthCheckEntity> healthCheckEntities = persistenceQueryHandler.getHealthReportById(reportId);
            List<HealthCheckProfileEntity> healthCheckProfiles =
                persistenceQueryHandler.getHealthCheckProfileById(reportId);
            if (CollectionUtils.isEmpty(healthCheckEntities) || CollectionUtils.isEmpty(healthCheckProfiles)) {
                return null;
            }
            HealthCheckEntity healthCheckEntity = healthCheckEntities.get(0);
            healthCheckProfile.setEndTime(healthCheckEntity.getEndTime());
            healthCheckProfile.setStartTime(healthCheckEntity.getStartTime());
            healthCheckProfile.setManual(healthCheckEntity.getManual());
            healthCheckProfile.setProgress(healthCheckEntity.getProgress());
            String clusterId = StringUtils.EMPTY;
            if (healthCheckEntity.getObject().contains("@")) {
                String[] arr = healthCheckEntity.getObject().split("@");
                healthCheckProfile.setObject(arr[0]);
                healthCheckProfile.setClusterId(arr[1]);
                clusterId = arr[1];
            } else {
                healthCheckProfile.setObject(healthCheckEntity.getObject());
                // Without "@" in the persisted object, the cluster id is fixed to "0", unlike the
                // live branch, which keeps the profile's id.
                healthCheckProfile.setClusterId("0");
            }
            healthCheckProfile.setReportId(reportId);
            // valueOf requires the stored status and type to match an enum constant name exactly.
            // Status here does not go through the tolerant mapping in convertHealthStatus.
            healthCheckProfile.setStatus(HealthCheckProgressStatus.valueOf(healthCheckEntity.getStatus()));
            healthCheckProfile.setType(HealthCheckType.valueOf(healthCheckEntity.getHealthCheckType()));
            List<HealthCheckObject> healthCheckObjects = healthCheckProfile.getSubObject();
            for (HealthCheckProfileEntity profile : healthCheckProfiles) {
                boolean flag = false;
                String name;
                if (profile.getName().contains("@")) {
                    String[] arr = profile.getName().split("@");
                    name = arr[0];
                    clusterId = arr[1];
                } else {
                    name = profile.getName();
                }
                SubHealthCheckObject subHealthCheckObject =
                    creatItemByProgressInfo(lan, profile.getDetail(), includeDetail, clusterId, name);
                for (HealthCheckObject healthCheckObject : healthCheckObjects) {
                    if (!healthCheckObject.getClusterId().equals(clusterId)) {
                        continue;
                    }
                    healthCheckObject.getSubObject().add(subHealthCheckObject);
                    // A group turns UNHEALTHY as soon as any sub-object added to it is unhealthy.
                    // It never turns back within this loop.
                    if (subHealthCheckObject.getStatus() == HealthCheckProgressStatus.UNHEALTHY) {
                        healthCheckObject.setStatus(HealthCheckProgressStatus.UNHEALTHY);
                    }
                    flag = true;
                    break;
                }
                if (!flag) {
                    HealthCheckObject object = new HealthCheckObject();
                    object.setType(null);
                    object.setName(null);
                    // Persisted times are epoch milliseconds formatted as dates. Progress is fixed
                    // at 100, and the group's status comes from the profile's step status via
                    // convertHealthStatus, which falls back to HEALTHY.
                    object.setStartTime(ConcurrentDateUtil.format(new Date(profile.getStartTime())));
                    object.setEndTime(ConcurrentDateUtil.format(new Date(profile.getEndTime())));
                    object.setProgress(PROGRESS_COMPLETE);
                    object.setClusterId(clusterId);
                    object.getSubObject().add(subHealthCheckObject);
                    object.setStatus(convertHealthStatus(profile.getStepStatus()));
                    healthCheckObjects.add(object);
                }
            }
            // Unlike the live branch, persisted reports of every type are collapsed here, system
            // checks included.
            adjustSubHealthCheckObject(healthCheckObjects, isCommand);
            if (healthCheckObjects.size() == 1 && healthCheckObjects.get(0).getSubObject().size() > 1) {
                healthCheckProfile.setSubObject(
                    convertSubHealthCheckObjectToHealthCheckObject(healthCheckObjects.get(0), isCommand));
            } else if (healthCheckObjects.size() == 1 && (healthCheckObjects.get(0).getSubObject().size() == 1
                || healthCheckObjects.get(0).getSubObject().isEmpty())) {
                healthCheckProfile.setItems(healthCheckObjects.get(0).getItems());
                List<HealthCheckObject> emptyHealthCheckObjects = new ArrayList<HealthCheckObject>();
                healthCheckProfile.setSubObject(emptyHealthCheckObjects);
            } else {
                healthCheckProfile.setSubObject(healthCheckObjects);
            }
        }
        LOG.info("Leave get HealthCheck report,healthCheckProfile is {}", healthCheckProfile);
        return healthCheckProfile;
    }

    /**
     * @param healthCheckObjects objectlist
     * @param isCommand is command or not
     */
    public void adjustSubHealthCheckObject(List<HealthCheckObject> healthCheckObjects, boolean isCommand) {
        // A group with exactly one sub-object absorbs that child's items and status and drops its
        // sub-object list. Groups with zero or several children are left unchanged.
        for (HealthCheckObject healthCheckObject : healthCheckObjects) {
            if (healthCheckObject.getSubObject().size() == 1) {
                healthCheckObject.setItems(healthCheckObject.getSubObject().get(0).getItems());
                healthCheckObject.setStatus(summaryStatus(healthCheckObject.getItems(), isCommand));
                List<SubHealthCheckObject> emptySubHealthCheckObjects = new ArrayList<SubHealthCheckObject>();
                healthCheckObject.setSubObject(emptySubHealthCheckObjects);
            }
        }
    }

    /**
     * summary all items status
     *
     * @param items a list of HealthCheckItem
     * @return HealthCheckProgressStatus
     */
    public HealthCheckProgressStatus summaryStatus(List<HealthCheckItem> items, boolean isCommand) {
        // For a command still running, the status is INPROGRESS whatever the items say. Otherwise
        // one UNHEALTHY item makes the summary UNHEALTHY; items with UNCHECK, INPROGRESS or null
        // status count as healthy here.
        if (!isCommand) {
            boolean flag = false;
            for (HealthCheckItem item : items) {
                if (item.getStatus() == HealthCheckItemStatus.UNHEALTHY) {
                    flag = true;
                }
            }
            if (flag) {
                return HealthCheckProgressStatus.UNHEALTHY;
            } else {
                return HealthCheckProgressStatus.HEALTHY;
            }
        } else {
            return HealthCheckProgressStatus.INPROGRESS;
        }
    }

    /**
     * convert subhealthCheckObjects To HealthCheckObject
     *
     * @param object the origin object
     * @param isCommand isCommand or not
     * @return HealthCheckObject array
     */
    public List<HealthCheckObject> convertSubHealthCheckObjectToHealthCheckObject(HealthCheckObject object,
        boolean isCommand) {
        // Each sub-object becomes a top-level object with the same fields and an empty sub-object
        // list. Its status is recomputed from its items by summaryStatus, not copied.
        List<HealthCheckObject> healthCheckObjects = new ArrayList<HealthCheckObject>();
        List<SubHealthCheckObject> subHealthCheckObjects = object.getSubObject();
        for (SubHealthCheckObject subHealthCheckObject : subHealthCheckObjects) {
            HealthCheckObject healthCheckObject = new HealthCheckObject();
            healthCheckObject.setClusterId(subHealthCheckObject.getClusterId());
            healthCheckObject.setName(subHealthCheckObject.getName());
            healthCheckObject.setEndTime(subHealthCheckObject.getEndTime());
            healthCheckObject.setStartTime(subHealthCheckObject.getStartTime());
            healthCheckObject.setProgress(subHealthCheckObject.getProgress());
            healthCheckObject.setType(subHealthCheckObject.getType());
            healthCheckObject.setItems(subHealthCheckObject.getItems());
            healthCheckObject.setStatus(summaryStatus(healthCheckObject.getItems(), isCommand));
            List<SubHealthCheckObject> emptySubHealthCheckObjects = new ArrayList<SubHealthCheckObject>();
            healthCheckObject.setSubObject(emptySubHealthCheckObjects);
            healthCheckObjects.add(healthCheckObject);
        }
        return healthCheckObjects;
    }

    /**
     * export health check report
     * 
     * @param reportId report id
     */
    public String exportHealthCheckReport(final String lan, long reportId) {
        // The full report is built with details included, so live reports can be exported too.
        HealthCheckProfile healthCheckProfile = getHealthCheckReport(lan, reportId, true);
        if (null == healthCheckProfile) {
            LOG.error("export healthCheck report failed, healthcheckProfile is null.");
            return null;
        }

        ExportHealthCheckData exportData = null;
        try {
            // Any Throwable from the conversion is logged, and the method then returns null
            // through the check below.
            exportData = alarmThresholdUtil.convert2HealthCheckReportData(healthCheckProfile, lan);
        } catch (Throwable e) {
            LOG.info("exception is e : {} {}", e.getCause(), e.getMessage());
        }
        if (exportData == null) {
            LOG.error("export healthCheck report failed, healthcheckProfile is null.");
            return null;
        }

        List<String[]> infoList = exportData.getHealthCheckInfo();
        if (CollectionUtils.isEmpty(infoList)) {
            LOG.error("export healthCheck report failed, healthcheckProfile is null.");
            return null;
        }
        // The file name is the health check prefix plus the current time in TIME_FORMAT. The path
        // is the download root, then the healthcheck directory, then the file name. Two exports
        // within the same second get the same name.
        String fileName = String.valueOf(HEALTH_CHECK_FILE_PREFIX + UNDERLINE
            + new SimpleDateFormat(TIME_FORMAT).format(System.currentTimeMillis()));
        String rootPath = EnvUtil.getOmTmpDataRootPathForDownload();
        String path = String.format(Locale.ENGLISH, rootPath + "%s%s%s%s", File.separator, HEALTH_CHECK_MARK,
            File.separator, fileName);
        // Only a result of 0 counts as success and returns the bare file name; any other value
        // yields null.
        int result = CreateCSV.createCSVFileByName(infoList, HealthCheckUtil.construct_titleList(lan), path, fileName);
        if (result == 0) {
            LOG.info("return fileName,fileName is {}", fileName);
            return fileName;
        } else {
            LOG.error("return null,");
            return null;
        }
    }

    /**
     * 
     * @param reportId healthcheckid
     */
    public String getExportHealthCheckData(final String lan, long reportId) {
        LOG.info("enter get export healthCheck data.");
        // Reads persisted rows only, so a report still in progress, or one missing either its
        // report row or its profile rows, yields null.
        ExportHealthCheckData exportData = new ExportHealthCheckData();

        List<HealthCheckEntity> healthCheckEntities = persistenceQueryHandler.getHealthReportById(reportId);
        List<HealthCheckProfileEntity> healthCheckProfiles =
            persistenceQueryHandler.getHealthCheckProfileById(reportId);
        if (CollectionUtils.isEmpty(healthCheckEntities) || CollectionUtils.isEmpty(healthCheckProfiles)) {
            return null;
        }
        HealthCheckEntity healthCheckEntity = healthCheckEntities.get(0);
        exportData.setClusterStatus(healthCheckEntity.getStatus());
        List<String[]> infos = exportData.getHealthCheckInfo();
        for (HealthCheckProfileEntity profile : healthCheckProfiles) {
            // Step times are converted from epoch milliseconds to ISO 8601 strings for the CSV
            // columns.
            String startTime = HealthCheckUtil.toISO8601Time(profile.getStartTime());
            String endTime = HealthCheckUtil.toISO8601Time(profile.getEndTime());
            List<String[]> profileInfos =
                createExportInfos(lan, profile.getDetail(), profile.getName(), startTime, endTime);
            infos.addAll(profileInfos);
        }
        if (CollectionUtils.isEmpty(infos)) {
            LOG.error("export healthCheck report failed, healthcheckProfile is null.");
            return null;
        }
        LOG.info("get data return.");
        String fileName = String.valueOf(HEALTH_CHECK_FILE_PREFIX + UNDERLINE
            + new SimpleDateFormat(TIME_FORMAT).format(System.currentTimeMillis()));
        String rootPath = EnvUtil.getOmTmpDataRootPathForDownload();
        // Unlike exportHealthCheckReport, this path calls the cleanup for the healthcheck
        // directory and prefix before writing the new file.
        DeleteDownLoadFileUtil.cleanVerboseClientTempFiles(rootPath, HEALTH_CHECK_MARK, HEALTH_CHECK_FILE_PREFIX);
        String path = String.format(Locale.ENGLISH, rootPath + "%s%s%s%s", File.separator, HEALTH_CHECK_MARK,
            File.separator, fileName);
        int result = CreateCSV.createCSVFileByName(infos, HealthCheckUtil.construct_titleList(lan), path, fileName);
        if (result == 0) {
            LOG.info("return fileName,fileName is {}", fileName);
            return fileName;
        } else {
            LOG.error("return null,");
            return null;
        }
    }

    /**
     * Get total healthcheck progress
     *
     * @param logicalSteps logicalSteps
     * @return total healthcheck progress
     */
    private float getTotalProgress(List<Step> logicalSteps) {

        // Hidden steps count as complete. For example, steps [HIDE, 50, 33.3] give (100 + 50 +
        // 33.3) / 3 = 61.1, which is truncated to 61. A null or empty list gives 0.
        float totalProgress = 0;
        float totalProgressComplete = 0;

        if (logicalSteps == null || logicalSteps.isEmpty()) {
            return totalProgress;
        }

        for (Step step : logicalSteps) {
            if (step.getStepStatus() == Step.StepStatus.HIDE) {
                totalProgressComplete = totalProgressComplete + PROGRESS_COMPLETE;
                continue;
            }
            totalProgressComplete = totalProgressComplete + step.getStepProgress().getPercentageOfCompletion();
        }

        totalProgress = totalProgressComplete / logicalSteps.size();

        // ROUND_DOWN truncates, so 99.9 reports 99 and 100 is shown only when every step is done.
        BigDecimal bigDecimal = new BigDecimal(totalProgress);

        totalProgress = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).floatValue();

        return totalProgress;
    }

    private List<String[]> createExportInfos(final String lan, String stepProgressInfo, String objectName,
        String startTime, String endTime) {

        // Export always reads the detail part, the text after "@DETAIL@", or the whole string when
        // that separator is absent. Each "@END@" block then becomes one or more CSV rows.
        List<String[]> infos = new ArrayList<String[]>();
        List<String> nodeList;
        if (!StringUtils.isEmpty(stepProgressInfo)) {
            String[] steps = stepProgressInfo.split("@DETAIL@");
            String detail = "";
            String info = "";
            if (steps.length == 2) { // split into summary and detail parts
                detail = steps[1];
            } else {
                detail = stepProgressInfo;
            }
            info = detail;
            String[] stepDetails = info.split("@END@");
            // The node list is fetched once per profile and passed to every row for display-name
            // lookup.
            nodeList = alarmThresholdUtil.getNodes();
            for (String stepInfo : stepDetails) {
                if (!StringUtils.isEmpty(stepInfo)) {
                    // A block "host@HOST@rest" is parsed with the host as a name prefix. Any other
                    // split count parses the whole block with no host.
                    String[] hostInfos = stepInfo.split("@HOST@");
                    if (hostInfos.length == 2) { // health check step is on node level
                        String hostName = hostInfos[0];
                        String detailInfos = hostInfos[1];
                        List<String[]> items = parseExportItem(lan, detailInfos, hostName, objectName, startTime,
                            endTime, nodeList);
                        infos.addAll(items);
                    } else {
                        List<String[]> items = parseExportItem(lan, stepInfo, "", objectName, startTime, endTime,
                            nodeList);
                        infos.addAll(items);
                    }
                }
            }
        }
        return infos;
    }

    private SubHealthCheckObject creatItemByProgressInfo(final String lan, String stepProgressInfo,
        boolean includeDetail, String clusterId, String name) {

        // For empty progress text, an empty sub-object is returned without items, name, cluster
        // id, status or progress being set.
        SubHealthCheckObject subHealthCheckObject = new SubHealthCheckObject();
        List<HealthCheckItem> infos = new ArrayList<HealthCheckItem>();
        if (!StringUtils.isEmpty(stepProgressInfo)) {
            String[] steps = stepProgressInfo.split("@DETAIL@");
            String detail = "";
            String combineInfo = "";
            String info = "";
            if (steps.length == 2) { // split into summary and detail parts
                detail = steps[1];
                combineInfo = steps[0];
            } else {
                detail = stepProgressInfo;
                combineInfo = stepProgressInfo;
            }
            // includeDetail picks the text after "@DETAIL@"; otherwise the summary before it is
            // used. When the separator is missing, both choices use the whole string.
            if (includeDetail) {
                info = detail;
            } else {
                info = combineInfo;
            }
            String[] stepDetails = info.split("@END@");
            for (String stepInfo : stepDetails) {
                if (!StringUtils.isEmpty(stepInfo)) {
                    String[] hostInfos = stepInfo.split("@HOST@");
                    if (hostInfos.length == 2) { // health check step is on node level
                        String hostName = hostInfos[0];
                        String detailInfos = hostInfos[1];
                        List<HealthCheckItem> items = parseHealthCheckItem(lan, detailInfos, hostName);
                        infos.addAll(items);
                    } else {
                        List<HealthCheckItem> items = parseHealthCheckItem(lan, stepInfo, "");
                        infos.addAll(items);
                    }
                }
            }
            subHealthCheckObject.setItems(infos);
            subHealthCheckObject.setClusterId(clusterId);
            subHealthCheckObject.setType(null);
            subHealthCheckObject.setName(name);
            boolean flag = false;
            boolean uncheckFlag = false;
            int itemFinishNum = 0;
            // Items that are UNHEALTHY or HEALTHY count as finished. A single UNCHECK item marks
            // the sub-object as still in progress.
            for (HealthCheckItem item : infos) {
                if (item.getStatus() == HealthCheckItemStatus.UNHEALTHY) {
                    flag = true;
                    itemFinishNum++;
                }
                if (item.getStatus() == HealthCheckItemStatus.HEALTHY) {
                    itemFinishNum++;
                }
                if (item.getStatus() == HealthCheckItemStatus.UNCHECK) {
                    uncheckFlag = true;
                }
            }
            // Precedence is UNCHECK, then UNHEALTHY, then HEALTHY. Items with null or INPROGRESS
            // status alone leave the sub-object HEALTHY.
            if (uncheckFlag) {
                subHealthCheckObject.setStatus(HealthCheckProgressStatus.INPROGRESS);
            } else if (flag) {
                subHealthCheckObject.setStatus(HealthCheckProgressStatus.UNHEALTHY);
            } else {
                subHealthCheckObject.setStatus(HealthCheckProgressStatus.HEALTHY);
            }
            // Integer percentage of finished items. For example, 4 items with 1 unhealthy, 2
            // healthy and 1 unchecked give 3 * 100 / 4 = 75 and status INPROGRESS. No items give
            // 0.
            subHealthCheckObject.setProgress(infos.isEmpty() ? 0 : (itemFinishNum * PROGRESS_COMPLETE) / infos.size());
        }
        return subHealthCheckObject;
    }

    /**
     * parse HealthCheckItem
     * 
     * @param info message for check
     * @param hostName node name
     * @return a list of HealthCheckItem
     */
    private List<HealthCheckItem> parseHealthCheckItem(final String lan, String info, String hostName) {

        // Each item is a bracketed group ending in "]". The text before "_#_" is "name:value" and
        // the text after it is "statusKey:statusValue".
        List<HealthCheckItem> items = new ArrayList<HealthCheckItem>();
        String[] beans = info.split("]");
        for (String bean : beans) {
            // The first character of each group is dropped as its opening bracket. A group that
            // does not split into exactly two parts on "_#_" produces no item.
            String[] beanInfos = bean.substring(1).split("_#_");
            if (beanInfos.length == 2) {
                String[] metric = beanInfos[0].split(":");
                String metricName = "";
                String metricValue = "";
                String healthStatusKey = "";
                String healthStatusValue = "";
                String metricValueEnd = "";
                String[] beanHealths = beanInfos[1].split(":");
                // Exactly one or two colon-separated parts are accepted. For "a:b:c", both name
                // and value stay empty; the same rule applies to the status part.
                if (metric.length == 1) {
                    metricName = metric[0].trim();
                } else if (metric.length == 2) {
                    metricName = metric[0].trim();
                    metricValue = metric[1].trim();
                }

                if (beanHealths.length == 1) {
                    healthStatusKey = beanHealths[0].trim();
                } else if (beanHealths.length == 2) {
                    healthStatusKey = beanHealths[0].trim();
                    healthStatusValue = beanHealths[1].trim();
                }
                // The value is unpacked into a resource id and arguments. Each argument is
                // translated first, then the resource is formatted with the translated arguments
                // in the requested language.
                String res = LanguageRepository.unPackMessageForResid(metricValue);
                Object[] args = LanguageRepository.unPackMessageForArgs(metricValue);
                for (int i = 0; i < args.length; i++) {
                    String arg = (String) args[i];
                    args[i] = LanguageRepository.getLanResById(lan, arg);
                }
                metricValueEnd = LanguageRepository.getLanResById(lan, res, args);

                // Three name forms: "text@m@resId" keeps the text and appends the translated
                // resource; "text/resId" does the same using the slash; anything else is
                // translated as a whole.
                String[] metricNameArr = metricName.split("@m@");
                if (metricNameArr.length == 2) { // 国际化
                    metricName = metricNameArr[0] + " " + LanguageRepository.getLanResById(lan, metricNameArr[1].trim());
                } else if (metricName.contains("/")) {
                    String mValue = LanguageRepository.getLanResById(lan, metricName.split(SPECIAL_SPLIT)[1]);
                    metricName = metricName.split(SPECIAL_SPLIT)[0] + " " + mValue;
                } else {
                    metricName = LanguageRepository.getLanResById(lan, metricName);
                }

                healthStatusKey = LanguageRepository.getLanResById(lan, healthStatusKey);

                // Node-level items get the host name prefixed, separated by a space.
                if (StringUtils.isNotEmpty(hostName)) {
                    metricName = hostName + " " + metricName;
                }
                HealthCheckItem item = new HealthCheckItem();
                item.setName(metricName);
                item.setResult(metricValueEnd);
                // The item status comes from the status value after the colon. Unrecognised or
                // missing values give a null status.
                item.setStatus(convertHealthCheckItemStatus(healthStatusValue));

                items.add(item);
            }
        }
        return items;
    }

    private List<String[]> parseExportItem(final String lan, String info, String hostName, String objectName,
        String startTime, String endTime, List<String> nodeList) {

        // An object name "name@clusterId" is split here. Without "@", the cluster id stays empty
        // for the source and display-name lookups.
        String clusterId = "";
        if (objectName.contains("@")) {
            String[] arr = objectName.split("@");
            clusterId = arr[1];
            objectName = arr[0];
        }
        List<String[]> items = new ArrayList<String[]>();
        String[] beans = info.split("]");
        for (String bean : beans) {
            // One CSV row per accepted group, six columns in the order of the title list.
            String[] item = new String[6];
            String[] beanInfos = bean.substring(1).split("_#_");
            if (beanInfos.length == 2) {
                String[] metric = beanInfos[0].split(":");
                String metricName = "";
                String metricValue = "";
                String healthStatusKey = "";
                String healthStatusValue = "";
                String metricValueEnd = "";
                String[] beanHealth = beanInfos[1].split(":");
                if (metric.length == 1) {
                    metricName = metric[0].trim();
                } else if (metric.length == 2) {
                    metricName = metric[0].trim();
                    metricValue = metric[1].trim();
                }

                if (beanHealth.length == 1) {
                    healthStatusKey = beanHealth[0].trim();
                } else if (beanHealth.length == 2) {
                    healthStatusKey = beanHealth[0].trim();
                    healthStatusValue = beanHealth[1].trim();
                }
                String res = LanguageRepository.unPackMessageForResid(metricValue);
                Object[] args = LanguageRepository.unPackMessageForArgs(metricValue);
                for (int i = 0; i < args.length; i++) {
                    String arg = (String) args[i];
                    args[i] = LanguageRepository.getLanResById(lan, arg);
                }
                metricValueEnd = LanguageRepository.getLanResById(lan, res, args);

                String[] metricNames = metricName.split("@m@");
                if (metricNames.length == 2) {
                    metricName = metricNames[0] + " " + LanguageRepository.getLanResById(lan, metricNames[1].trim());
                } else if (metricName.contains("/")) {
                    String value = LanguageRepository.getLanResById(lan, metricName.split(SPECIAL_SPLIT)[1]);
                    metricName = metricName.split(SPECIAL_SPLIT)[0] + " " + value;
                } else {
                    metricName = LanguageRepository.getLanResById(lan, metricName);
                }

                healthStatusKey = LanguageRepository.getLanResById(lan, healthStatusKey);

                if (StringUtils.isNotEmpty(hostName)) {
                    metricName = hostName + " " + metricName;
                }

                // Columns: source name for the cluster, display name of the object,
                // "metric:result" text, localized status, start time and end time.
                item[0] = alarmThresholdUtil.getSourceName(clusterId);
                String displayName = alarmThresholdUtil.getDisplayName(clusterId, objectName, nodeList);
                item[1] = displayName;
                if (metricValueEnd.contains(objectName)) {
                    // replaceAll rewrites every occurrence of the raw object name in the result
                    // text with its display name, so the row shows the same name as column 1.
                    item[2] = metricName + ":" + metricValueEnd.replaceAll(objectName, displayName);
                } else {
                    item[2] = metricName + ":" + metricValueEnd;
                }
                item[3] = AlarmThresholdUtil.convertStatus(convertHealthCheckItemStatus(healthStatusValue), lan);
                item[4] = startTime;
                item[5] = endTime;
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Matching is exact and case-sensitive. An empty value and any other text both give null.
     */
    private HealthCheckItemStatus convertHealthCheckItemStatus(String healthStatusValue) {
        if (StringUtils.isEmpty(healthStatusValue)) {
            return null;
        }
        if (healthStatusValue.equals("Uncheck")) {
            return HealthCheckItemStatus.UNCHECK;
        }
        if (healthStatusValue.equals("Healthy")) {
            return HealthCheckItemStatus.HEALTHY;
        }
        if (healthStatusValue.equals("Unhealthy")) {
            return HealthCheckItemStatus.UNHEALTHY;
        }
        if (healthStatusValue.equals("Inprogress")) {
            return HealthCheckItemStatus.INPROGRESS;
        }
        return null;
    }

    /**
     * Keeps entities whose type and status both pass filterField; the relative order of the input
     * is preserved.
     */
    private List<HealthCheckEntity> filterqueryCondition(List<HealthCheckEntity> healthCheckEntities,
        HealthCheckQueryCondition queryCondition) {
        List<HealthCheckEntity> filteredEntity = new ArrayList<HealthCheckEntity>();
        for (HealthCheckEntity entity : healthCheckEntities) {
            if (filterField(queryCondition.getType(), entity.getHealthCheckType())
                && filterField(queryCondition.getStatus(), entity.getStatus())) {
                filteredEntity.add(entity);
            }
        }
        return filteredEntity;
    }

    private boolean filterField(String filterValue, String fieldValue) {
        // An empty or null filter accepts everything; otherwise the field must equal the filter
        // exactly, and a null field never matches a non-empty filter.
        if (StringUtils.isEmpty(filterValue)) {
            return true;
        }
        return StringUtils.equals(fieldValue, filterValue);
    }

    private List<HealthCheckEntity> createRunningCommandEntity(List<AbstactHealthCheckPersistCommand> commands) {
        // Returns null rather than an empty list for no running commands; getHealthCheckReports
        // checks for that before adding.
        if (CollectionUtils.isEmpty(commands)) {
            return null;
        }
        List<HealthCheckEntity> healthCheckEntities = new ArrayList<HealthCheckEntity>();
        for (AbstactHealthCheckPersistCommand c : commands) {
            // Only type, manual flag, object, report id, start time and status are filled in. End
            // time and progress keep whatever defaults the entity has.
            HealthCheckEntity runningEntity = new HealthCheckEntity();
            runningEntity.setHealthCheckType(c.healthCheckType.toString());
            runningEntity.setManual(c.manual);
            runningEntity.setObject(c.healthCheckObject);
            runningEntity.setReportId(c.getProfile().getId());
            runningEntity.setStartTime(c.startTime);
            runningEntity.setStatus(HealthCheckProgressStatus.INPROGRESS.toString());
            healthCheckEntities.add(runningEntity);
        }
        return healthCheckEntities;
    }

    private List<HealthCheckProfile> convertHealthEntity2Profiles(List<HealthCheckEntity> healthCheckEntities) {
        List<HealthCheckProfile> healthCheckReports = new ArrayList<HealthCheckProfile>();
        for (HealthCheckEntity entity : healthCheckEntities) {
            HealthCheckProfile healthCheckReport = new HealthCheckProfile();
            healthCheckReport.setReportId(entity.getReportId());
            healthCheckReport.setEndTime(entity.getEndTime());
            healthCheckReport.setManual(entity.getManual());
            healthCheckReport.setObject(entity.getObject());
            healthCheckReport.setProgress(entity.getProgress());
            healthCheckReport.setStartTime(entity.getStartTime());
            healthCheckReport.setStatus(convertHealthStatus(entity.getStatus()));
            // The stored type must equal an enum constant name exactly for valueOf to accept it.
            healthCheckReport.setType(HealthCheckType.valueOf(entity.getHealthCheckType()));
            healthCheckReports.add(healthCheckReport);
        }
        return healthCheckReports;
    }

    private HealthCheckProgressStatus convertHealthStatus(String status) {
        // Accepts both persisted labels and command outcome labels. For example, SUCCESS maps to
        // HEALTHY and FAILURE to UNHEALTHY. Any unlisted value is treated as HEALTHY.
        switch (status) {
            case "INPROGRESS":
                return HealthCheckProgressStatus.INPROGRESS;
            case "IN_PROGRESS":
                return HealthCheckProgressStatus.INPROGRESS;
            case "UNHEALTHY":
                return HealthCheckProgressStatus.UNHEALTHY;
            case "HEALTHY":
                return HealthCheckProgressStatus.HEALTHY;
            case "SUCCESS":
                return HealthCheckProgressStatus.HEALTHY;
            case "FAILURE":
                return HealthCheckProgressStatus.UNHEALTHY;
            case "PENDING":
                return HealthCheckProgressStatus.PENDING;
            default:
                return HealthCheckProgressStatus.HEALTHY;
        }
    }

    /**
     * update health check conf
     *
     * @param conf a health check conf
     */
    public long updateHealthCheckConf(HealthCheckConf conf) {
        // Return codes: 1 for success; -1 for a null conf, a missing persistence bean or a failed
        // write; -2 for invalid values; -3 when the update entity cannot be built; -10 when the
        // report file count update fails.
        if (null == conf) {
            LOG.error("_hc_ invalid parameters.");
            return -1;
        }

        if (!isValidData(conf)) {
            LOG.error("_hc_ health check conf is invalid");
            return -2;
        }

        LOG.info("_hc_ updateHealthCheckConf start, ready write conf to db, conf={}", conf.toString());

        // The entity is merged with the currently stored row id 1, so an update fails with -3 when
        // that row cannot be read.
        HealthCheckConfEntity confEntity = createHealthCheckConfUpdateData(conf);
        if (null == confEntity) {
            LOG.error("_hc_ create health check conf update data failed, conf={}", conf.toString());
            return -3;
        }

        /* add data to db */
        List<BaseEntity<HealthCheckConfEntity>> healthCheckConfList = new ArrayList<BaseEntity<HealthCheckConfEntity>>();
        healthCheckConfList.add(confEntity);
        if (null == dataPersist) {
            LOG.error("_hc_ dataPersist=null !");
            return -1;
        }

        // The timer receives the new conf only after the write succeeds. isValidData guarantees
        // the switch is ON or OFF, so exactly one of stop or start runs.
        if (dataPersist.addOrUpdate(healthCheckConfList)) {
            LOG.info("_hc_ getHealthCheckConf write db success");

            // swtich modify, must restart timer service
            healthCheckTimingService.setHealthCheckConf(conf);
            if ("OFF".equals(conf.getCheckSwitch())) {
                LOG.info("_hc_ stop health check timing service by update conf");
                healthCheckTimingService.stop();
            }
            if ("ON".equals(conf.getCheckSwitch())) {
                LOG.info("_hc_ start health check timing service by update conf");
                healthCheckTimingService.start();
            }

            // A failure here returns -10 even though the conf is already stored and the timer
            // already changed.
            HealthCheckReportManager reportManager = new HealthCheckReportManager();
            int updateRet = reportManager.updateHealthCheckReportsFileCnt(conf.getMaxFileNum());
            if (0 != updateRet) {
                LOG.error("update health check report file cnt failed.");
                return -10;
            }

            return 1;
        }
        LOG.info("_hc_ getHealthCheckConf write db failed");
        return -1;
    }

    private void addHealthHistory(Command c) {
        // At 1000 entries, index 0 is removed before appending, so the size stays 1000 and the
        // oldest command is lost.
        if (commandHistory.size() >= MAX_STORE_HISTORY_NUM) {
            LOG.info("Healthcheck store command size is big than max size {}, remove oldest", MAX_STORE_HISTORY_NUM);
            commandHistory.remove(0);
        }
        commandHistory.add(c);
    }

    /**
     * create HealthCheckConfEntity for update
     *
     * @param newConf a new conf
     * @return a HealthCheckConfEntity entity
     */
    private HealthCheckConfEntity createHealthCheckConfUpdateData(HealthCheckConf newConf) {
        // Builds row id 1 from the switch and interval of the new conf plus the stored schedule.
        // Only the fields for the chosen interval are overwritten.
        HealthCheckConf oldConf = getHealthCheckConf();
        if (null == oldConf) {
            LOG.error("_hc_ not find conf info  when update.");
            return null;
        }
        /* build data */
        HealthCheckConfEntity confEntity = new HealthCheckConfEntity();

        confEntity.setId(1); // only one record in table, id = 1
        confEntity.setCheckSwitch(newConf.getCheckSwitch());
        confEntity.setCheckInterval(newConf.getCheckInterval());
        // copy old value
        confEntity.setCheckStartTimeDaily(oldConf.getCheckStartTimeDaily());
        confEntity.setCheckStartTimeWeekly(oldConf.getCheckStartTimeWeekly());
        confEntity.setCheckStartTimeMonthly(oldConf.getCheckStartTimeMonthly());
        confEntity.setCheckStartWeek(oldConf.getCheckStartWeek());
        confEntity.setCheckStartDay(oldConf.getCheckStartDay());

        // update one new value
        if ("Daily".equals(newConf.getCheckInterval())) {
            confEntity.setCheckStartTimeDaily(newConf.getCheckStartTimeDaily());
        } else if ("Weekly".equals(newConf.getCheckInterval())) {
            confEntity.setCheckStartTimeWeekly(newConf.getCheckStartTimeWeekly());
            confEntity.setCheckStartWeek(newConf.getCheckStartWeek());
        } else if ("Monthly".equals(newConf.getCheckInterval())) {
            confEntity.setCheckStartTimeMonthly(newConf.getCheckStartTimeMonthly());
            confEntity.setCheckStartDay(newConf.getCheckStartDay());
        } else {
            LOG.error("_hc_ invalid health check conf interval={} when update", newConf.getCheckInterval());
            return null;
        }

        // Integer.MAX_VALUE keeps the old max file number
        if (newConf.getMaxFileNum() == Integer.MAX_VALUE) {
            confEntity.setMaxFileCnt(oldConf.getMaxFileNum());
        } else {
            confEntity.setMaxFileCnt(newConf.getMaxFileNum());
        }

        return confEntity;
    }

    /**
     * check conf value isvalid or not
     * 
     * @param conf the new conf
     */
    private boolean isValidData(HealthCheckConf conf) {
        // Checks: switch ON or OFF; interval Daily, Weekly or Monthly; a non-empty start time for
        // that interval; weekday 0 to 6 for Weekly; day 0 to 31 for Monthly.
        if (!"ON".equals(conf.getCheckSwitch()) && !"OFF".equals(conf.getCheckSwitch())) {
            return false;
        }
        if (!"Daily".equals(conf.getCheckInterval()) && !"Weekly".equals(conf.getCheckInterval())
            && !"Monthly".equals(conf.getCheckInterval())) {
            return false;
        }
        if ("Daily".equals(conf.getCheckInterval())
            && (null == conf.getCheckStartTimeDaily() || conf.getCheckStartTimeDaily().length() <= 0)) {
            return false;
        }
        if ("Weekly".equals(conf.getCheckInterval())) {
            if (null == conf.getCheckStartTimeWeekly() || conf.getCheckStartTimeWeekly().length() <= 0) {
                return false;
            }
            if (conf.getCheckStartWeek() < 0 || conf.getCheckStartWeek() > 6) {
                return false;
            }

        }
        if ("Monthly".equals(conf.getCheckInterval())) {
            if (null == conf.getCheckStartTimeMonthly() || conf.getCheckStartTimeMonthly().length() <= 0) {
                return false;
            }
            if (conf.getCheckStartDay() < 0 || conf.getCheckStartDay() > 31) {
                return false;
            }
        }

        // The file count must lie in 1 to the handler's limit, or be exactly Integer.MAX_VALUE,
        // which means keep the stored count. With a limit of 50, the values 0 and 51 fail, while
        // 50 and Integer.MAX_VALUE pass.
        int maxReportFileCnt = HealthCheckHistoryReportFileResourceHandler.getInstance().getMaxReportFileCntLimit();
        if (conf.getMaxFileNum() <= 0 || conf.getMaxFileNum() > maxReportFileCnt) {
            if (conf.getMaxFileNum() == Integer.MAX_VALUE) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * start timing service after application started
     */
    @PostConstruct
    public void startTimingService() {
        // Replaces the instance created at field initialisation with a fresh one bound to this
        // manager and starts it. Later conf updates go to this new instance.
        LOG.info("_hc_ start timing service post HealthCheckManager construct");
        healthCheckTimingService = new HealthCheckTimingService(this);
        healthCheckTimingService.start();
    }

    /**
     * get cluster by id
     *
     * @param clusterId cluster id
     * @return cluster bean
     */
    public Cluster getClusterById(int clusterId) {
        // Resolves the cluster through the cluster registry's handle for the id. The start methods
        // treat a null result as an unknown cluster.
        return clusters.getClusterHandleById(clusterId).getClusterInfo();
    }

    public ExportHealthCheckData getClusterHealthInfoByClusterId(final String language, int clusterId) {
        LOG.info("Get getClusterHealthInfoByClusterId is start.");
        // Picks the highest report id of type CLUSTER and renders that report with details.
        long maxReportId = healthCheckDao.retriveMaxReportIdByType(HealthCheckType.CLUSTER.toString());
        HealthCheckProfile healthCheckReport = getHealthCheckReport(language, maxReportId, true);
        return HealthCheckUtil.convert2HealthCheckReportData(healthCheckReport);
    }

    public ExportHealthCheckData getExportServiceHealthInfo(final String language, int clusterId, String serviceName) {
        // The newest report for the service is found by its name through the DAO, then rendered
        // with details.
        long maxReportId = healthCheckDao.retriveMaxReportIdByServiceName(serviceName);
        HealthCheckProfile healthCheckReport = getHealthCheckReport(language, maxReportId, true);
        return HealthCheckUtil.convert2HealthCheckReportData(healthCheckReport);
    }

    public ExportHealthCheckData getExportHostHealthInfo(final String language, List<Node> nodeList) {
        if (nodeList == null) {
            LOG.error("_hc_ export host health info is error,the input parameter is null.");
            return null;
        }
        // The lookup key is each node's IP prefixed by a space; for example, nodes A and B give "
        // A B". An empty list gives "".
        StringBuffer sb = new StringBuffer();
        for (Node node : nodeList) {
            sb.append(" ").append(node.getIpAddress());
        }
        long maxReportId = healthCheckDao.retriveMaxReportIdByServiceName(sb.toString());
        HealthCheckProfile healthCheckReport = getHealthCheckReport(language, maxReportId, true);
        return HealthCheckUtil.convert2HealthCheckReportData(healthCheckReport);
    }

    public long getClusterHealthInfo(int clusterId) {
        // Answers from the watcher-filled cache, returning the cached command's report id, or 0
        // when no finished cluster check is cached for the id.
        HealthCheckClusterCommand clusterCheckCommand = commandCache.getClusterCommand(clusterId);
        if (clusterCheckCommand == null) {
            LOG.error("Not has cluster health check {}", clusterId);
            return 0;
        }
        return clusterCheckCommand.getProfile().getId();
    }

    public long getServiceHealthInfo(int clusterId, String serviceName) throws JSONException {
        // Looked up by service name alone. The cluster id only appears in the log message when
        // nothing is cached.
        HealthCheckServiceExcuteCommand command = commandCache.getServiceCommand(serviceName);
        if (command == null) {
            LOG.error("Not service health check {}", clusterId);
            return 0;
        }
        return command.getProfile().getId();
    }

    public long getHostHealthInfo(String hostName) {
        // Returns 0 both when nothing is cached for the host and when the cached command is still
        // running.
        HealthCheckSingleHostExcuteCommand command = commandCache.getHostCommand(hostName);
        if (command == null || isCommandRuning(command)) {
            LOG.error("Not host health check {}", hostName);
            return 0;
        }
        return command.getProfile().getId();
    }

    /**
     * delete health check report. @param clusterId cluster id.
     * 
     * @param deleteFileNameList file name list to delete.
     */
    public List<String> deleteHealthCheckHistoryReports(int clusterId, List<String> deleteFileNameList) {
        // A negative cluster id or a null list returns null. Otherwise every name is attempted,
        // and the names whose delete returned non-zero are collected, so an empty list means full
        // success.
        if (clusterId >= 0 && null != deleteFileNameList) {

            List<String> failedDeleteFileList = new ArrayList<>();

            for (String fileName : deleteFileNameList) {
                int ret =
                    HealthCheckHistoryReportFileResourceHandler.getInstance().deleteHealthCheckReport(fileName);
                if (0 != ret) {
                    LOG.error("delete file={} failed.", fileName);
                    // 记录删除失败的文件名
                    failedDeleteFileList.add(fileName);
                }
            }
            String pathWithNameCh = String.format(Locale.ENGLISH, "%s%s%s",
                HealthCheckHistoryReportFileResourceHandler.getInstance().getReportBackupPath(), File.separator,
                "zh-cn");
            String pathWithNameEn = String.format(Locale.ENGLISH, "%s%s%s",
                HealthCheckHistoryReportFileResourceHandler.getInstance().getReportBackupPath(), File.separator,
                "en-us");

            // Both language directories under the backup path are synced after the loop, whether
            // or not any delete failed.
            HaUtil.syncFile(pathWithNameCh);
            HaUtil.syncFile(pathWithNameEn);

            return failedDeleteFileList;
        } else {
            LOG.error("invalid parameter, clusterId={}, deleteFileNameList={}.", clusterId, deleteFileNameList);
            return null;
        }
    }

    /**
     * here is an example: for cluster health check the origin file name: cluster_1540859064834.csv the full file name
     * for page showing: cluster_health_check_yyyy-MM-dd-HH-mm-ss_1540859064834.csv
     * 
     * @param fileName origin file name
     * @return full file name, or the origin file name if it does not match
     */
    private static String getFullReportFileName(String fileName) {
        // The base name drops directory and extension and must split into exactly two non-empty
        // underscore fields. "x.csv" and "a_b_1.csv" come back unchanged, and a non-numeric second
        // field makes Long.valueOf throw NumberFormatException. The result always ends in ".csv".
        final String fieldDelim = UNDERLINE;

        String reportName = FilenameUtils.getBaseName(fileName);
        if (reportName.contains(UNDERLINE)) {
            String[] fields = StringUtils.split(reportName, UNDERLINE);
            if (fields.length == 2) {
                Long timeStep = Long.valueOf(fields[1]);
                SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
                Calendar cal = Calendar.getInstance();
                TimeZone systemTimeZone = cal.getTimeZone();
                sdf.setTimeZone(systemTimeZone);
                sdf.setLenient(true);
                String reportTime = sdf.format(timeStep);
                return String.format(Locale.ENGLISH, "%s%s%s_%s.csv", fields[0],
                    UNDERLINE + HEALTH_CHECK_FILE_PREFIX + UNDERLINE, reportTime, fields[1]);
            }
        }
        return fileName;
    }

    /**
     * convert short report file names to full file names for page showing
     * 
     * @param shortFileNameList short report file name list
     * @return full name list
     */
    public static List<String> getFullReportFileNameList(List<String> shortFileNameList) {
        // Names are expanded one by one in input order; an empty or null list gives an empty list.
        List<String> fullNameList = new ArrayList<>();
        if (CollectionUtils.isEmpty(shortFileNameList)) {
            LOG.warn("short file name list is empty.");
            return fullNameList;
        }

        for (String shortFileName : shortFileNameList) {
            fullNameList.add(getFullReportFileName(shortFileName));
        }

        return fullNameList;
    }

    /**
     * Watches one command. While the command runs, the thread sleeps and polls; afterwards it
     * stops the query tool and files the finished command into the shared cache.
     */
    private static class RuningCheckCommandThread extends Thread {
        private AbstactHealthCheckPersistCommand command;
        private HealthCheckBeanQueryTool metricQueryTool;
        private HealthCheckCommandCache commandCache;
        /**
         * Polling interval in milliseconds between status checks.
         */
        private long sleepTime = 1000L;
        /**
         * stop ends polling early; isRunEnd is set last in run(). Both are volatile so other
         * threads see their changes.
         */
        private volatile boolean stop = false;
        private volatile boolean isRunEnd = false;

        public RuningCheckCommandThread(AbstactHealthCheckPersistCommand command, HealthCheckBeanQueryTool tool,
            HealthCheckCommandCache commandCache) {
            super("health_check_check");
            this.command = command;
            this.metricQueryTool = tool;
            this.commandCache = commandCache;
        }

        /**
         * run check thread
         */
        @Override
        public void run() {
            try {
                LOG.info("Helath check command begin to query check");
                // The loop leaves either when stop is set or when the command reaches a terminal
                // status. Both paths still stop the tool and fill the cache.
                while (!stop) {
                    if (isCommandRuning(this.command)) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            LOG.error("Check thread get interrupt, break", e);
                        }
                    } else {
                        LOG.info("Command run end {} {}", this.command, this.command.getCommandStatus());
                        break;
                    }
                }
                LOG.info("Health check command run end");
                stopQueryTool();
                LOG.info("Health check stop query tool");
                endClean();
                LOG.info("Health check clean, generate report");
            } catch (Exception e) {
                LOG.error("Exception in check command {}", command, e);
            }
            // Set even when cleanup threw, so isRunning turns false in every case.
            this.isRunEnd = true;
        }

        public AbstactHealthCheckPersistCommand getCommand() {
            return this.command;
        }

        public boolean isRunning() {
            return !this.isRunEnd;
        }

        /**
         * Only requests the end; the thread exits after its current sleep.
         */
        public void stopChecking() {
            this.stop = true;
        }

        private void stopQueryTool() {
            this.metricQueryTool.stop();
        }

        private void endClean() {
            // Cluster commands are cached together with their per-host and per-service
            // sub-commands. Service commands are cached by service name, and host-set commands by
            // each host. Other command types are not cached.
            int clusterId = this.command.getProfile().getClusterId();
            if (command instanceof HealthCheckClusterCommand) {
                HealthCheckClusterCommand tmp = (HealthCheckClusterCommand) this.command;
                this.commandCache.addClusterCommand(clusterId, tmp);
                for (Map.Entry<String, HealthCheckSingleHostExcuteCommand> entry : tmp.getHostsCommandList().entrySet()) {
                    this.commandCache.addHostCommand(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, HealthCheckServiceExcuteCommand> entry : tmp.getServiceCommandList().entrySet()) {
                    this.commandCache.addServiceCommand(entry.getKey(), entry.getValue());
                }
            } else if (command instanceof HealthCheckServiceExcuteCommand) {
                HealthCheckServiceExcuteCommand tmp = (HealthCheckServiceExcuteCommand) this.command;
                this.commandCache.addServiceCommand(tmp.getServiceName(), tmp);
            } else if (command instanceof HealthCheckHostsCommand) {
                HealthCheckHostsCommand tmp = (HealthCheckHostsCommand) this.command;
                Map<String, HealthCheckSingleHostExcuteCommand> hostCommands = tmp.getHostsCommandList();
                for (Map.Entry<String, HealthCheckSingleHostExcuteCommand> entry : hostCommands.entrySet()) {
                    this.commandCache.addHostCommand(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public static boolean isCommandRuning(Command command) {
        // Null counts as not running. SUCCESS, FAILURE, ABORTED, SKIPPED and SUCCESS_WITH_FLAW are
        // terminal; every other status, unknown ones included, counts as still running.
        if (command == null) {
            return false;
        }
        CommandProfile.CommandStatus status = command.getCommandStatus();
        switch (status) {
            case SUCCESS:
            case FAILURE:
            case ABORTED:
            case SKIPPED:
            case SUCCESS_WITH_FLAW:
                return false;
            default:
                return true;
        }
    }

}
