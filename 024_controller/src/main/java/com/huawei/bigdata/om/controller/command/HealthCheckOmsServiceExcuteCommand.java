/*
 * Runs the OMS-level health check and turns each finding into a bracketed "[title:
 * value\n_#_Health Status:status]" item. execute() does the quick checks inline: status-script HA
 * parsing, local process runtimes and per-cluster licenses. It then seeds Uncheck placeholders for
 * the account checks and starts CheckThread, which verifies node authentication on a thread pool,
 * queries ACS password expiry for listed users, checks the ommdba OS account on the OMS nodes and
 * waits for host metric results. Both threads write into the shared shellCheckMessages map and
 * clear the shared isHealthy flag on any unhealthy finding. execute() re-renders the step text
 * every 10 seconds until CheckThread sets isFinish, and init() must run first because it creates
 * the step and picks the metrics CheckThread waits for.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.collect.Sets;
import com.google.common.util.concurrent.AtomicDouble;
import com.huawei.bigdata.om.acs.api.model.security.acs.OrderEnum;
import com.huawei.bigdata.om.acs.api.model.security.acs.securitypolicy.QueryPwdPolicyDetailResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserRequest;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.model.security.acs.user.User;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.acs.AccountUtil;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckStatus;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Outcome;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckUtil;
import com.huawei.bigdata.om.controller.license.LicUseManager;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckAccountAndPwdTask;
import com.huawei.bigdata.om.controller.util.HealthCheckBeanQueryTool;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import omm.ha.com.HAComImpl;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each Spring lookup its own instance, so the per-run flags, maps and user
 * list below start fresh for every check and are not shared between runs.
 */
@Component
@Scope("prototype")
@Named("healthCheckOmsServiceExcuteCommand")
public class HealthCheckOmsServiceExcuteCommand extends HealthCheckClusterCommand {

    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckOmsServiceExcuteCommand.class);

    public static final String NODE_AGENT_HOME = EnvUtil.getNodeAgentHome();
    /**
     * Script run by checkOmsHa; its text output is parsed line by line and column by column with
     * the index constants below.
     */
    private static final String OMS_STATUS_SCRIPT_PATH = EnvUtil.getControllerHome() + "/sbin/status-oms.sh";
    /**
     * May be empty, in which case checkLocalProcessRunTime falls back to a fixed default install
     * path.
     */
    private static final String CONTROLLER_HOME_PATH = EnvUtil.getControllerHome();
    /**
     * Only user checked for password expiry when the ACS user listing fails or returns no list.
     */
    private static final String CHECK_USER_ADMIN = "admin";
    /**
     * OS user whose account and password expiry are checked on the active OMS node and, in double
     * HA mode, on the standby one too.
     */
    private static final String CHECK_USER_OMMDBA = "ommdba";
    private static final String OMS_SERVICE_NAME = "OMS";
    private static final String OMS_HA_TYPE_DOUBLE = "double";
    /**
     * Positional arguments to ListUserRequest in createFIUserPwdExpiredTimeMessage, passed through
     * as given.
     */
    private static final String OMS_GET_USER_TYPE_HUMAN_AND_MACHINE = "0";
    private static final String OMS_GET_USER_NOT_DEFALT_USER = "1";
    /**
     * Return codes that may appear as the first '@'-separated part of a node's account check
     * detail; getDescripByRetCode maps codes 1 to 4 to message ids 0032 to 0035.
     */
    private static final String OMS_CHECK_ACCOUNT_AND_PWD_RET_INVALID_PATAMETER = "1";
    private static final String OMS_CHECK_ACCOUNT_AND_PWD_RET_TOOL_NOT_FOUND = "2";
    private static final String OMS_CHECK_ACCOUNT_AND_PWD_RET_CHECK_ACCOUNT_FAILED = "3";
    private static final String OMS_CHECK_ACCOUNT_AND_PWD_RET_CHECK_PWD_FAILED = "4";

    /**
     * Only one page is requested, starting at offset 0, so at most this many users are checked for
     * password expiry.
     */
    private static final int OMS_GET_USER_LIST_SIZE = 1000;
    /**
     * Index of the active node's HA line in the status output; checkOmsHa also rejects output with
     * fewer lines than this value.
     */
    private static final int OMS_SCRIPT_OUTPUT_LINE_INDEX_FOR_DOUBLE_FIRSTLINE = 4;
    /**
     * First resource line in single HA mode; in double mode the standby HA line occupies index 5
     * and checkOmsHa starts one line later, at 8.
     */
    private static final int OMS_SCRIPT_OUTPUT_LINE_INDEX_FOR_SINGLE_OTHER_FIRSTLINE = 7;
    /**
     * Column indexes count the whitespace-separated fields of one status line after empty fields
     * are dropped. Column 1 holds the host name on HA lines and the resource name on resource
     * lines, so two constants share the value 1.
     */
    private static final int OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_NODENAME = 0;
    private static final int OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_HOSTNAME = 1;
    private static final int OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_RESNAME = 1;
    private static final int OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_HAACTIVE = 5;
    private static final int OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_ALLRESOK = 6;
    private static final int OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_RESSTATUS = 2;
    private static final int OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_HASTATUS = 3;
    /**
     * Value of haMode that means an active/standby pair; the standby OMS node is then included in
     * the ommdba placeholder and check.
     */
    private static final int HA_DOUBLE_MODE = 1;
    /**
     * Runtime script result meaning the process is not running; other non-positive values are
     * reported as a generic runtime failure.
     */
    private static final int NOT_RUNNING_CODE = -1;

    /**
     * Joins the cluster name and the metric id in license item titles.
     */
    private static final String SPECIAL_SPLIT = "/";
    /**
     * Runtime threshold in seconds (30 minutes): a process that has run for less is reported
     * Unhealthy, and parseProcessRuntime picks its message by this value and ONE_HOUR_TIME.
     */
    private static final int COMPARE_TIME = 1800;
    private static final int ONE_HOUR_TIME = 3600;
    /**
     * Expiry format of the OS user check output, parsed with Locale.US: month abbreviation,
     * two-digit day, four-digit year.
     */
    private static final String OS_USER_FORMAT_DATE_MMM = "MMM dd, yyyy";

    /**
     * Remaining-days thresholds: under one second counts as already expired and up to 15 days
     * inclusive as about to expire; both are reported Unhealthy.
     */
    private static final double MIN_DAYS_FOR_IS_ABOUT_EXPIRE = 1.0 / 86400; // 0.00001157407 1 second
    private static final double MAX_DAYS_FOR_IS_ABOUT_EXPIRE = 15; // 15 days

    /**
     * Starts true and is only ever set to false, by both the execute thread and CheckThread;
     * fillEndMessage turns it into the step's FAILURE or SUCCESS.
     */
    private volatile boolean isHealthy = true;
    /**
     * Set by CheckThread when it ends, normally or by exception; execute() polls it to stop its
     * refresh loop.
     */
    private volatile boolean isFinish = false;

    /**
     * Time budget in milliseconds for CheckThread, measured from the thread's start, so time spent
     * on the auth and account checks counts against the metric wait.
     */
    long handRspMaxTime;
    /**
     * Host metrics collected by the OMS role that init() selected; CheckThread waits for them and
     * both message builders report only these.
     */
    protected Set<String> needGetResultMetricNames = Sets.newConcurrentHashSet();
    protected SimpleTask healthCheckStep;
    /**
     * Filled from the HA lines, column 0 to column 1, so later resource lines, which carry only
     * the node name, can be shown by host name; the HA lines must therefore be parsed first.
     */
    private Map<String, String> nodeNameToHostNameMap = new ConcurrentHashMap<>();
    /**
     * Check key to rendered item text. Placeholders are overwritten under the same key when the
     * real result arrives; a ConcurrentHashMap keeps no order, so items appear in unspecified
     * order.
     */
    private Map<String, String> shellCheckMessages = new ConcurrentHashMap<>();

    @Autowired
    private NodeSetupServiceImpl nodeSetupImpl;
    @Autowired
    private LicUseManager licUseManager;

    @Autowired
    private ClusterResource clusterResource;

    @Autowired
    private ClusterUtil util;

    @Inject
    private Clusters clsHandles;

    @Inject
    private CheckAccountAndPwdTask checkAccountAndPwdTask;

    /**
     * Filled by createFIUserPwdExpiredTimeMessage on the execute thread before CheckThread starts,
     * then read by checkUserPwdExpiredTime on CheckThread.
     */
    private List<String> checkUserList = new ArrayList<>();
    /**
     * Snapshot of managed nodes taken at construction; its size is the total used in the
     * statistics lines of the summary.
     */
    private List<ManagedNode> nodeList;

    /**
     * Stays 0, single mode, if the HA status query in init() fails.
     */
    private int haMode = 0;

    /**
     * Pool size for the parallel auth checks; 50 when the property is unset.
     */
    @Value("${controller.healthcheck.oms.nodeauth.threadpoolsize:50}")
    private int nodeAuthExecThreadPoolSize = 50;

    /**
     * Host name to auth result, written concurrently by pool threads in checkNodeAuth; a missing
     * key means that host has not finished yet.
     */
    private Map<String, HealthCheckStatus> hostAuthResult = new ConcurrentHashMap<>();
    private HealthCheckBeanQueryTool queryMetricTool;

    /**
     * Summary text rebuilt on each refresh and at the end, read through getCombineMessage.
     */
    private String combineMessage = "";
    /**
     * Progress percentage: 5 until CheckThread starts, reset to 0, raised to at most 90 during the
     * auth checks and set to 100 when execute() finishes.
     */
    private AtomicDouble finishRatio = new AtomicDouble(5);

    /**
     * Takes one snapshot of all managed nodes; checks that need current node data call
     * ManagedNode.getAllNodes() again later.
     */
    public HealthCheckOmsServiceExcuteCommand(Cluster cluster, HealthCheckBeanQueryTool queryMetricTool,
                                              HealthCheckType healthCheckType) {
        super(cluster, queryMetricTool, healthCheckType, true);
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        nodeList = new ArrayList<>(managedNodes);
        this.queryMetricTool = queryMetricTool;
        this.healthCheckType = healthCheckType;
        healthCheckCommandType = HealthCheckType.OMS;
    }

    /**
     * Runs after injection and before execute(): registers the single step, uses -1 for the
     * cluster id and object name, reads the time budget, asks the HA service for the mode and
     * selects which host metrics this check waits for.
     */
    @PostConstruct
    @Override
    public void init() {
        LOG.debug("OMS check begin to init.");
        healthCheckStep = new SimpleTask("OMS@-1");
        addStep(healthCheckStep.getStep());
        getProfile().setClusterId(-1);
        healthCheckObject = "OMS@-1";
        handRspMaxTime = HealthCheckUtil.getHealthCheckMaxTime(OMS_SERVICE_NAME);

        // A failed HA query is only logged, so haMode keeps 0 and the standby OMS node is left out
        // of the ommdba checks.
        HAComImpl haComImpl = new HAComImpl(OMSUtil.getHaIp(), 20013);
        try {
            haMode = haComImpl.getHAStatus().getMode();
        } catch (TException e) {
            LOG.error("get hamode failed, use default single mode.");
        }

        // Only metrics whose collect role is OMS and whose health-check type HealthCheckUtil
        // accepts are kept; an empty or null list leaves the set empty.
        List<Metric> metricList = HealthCheckUtil.getServiceMetricList(-1, "Host");
        if (CollectionUtils.isNotEmpty(metricList)) {
            for (Metric metric : metricList) {
                if (StringUtils.equals(metric.getCollectRole(), OMS_SERVICE_NAME) &&
                        HealthCheckUtil.isNeedHealthCheckMetric(metric.getHealthCheckType())) {
                    needGetResultMetricNames.add(metric.getName());
                    LOG.info("OMS check need metric {}", metric.getName());
                }
            }
        }
    }

    /**
     * Drives the whole run on the calling thread, renaming it for the duration and restoring the
     * name in finally; start and end times are recorded even if a check throws.
     */
    @Override
    public void execute() {
        String orgThreadName = Thread.currentThread().getName();
        startTime = System.currentTimeMillis();

        try {
            LOG.trace("Begin to exec OMS check.");
            Thread.currentThread().setName("OMS_healthcheck");
            fillStartMessages();

            // The quick checks run before CheckThread starts, so their results are already present
            // in the first progress update.
            String omsCheckResult = checkOmsHa();
            shellCheckMessages.put("RESID_OM_HEALTHCHECK_OMS_METRIC_001", omsCheckResult);
            String localProcesRuntime = checkLocalProcessRunTime();
            shellCheckMessages.put("local processes runtime", localProcesRuntime);

            // License checks are skipped for cloud deployments; otherwise each cluster gets its
            // own key, the cluster name directly followed by "License Deadline".
            if (!EnvUtil.getIsCloudDepoly()) {
                for (ClusterHandle clusterHandle : clsHandles.getClusters()) {
                    int clusterId = clusterHandle.getManagedCluster().getId();
                    String clusterName = clusterHandle.getManagedCluster().getName();
                    String checkLicenseExpire = checkLicenseExpire(clusterId, clusterName);
                    shellCheckMessages.put(clusterName + "License Deadline", checkLicenseExpire);
                }
            }


            // Uncheck placeholders make these items visible before CheckThread replaces them under
            // the same keys; this first call also fills checkUserList, which CheckThread reads, so
            // it must come before start().
            String userPwdExpiredTimeResult = createFIUserPwdExpiredTimeMessage(HealthCheckStatus.Uncheck.toString(), "");
            shellCheckMessages.put("User password expired time", userPwdExpiredTimeResult);
            String ommdbaAccountAndPwdResult =
                    createOSOmmdbaUserAccountAndPwdMessage(HealthCheckStatus.Uncheck.toString(), "");
            shellCheckMessages.put("Ommdba account and pwd check", ommdbaAccountAndPwdResult);

            CheckThread checkThead = new CheckThread();
            checkThead.start();

            // Refreshes the step text and summary every 10 seconds at a fixed 10 percent; an
            // interrupt marks the run unhealthy and stops waiting, even though CheckThread may
            // still be running.
            while (!isFinish) {
                fillUpdateMessage(createShowMessage(false), 10);
                combineMessage = createCombineMessage();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    LOG.error("Regular get health check data is interupted.");
                    isHealthy = false;
                    break;
                }
            }
            // The final render passes true so any selected metric still Uncheck is reported
            // Unhealthy with a query-failed message.
            detailStepInfo = createShowMessage(true);
            fillEndMessage(detailStepInfo, 100);
            combineMessage = createCombineMessage();
            finishRatio.set(100.0);
        } finally {
            Thread.currentThread().setName(orgThreadName);
            endTime = System.currentTimeMillis();
        }
    }

    private String checkOmsHa() {
        StringBuffer sb = new StringBuffer("");

        int omsOtherHaFirstLineIndex = HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTPUT_LINE_INDEX_FOR_SINGLE_OTHER_FIRSTLINE;

        String cmdOutput = ShellUtil.getLocalResult(OMS_STATUS_SCRIPT_PATH);
        if (StringUtils.isEmpty(cmdOutput)) {
            LOG.error("Execute shell command failed, get command output is empty.");
            isHealthy = false;
            sb.append(createCheckMsg(
                    "RESID_OM_HEALTHCHECK_OMS_METRIC_001",
                    "RESID_OM_HEALTHCHECK_OMS_RESULT_001",
                    HealthCheckStatus.Unhealthy.toString()
            ));
            return sb.toString();
        }

        // Splits on the platform line separator, defaulting to "\n" when the property is unset.
        String lineSeparator = System.getProperty("line.separator", "\n");
        String[] lineList = cmdOutput.split(lineSeparator);
        if (null == lineList || lineList.length < HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTPUT_LINE_INDEX_FOR_DOUBLE_FIRSTLINE) {
            LOG.error("Execute status command output is invalid, line cnt less than 4.");
            isHealthy = false;
            sb.append(createCheckMsg(
                    "RESID_OM_HEALTHCHECK_OMS_METRIC_001",
                    "RESID_OM_HEALTHCHECK_OMS_RESULT_002",
                    HealthCheckStatus.Unhealthy.toString()
            ));
            return sb.toString();
        }

        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        List<ManagedNode> allNodes = new ArrayList<>(managedNodes);
        // The host name shown for the HA line comes from the managed node whose IP matches the
        // active OMS; if none matches, the name parsed from the line is used.
        ManagedNode activeOmsNode = getManageNodeById(OMSUtil.getActiveOMSNode().getHostIP(), allNodes);
        String omsHostName = (null == activeOmsNode) ? "" : activeOmsNode.getHostName();
        String firstOmsHaLine = constructOmsHaSingleLineCheckResult(lineList[4], "en-us", omsHostName);
        sb.append(firstOmsHaLine);

        // Double mode here is decided from the script output, independently of the haMode read in
        // init().
        if (HealthCheckOmsServiceExcuteCommand.OMS_HA_TYPE_DOUBLE.equalsIgnoreCase(lineList[1].trim())) {
            ManagedNode standyOmsNode = getManageNodeById(OMSUtil.getStandbyOMSNode().getHostIP(), allNodes);
            omsHostName = (null == standyOmsNode) ? "" : standyOmsNode.getHostName();
            String secondOmsHaLine = constructOmsHaSingleLineCheckResult(lineList[5], "en-us", omsHostName);
            sb.append(secondOmsHaLine);
            omsOtherHaFirstLineIndex++;
        }

        for (int index = omsOtherHaFirstLineIndex; index < lineList.length; index++) {
            String omsOtherLine = constructOmsOtherHaSingleLineCheckResult(lineList[index], "en-us");
            sb.append(omsOtherLine);
        }
        return sb.toString();
    }

    /**
     * Formats a runtime in seconds. Positive values under 1800 use 0025 with the raw seconds,
     * values over 3600 use 0003 with hours to two decimals (7200 gives "2", 5000 gives "1.39"),
     * and 1800 to 3600 inclusive use 0026. Non-positive values are error codes truncated to int:
     * -1 gives the not-running id 0024, and anything else, such as 0 or -0.5, gives 0023.
     */
    private String parseProcessRuntime(Double processRuntime, String lan) {
        String ret = "";
        if (processRuntime > 0.0) {
            if (processRuntime < COMPARE_TIME) {
                ret = LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_OMS_0025",
                        new Object[]{processRuntime});
            } else if (processRuntime > ONE_HOUR_TIME) {
                DecimalFormat df = new DecimalFormat("#.##");
                String runtime = df.format(processRuntime / ONE_HOUR_TIME);
                ret = LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_OMS_0003",
                        new Object[]{runtime});
            } else {
                ret = LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_OMS_0026",
                        new Object[]{processRuntime});
            }
        } else {
            int errCode = (int) (processRuntime.doubleValue());
            if (errCode == NOT_RUNNING_CODE) {
                ret = "RESID_OM_HEALTHCHECK_OMS_0024";
            } else {
                ret = "RESID_OM_HEALTHCHECK_OMS_0023";
            }
        }
        return ret;
    }

    /**
     * Healthy only at 1800 seconds or more, so error codes and a process restarted less than 30
     * minutes ago are both Unhealthy.
     */
    private boolean isProcessRuntimeHealthy(Double processRuntime) {
        return (processRuntime >= COMPARE_TIME);
    }

    /**
     * Checks every node from util.getAllNodes(0, false) against the local IP on a fixed pool of
     * nodeAuthExecThreadPoolSize threads. Each task records its host's result in hostAuthResult
     * before counting down the latch, so the latch count is the number of hosts still without a
     * result. If the IP lookup yields nothing, an Unhealthy item is stored but the checks still
     * run.
     */
    private void checkNodeAuth() {
        String omsIp = ShellUtil.getLocalResult("hostname -i").trim();
        LOG.info("Get active oms ip {}", omsIp);
        if (StringUtils.isEmpty(omsIp)) {
            StringBuffer sb = new StringBuffer("");
            LOG.error("get oms ip failed.");
            sb.append(createCheckMsg(
                    "RESID_OM_HEALTHCHECK_OMS_0020",
                    "RESID_OM_HEALTHCHECK_OMS_0007",
                    HealthCheckStatus.Unhealthy.toString()
            ));
            isHealthy = false;
            shellCheckMessages.put(" Authentication", sb.toString());
        }
        List<Node> allNodes = util.getAllNodes(0, false);
        // One latch count per node, so the wait below ends only when every submitted check has
        // counted down.
        CountDownLatch runEndLatch = new CountDownLatch(allNodes.size());
        ExecutorService nodeAuthExec = Executors.newFixedThreadPool(nodeAuthExecThreadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("oms_check_auth");
                return thread;
            }
        });

        for (Node node : allNodes) {
            // nodeSetupImpl.checkNodeAuth returning 0 means Healthy; any other code means
            // Unhealthy.
            nodeAuthExec.execute(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    int authRet = nodeSetupImpl.checkNodeAuth(node, omsIp);
                    if (authRet == 0) {
                        hostAuthResult.put(node.getHostName(), HealthCheckStatus.Healthy);
                    } else {
                        hostAuthResult.put(node.getHostName(), HealthCheckStatus.Unhealthy);
                    }
                    runEndLatch.countDown();
                    LOG.debug("Get host {} check result {} use {}", node.getHostName(), authRet, System.currentTimeMillis() - startTime);
                }
            });
        }

        try {
            // Every 5 seconds the partial auth message and progress are refreshed; for example, 40
            // of 100 hosts done gives 40, and progress is capped at 90 so it never reaches 100
            // before execute() finishes.
            while (!runEndLatch.await(5L, TimeUnit.SECONDS)) {
                LOG.info("Not end auth check , wait 5s current has {} to run", runEndLatch.getCount());

                updateAuthMessage(allNodes, hostAuthResult);
                int finishAuthCount = allNodes.size() - (int) runEndLatch.getCount();
                finishRatio.set(Math.min(90, finishAuthCount * 100.0 / allNodes.size()));
            }
            // One last refresh after the latch reaches zero, so the message includes the hosts
            // that finished during the final wait.
            updateAuthMessage(allNodes, hostAuthResult);
            int finishAuthCount = allNodes.size() - (int) runEndLatch.getCount();
            finishRatio.set(Math.min(90, finishAuthCount * 100.0 / allNodes.size()));
            LOG.info("End auth check");
        } catch (InterruptedException e) {
            LOG.error("Error in wait end, has {} to run", runEndLatch.getCount(), e);
        } finally {
            // shutdown() stops new submissions but lets tasks already queued run to the end; it
            // does not wait for them.
            nodeAuthExec.shutdown();
        }
    }

    /**
     * Rebuilds the whole auth text on each call, one item per host that already has a result, in
     * nodeList order, and replaces the " Authentication" entry. Any Unhealthy host clears
     * isHealthy. createCombineMessage skips this key and summarizes hostAuthResult instead.
     */
    private void updateAuthMessage(List<Node> nodeList, Map<String, HealthCheckStatus> checkResult) {
        StringBuilder sb = new StringBuilder();
        for (Node node : nodeList) {
            HealthCheckStatus checkStatus = checkResult.get(node.getHostName());
            if (checkStatus == null)
                continue;
            String statusMsg = "";
            if (checkStatus == HealthCheckStatus.Healthy) {
                statusMsg = "RESID_OM_HEALTHCHECK_OMS_0021";
            } else if (checkStatus == HealthCheckStatus.Unhealthy) {
                statusMsg = "RESID_OM_HEALTHCHECK_OMS_0022";
                isHealthy = false;
            }
            String title = String.format(Locale.ENGLISH, "%s@m@%s", node.getHostName(),
                    "RESID_OM_HEALTHCHECK_OMS_0017");
            sb.append(HealthCheckUtil.buildItemString(
                    title,
                    statusMsg,
                    checkStatus
            ));
        }
        shellCheckMessages.put(" Authentication", sb.toString());
    }

    /**
     * For each user in checkUserList, asks ACS for the password expiry time and turns the days
     * left into one item; users whose query returns null are left out. Runs on CheckThread and
     * replaces the placeholder built from the same list.
     */
    private String checkUserPwdExpiredTime() {
        StringBuilder sb = new StringBuilder("");
        Client acsClient = AccountUtil.getACSClient();
        QueryPwdPolicyDetailResponse pwdExpiredTimeRsp = null;
        double leftDays = 0;
        for (String userName : checkUserList) {
            pwdExpiredTimeRsp = acsClient.queryPasswordExpiredTime(userName);
            if (null == pwdExpiredTimeRsp) {
                LOG.error("checkUserPwdExpiredTime get pwdExpiredTimeRsp is null.");
                continue;
            }

            leftDays = getLeftDaysForExpiredTime(pwdExpiredTimeRsp.getPasswordExpiredTime());
            LOG.info("checkUserPwdExpiredTime userName={}, pwd expiredTime={}, leftDays={}.", userName, pwdExpiredTimeRsp.getPasswordExpiredTime(), leftDays);

            StringBuffer metricName = new StringBuffer(userName).append("@m@");
            StringBuffer checkResult = new StringBuffer("");
            StringBuffer metricValue = new StringBuffer("");
            buildPwdCheckMsg("en-us", leftDays, metricName, checkResult, metricValue);

            sb.append(createCheckMsg(metricName.toString(), checkResult.toString(), metricValue.toString()));
        }
        return sb.toString();
    }

    /**
     * Appends the metric id to the title and picks status and text by days left: below one second,
     * including -1 from a parse failure, is expired; up to 15 days is about to expire with the
     * rounded days shown; more is Healthy. For example, 0.5 days shows "0.5" as Unhealthy, while
     * "0" from ACS becomes Double.MAX_VALUE and is Healthy.
     */
    private void buildPwdCheckMsg(String lan, double leftDays, StringBuffer metricName, StringBuffer value, StringBuffer checkResult) {
        String showLeftDays = getShowLeftDays(leftDays);
        LOG.info("buildPwdCheckMsg showLeftDays={}, leftDays={}.", showLeftDays, leftDays);

        metricName.append("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0005");
        if (leftDays < MIN_DAYS_FOR_IS_ABOUT_EXPIRE) {
            isHealthy = false;
            checkResult.append(HealthCheckStatus.Unhealthy.toString());
            value.append("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0001");
        } else if (leftDays <= MAX_DAYS_FOR_IS_ABOUT_EXPIRE) {
            isHealthy = false;
            checkResult.append(HealthCheckStatus.Unhealthy.toString());
            value.append(LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0002",
                    new Object[]{showLeftDays}));
        } else {
            checkResult.append(HealthCheckStatus.Healthy.toString());
            value.append("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0003");
        }
    }

    // pwdExpiredTime e.g. 2019-02-01 11:12:13
    private double getLeftDaysForExpiredTime(String pwdExpiredTime) {
        // "0" means the password does not expire; Double.MAX_VALUE puts it above every threshold.
        if ("0".equals(pwdExpiredTime)) {
            return Double.MAX_VALUE;
        }

        // Returned on a parse failure, so an unreadable time counts as already expired.
        double leftDays = -1;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(pwdExpiredTime);
        } catch (ParseException e) {
            LOG.error("getLeftDaysForExpiredTime format parse failed, pwdExpiredTime={}.", pwdExpiredTime);
            return leftDays;
        }
        // The text is parsed in the JVM default time zone.
        return calculateDaysForNow(date);
    }

    /**
     * Signed days from now to the given date: the millisecond difference divided by 86,400,000, so
     * 36 hours ahead gives 1.5 and a past date gives a negative value.
     */
    private double calculateDaysForNow(Date d) {
        Calendar setCal = Calendar.getInstance();
        setCal.setTime(new Date());
        long curTime = setCal.getTimeInMillis();

        setCal.setTime(d);
        long expireTime = setCal.getTimeInMillis();
        return (expireTime - curTime) / 86400000.0;
    }


    /**
     * Runs the runtime script once for the controller main class and once for the Tomcat bootstrap
     * class and concatenates one item for each; both use 0002 as the error description.
     */
    private String checkLocalProcessRunTime() {
        StringBuffer sb = new StringBuffer("");
        String controllerHome = HealthCheckOmsServiceExcuteCommand.CONTROLLER_HOME_PATH;
        // An empty controller home falls back to a fixed default install path so the runtime
        // script can still be located.
        if (StringUtils.isEmpty(controllerHome)) {
            LOG.warn("env BIGDATA_HOME_PATH is empty.");
            controllerHome = "/opt/huawei/Bigdata/om-server/om";
        }

        String processRuntimeScriptPath = controllerHome + "/sbin/checkRuntimeByName.sh";
        String controllerRunTimeCmd = processRuntimeScriptPath + " com.huawei.bigdata.om.controller.bootstrap.ControllerService";
        String tomcatRumTimeCmd = processRuntimeScriptPath + " org.apache.catalina.startup.Bootstrap";

        String detail = parseLocalProcessRuntime(controllerRunTimeCmd, "RESID_OM_HEALTHCHECK_OMS_0001",
                "RESID_OM_HEALTHCHECK_OMS_0002", "en-us");
        sb.append(detail);
        detail = parseLocalProcessRuntime(tomcatRumTimeCmd, "RESID_OM_HEALTHCHECK_OMS_0004",
                "RESID_OM_HEALTHCHECK_OMS_0002", "en-us");

        sb.append(detail);
        return sb.toString();
    }

    /**
     * Runs cmd and expects its trimmed output to be seconds of runtime or a non-positive error
     * code. Empty output, an unparsable number or a runtime under 1800 seconds gives Unhealthy and
     * clears isHealthy; for example, "1200" gives 0025 for 1200 seconds and Unhealthy, and "-1"
     * gives the not-running id.
     */
    private String parseLocalProcessRuntime(String cmd, String metricName, String errorDescription, String lan) {
        String ret = "";
        String runtimeMsg = ShellUtil.getLocalResult(cmd).trim();
        if (StringUtils.isEmpty(runtimeMsg)) {
            ret = createCheckMsg(metricName, errorDescription, HealthCheckStatus.Unhealthy.toString());
            LOG.error("get local process runtime is failed.");
            isHealthy = false;
        } else {
            String detail = "";
            String result = HealthCheckStatus.Healthy.toString();
            try {
                Double resultInfo = Double.parseDouble(runtimeMsg);
                detail = parseProcessRuntime(resultInfo, lan);

                if (!isProcessRuntimeHealthy(resultInfo)) {
                    result = HealthCheckStatus.Unhealthy.toString();
                    isHealthy = false;
                }
            } catch (NumberFormatException e) {
                detail = errorDescription;
                result = HealthCheckStatus.Unhealthy.toString();
                isHealthy = false;
            }
            ret = createCheckMsg(metricName, detail, result);
        }
        return ret;
    }


    /**
     * With no license usage data, returns one Unhealthy item. Otherwise builds a single item in
     * createCheckMsg form whose value is one message id per license entry, concatenated without
     * separators: a positive EXPIRED value gives 0009, zero gives 0010, and a negative, missing or
     * non-numeric value gives 0007. Anything but all-positive makes the item Unhealthy; for
     * example, entries "3" and "0" give 0009 then 0010 and Unhealthy.
     */
    private String checkLicenseExpire(int clusterId, String clusterName) {
        StringBuffer sb = new StringBuffer("");
        boolean isLicenseExpireHealthy = true;
        List<Map<String, String>> licenseUseMaps = licUseManager.getLicenseUsedInfo(clusterId);
        if (CollectionUtils.isEmpty(licenseUseMaps)) {
            LOG.warn("license is not import or invalid.");
            isHealthy = false;
            sb.append(createCheckMsg(
                    clusterName + HealthCheckOmsServiceExcuteCommand.SPECIAL_SPLIT +
                            "RESID_OM_HEALTHCHECK_OMS_0008",
                    "RESID_OM_HEALTHCHECK_OMS_0006",
                    HealthCheckStatus.Unhealthy.toString()
            ));
            return sb.toString();
        }

        sb.append("[").append(clusterName + HealthCheckOmsServiceExcuteCommand.SPECIAL_SPLIT + "RESID_OM_HEALTHCHECK_OMS_0008" +
                ": ");

        for (Map<String, String> usedMap : licenseUseMaps) {
            try {
                int isExpird = Integer.valueOf(usedMap.get("EXPIRED"));
                if (isExpird > 0) {
                    sb.append("RESID_OM_HEALTHCHECK_OMS_0009");
                } else if (isExpird == 0) {
                    sb.append("RESID_OM_HEALTHCHECK_OMS_0010");
                    isLicenseExpireHealthy = false;
                } else {
                    sb.append("RESID_OM_HEALTHCHECK_OMS_0007");
                    isLicenseExpireHealthy = false;
                }
            } catch (Exception e) {
                LOG.error("license used map parse exception.");
                sb.append("RESID_OM_HEALTHCHECK_OMS_0007");
                isLicenseExpireHealthy = false;
            }
        }

        if (isLicenseExpireHealthy) {
            sb.append("\n_#_Health Status:").append(HealthCheckStatus.Healthy).append("]");
        } else {
            sb.append("\n_#_Health Status:").append(HealthCheckStatus.Unhealthy).append("]");
            isHealthy = false;
        }
        return sb.toString();
    }

    /**
     * Needs at least seven fields. Column 0 is recorded against column 1 the first time it is
     * seen, for later resource lines. The line is Unhealthy when column 5 is "NULL" or column 6 is
     * not "normal", case-insensitively. The title uses hostName, falling back to column 1 when
     * that is empty.
     */
    private String constructOmsHaSingleLineCheckResult(String line, String lan, String hostName) {
        String healthcheckStatus = HealthCheckStatus.Healthy.toString();

        List<String> fields = parseOmsStatusScriptOutputSingleLine(line);
        if (!nodeNameToHostNameMap.containsKey(fields.get(0))) {
            nodeNameToHostNameMap.put(fields.get(0), fields.get(1));
        }
        if (fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_HAACTIVE)
                .equalsIgnoreCase("NULL") ||
                !fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_ALLRESOK)
                        .equalsIgnoreCase("normal")) {
            healthcheckStatus = HealthCheckStatus.Unhealthy.toString();
            isHealthy = false;
        }

        if (StringUtils.isEmpty(hostName)) {
            hostName = fields.get(1);
            LOG.warn("hostname is null, and use cmd parse output, hostname={}", hostName);
        }

        StringBuffer metricName = new StringBuffer("")
                .append(hostName)
                .append("@m@")
                .append(HealthCheckOmsServiceExcuteCommand.OMS_SERVICE_NAME);
        StringBuffer metricValue = new StringBuffer("");
        if (healthcheckStatus.equals(HealthCheckStatus.Healthy.toString())) {
            metricValue.append("RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001");
        } else {
            metricValue.append("RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002");
        }

        return createCheckMsg(metricName.toString(), metricValue.toString(), healthcheckStatus);
    }

    /**
     * Needs at least four fields. Column 0 is resolved to a host name through
     * nodeNameToHostNameMap, falling back to the node name itself, and column 1 names the
     * resource. The line is Unhealthy when column 2 is "Abnormal", "Unknown" or "NULL", or column
     * 3 is not "normal", all case-insensitive; the Unhealthy text then carries both values.
     */
    private String constructOmsOtherHaSingleLineCheckResult(String line, String lan) {
        String healthcheckStatus = HealthCheckStatus.Healthy.toString();

        List<String> fields = parseOmsStatusScriptOutputSingleLine(line);
        String hostName = nodeNameToHostNameMap.get(fields.get(
                HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_NODENAME));
        if (StringUtils.isEmpty(hostName)) {
            hostName = fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_NODENAME);
        }
        if (fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_RESSTATUS)
                .equalsIgnoreCase("Abnormal") ||
                fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_RESSTATUS)
                        .equalsIgnoreCase("Unknown") ||
                fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_RESSTATUS)
                        .equalsIgnoreCase("NULL") ||
                !fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_HASTATUS)
                        .equalsIgnoreCase("normal")) {
            healthcheckStatus = HealthCheckStatus.Unhealthy.toString();
            isHealthy = false;
        }

        StringBuffer metricName = new StringBuffer("")
                .append(hostName)
                .append("@m@")
                .append(fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_RESNAME));
        StringBuffer metricValue = new StringBuffer("");
        if (healthcheckStatus.equals(HealthCheckStatus.Healthy.toString())) {
            metricValue.append("RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0001");
        } else {
            metricValue.append(LanguageRepository.packMessage(
                    "RESID_OM_HEALTHCHECK_CLUSTER_OMS_RESULT_TIP_0002",
                    new Object[]{
                            fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_RESSTATUS),
                            fields.get(HealthCheckOmsServiceExcuteCommand.OMS_SCRIPT_OUTOUT_COL_INDEX_FOR_HASTATUS),
                    }
            ));
        }
        return createCheckMsg(metricName.toString(), metricValue.toString(), healthcheckStatus);
    }

    /**
     * Splits on single spaces and drops blank pieces, so runs of spaces collapse: "a  b c" gives
     * [a, b, c]. Tabs and other whitespace do not separate fields.
     */
    private List<String> parseOmsStatusScriptOutputSingleLine(String line) {
        List<String> ret = new ArrayList<>();
        String[] fileds = line.split(" ");
        for (String filed : fileds) {
            if (!"".equals(filed.trim())) {
                ret.add(filed);
            }
        }
        return ret;
    }

    /**
     * Clears the step text and marks the command in progress.
     */
    protected void fillStartMessages() {
        healthCheckStep.setStartProgressInfoByCoveredWay("");
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    /**
     * Updates text and percentage without ending the step.
     */
    private void fillUpdateMessage(String stepProgressInfo, float percentage) {
        healthCheckStep.getStep().setStepProgressInfo(stepProgressInfo);
        healthCheckStep.getStep().getStepProgress().setPercentageOfCompletion(percentage);
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
    }

    /**
     * Ends the step as FAILURE if any check cleared isHealthy and SUCCESS otherwise, while the
     * command status is set to SUCCESS in both cases.
     */
    private void fillEndMessage(String stepProgressInfo, float percentage) {
        healthCheckStep.getStep().setStepProgressInfo(stepProgressInfo);
        healthCheckStep.getStep().getStepProgress().setPercentageOfCompletion(percentage);
        healthCheckStep.getStep().setEndTime(System.currentTimeMillis());
        if (!isHealthy) {
            healthCheckStep.getStep().setStepStatus(Step.StepStatus.FAILURE);
        } else {
            healthCheckStep.getStep().setStepStatus(Step.StepStatus.SUCCESS);
        }
        updateStatus(CommandProfile.CommandStatus.SUCCESS);
    }

    /**
     * Item format shared by every check: ("h1@m@OMS", "RESID_X", "Healthy") gives "[h1@m@OMS:
     * RESID_X\n_#_Health Status:Healthy]".
     */
    private String createCheckMsg(String metricName, String metricValue, String checkResult) {
        StringBuffer sb = new StringBuffer("");
        sb.append("[")
                .append(metricName).append(":").append(" ")
                .append(metricValue).append("\n")
                .append("_#_Health Status:")
                .append(checkResult).append("]");
        return sb.toString();
    }

    /**
     * Besides building Uncheck placeholders, fills checkUserList with every non-null user from one
     * ACS listing page, or with admin alone when the listing or its user list is null. With no ACS
     * client it returns a bare message id and leaves the list empty, so the later expiry check
     * reports no users. Each call appends to the list.
     */
    private String createFIUserPwdExpiredTimeMessage(String checkResult, String errorMsg) {
        StringBuilder sb = new StringBuilder("");
        Client acsClient = AccountUtil.getACSClient();
        if (null == acsClient) {
            LOG.error("invalid parameter.");
            return "RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0004";
        }

        ListUserRequest listUserRequest = new ListUserRequest(0,
                HealthCheckOmsServiceExcuteCommand.OMS_GET_USER_LIST_SIZE,
                HealthCheckOmsServiceExcuteCommand.OMS_GET_USER_TYPE_HUMAN_AND_MACHINE,
                HealthCheckOmsServiceExcuteCommand.OMS_GET_USER_NOT_DEFALT_USER);
        listUserRequest.setLan("en-us");
        listUserRequest.setFilter("");
        listUserRequest.setOrder(OrderEnum.DEFAULT);
        listUserRequest.setOrderBy("");

        ListUserResponse listUserRsp = acsClient.listUser(listUserRequest);
        if (null == listUserRsp || null == listUserRsp.getUsers()) {
            LOG.error("get user list failed and user default user only.");
            checkUserList.add(HealthCheckOmsServiceExcuteCommand.CHECK_USER_ADMIN);
        } else {
            LOG.info("get user list size={}.", listUserRsp.getUsers().size());
            for (User user : listUserRsp.getUsers()) {
                if (null == user) {
                    LOG.warn("user is null in user list");
                    continue;
                }

                checkUserList.add(user.getUserName());
            }
        }
        if (null == errorMsg) {
            errorMsg = "";
        }

        for (String userName : checkUserList) {
            String metricName = new StringBuilder().append(userName)
                    .append("@m@")
                    .append("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0005")
                    .toString();
            sb.append(createCheckMsg(metricName, errorMsg, checkResult));
        }

        return sb.toString();
    }

    /**
     * One item per non-null node, titled host@m@metricId; with an empty errorMsg the title gets a
     * space after the marker and the value is empty.
     */
    private String createNodeInitMessage(String metricId, String checkResult, String errorMsg, List<ManagedNode> nodeList) {
        StringBuffer sb = new StringBuffer("");
        for (ManagedNode node : nodeList) {
            if (null == node) {
                LOG.warn("node is null.");
                continue;
            }
            if (StringUtils.isEmpty(errorMsg)) {
                errorMsg = "";
                sb.append(createCheckMsg(node.getHostName() + "@m@ " + metricId, errorMsg,
                        checkResult));
            } else {
                sb.append(createCheckMsg(node.getHostName() + "@m@" + metricId,
                        errorMsg, checkResult));
            }
        }
        return sb.toString();
    }

    /**
     * Placeholder for the ommdba check on the active OMS node and, in double HA mode, the standby
     * one; a node not found by IP is null and createNodeInitMessage skips it.
     */
    private String createOSOmmdbaUserAccountAndPwdMessage(String checkResult, String errorMsg) {
        List<ManagedNode> omsNodes = new ArrayList<>();
        NodeIdentity activeNodeId = OMSUtil.getActiveOMSNode();
        ManagedNode activeNode = findNodeInList(nodeList, activeNodeId.getHostIP());
        omsNodes.add(activeNode);

        if (HA_DOUBLE_MODE == haMode) {
            NodeIdentity standyNodeId = OMSUtil.getStandbyOMSNode();
            ManagedNode standbyNode = findNodeInList(nodeList, standyNodeId.getHostIP());
            omsNodes.add(standbyNode);
        }

        return createNodeInitMessage("RESID_OM_HEALTHCHECK_OMS_0030", checkResult, errorMsg, omsNodes);
    }

    /**
     * Returns the first node whose IP equals ip, or null when none does.
     */
    private ManagedNode findNodeInList(List<ManagedNode> nodeList, String ip) {
        ManagedNode retNode = null;
        for (ManagedNode node : nodeList) {
            if (node.getHostIP().equals(ip)) {
                retNode = node;
                break;
            }
        }
        return retNode;
    }

    /**
     * Takes a fresh node snapshot, picks the active OMS node and, when haMode is double, the
     * standby one, and runs the ommdba check on them; an OMS IP with no matching node adds null,
     * which the report loop skips.
     */
    private String checkOmmdbaAccountAndPwd() {
        StringBuffer sb = new StringBuffer("");
        Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
        List<ManagedNode> managedNodeList = new ArrayList<>(managedNodes);
        List<ManagedNode> omsNodeList = new ArrayList<>();
        ManagedNode activeOmsNode = getManageNodeById(OMSUtil.getActiveOMSNode().getHostIP(), managedNodeList);
        omsNodeList.add(activeOmsNode);

        if (HealthCheckOmsServiceExcuteCommand.HA_DOUBLE_MODE == haMode) {
            ManagedNode standyOmsNode = getManageNodeById(OMSUtil.getStandbyOMSNode().getHostIP(), managedNodeList);
            omsNodeList.add(standyOmsNode);
        }

        checkAccountAndPwdForSingleUser(HealthCheckOmsServiceExcuteCommand.CHECK_USER_OMMDBA, omsNodeList, sb);

        return sb.toString();
    }

    /**
     * Null for an empty ip or no match; null entries are skipped and StringUtils.equals tolerates
     * a null host IP.
     */
    private ManagedNode getManageNodeById(String ip, List<ManagedNode> managedNodes) {
        if (StringUtils.isEmpty(ip)) {
            return null;
        }
        ManagedNode retNode = null;
        for (ManagedNode node : managedNodes) {
            if (null == node) {
                LOG.warn("node is null.");
                continue;
            }
            if (StringUtils.equals(node.getHostIP(), ip)) {
                retNode = node;
                break;
            }
        }
        return retNode;
    }

    /**
     * Runs checkAccountAndPwdTask synchronously for userName on the given nodes, then reads every
     * success and failure outcome. Each outcome's first node info name must look like
     * "node%%detail", and the detail is kept under the node name. Each node is then reported by
     * host name but looked up by node name: a missing detail or any exception gives Unhealthy
     * 0031, and "accountExpiry@passwordExpiry" is converted to days left and classified by
     * buildExpiredCheckMsg.
     */
    private void checkAccountAndPwdForSingleUser(String userName, List<ManagedNode> nodeList, StringBuffer sb) {
        Map<String, String> nodeMap = new HashMap<>();
        String metricDisplayNameEn = "RESID_OM_HEALTHCHECK_OMS_0029";
        if (userName.equalsIgnoreCase(HealthCheckOmsServiceExcuteCommand.CHECK_USER_OMMDBA)) {
            metricDisplayNameEn = "RESID_OM_HEALTHCHECK_OMS_0030";
        }

        try {
            checkAccountAndPwdTask.setUserName(userName);
            checkAccountAndPwdTask.execute(nodeList, getSetupProperties());

            StepExecutionProgress stepExecutionProgress = checkAccountAndPwdTask.getStep().getStepProgress();
            List<Outcome> outcomeTotalList = stepExecutionProgress.getSuccessDetails();
            List<Outcome> outcomeFailedList = stepExecutionProgress.getFailureDetails();
            if (CollectionUtils.isNotEmpty(outcomeFailedList)) {
                outcomeTotalList.addAll(outcomeFailedList);
            }
            for (Outcome outcome : outcomeTotalList) {
                String nodeInfo = outcome.getNodeInfos().get(0).getName();
                String[] infos = nodeInfo.split("%%");
                if (2 != infos.length) {
                    LOG.warn("checkAccountAndPwd get invalid info={}.", nodeInfo);
                    continue;
                }
                nodeMap.put(infos[0], infos[1]);
            }

            for (ManagedNode node : nodeList) {
                if (null == node) {
                    LOG.warn("node is null.");
                    continue;
                }
                StringBuffer metricNameEn = new StringBuffer(node.getHostName())
                        .append("@m@").append(metricDisplayNameEn);
                String expiredInfo = nodeMap.get(node.getName());
                if (StringUtils.isEmpty(expiredInfo)) {
                    LOG.warn("not find host={} in map.", node.getName());
                    isHealthy = false;
                    sb.append(createCheckMsg(
                            metricNameEn.toString(),
                            "RESID_OM_HEALTHCHECK_OMS_0031",
                            HealthCheckStatus.Unhealthy.toString()
                    ));
                    continue;
                }
                // A detail that does not split into exactly two parts is a failure. With three or
                // more parts whose first part lacks "password has expired", the first part is read
                // as a return code, so "3@x@y" gives 0034; anything else, such as a bare "3",
                // gives 0012.
                String[] expireds = expiredInfo.split("@");
                if (2 != expireds.length) {
                    LOG.warn("checkAccountAndPwd get invalid expired={} {}.", nodeMap.get(node.getHostName()), expiredInfo);
                    isHealthy = false;
                    if (expireds.length >= 2 && !expireds[0].contains(
                            "password has expired")) {
                        sb.append(createCheckMsg(
                                metricNameEn.toString(),
                                getDescripByRetCode(expireds[0], ""),
                                HealthCheckStatus.Unhealthy.toString()
                        ));
                    } else {
                        sb.append(createCheckMsg(
                                metricNameEn.toString(),
                                "RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0012",
                                HealthCheckStatus.Unhealthy.toString()
                        ));
                    }
                    continue;
                }

                // Each side becomes days left through getLeftDaysOfExpiredTimeForOsUser: "never"
                // is unlimited and an unreadable date is -1, which counts as expired.
                double accountLeft = getLeftDaysOfExpiredTimeForOsUser(expireds[0].trim());
                LOG.info("checkAccountAndPwdForSingleUser username={}, account expireds={}, accountLeft={}.",
                        userName, expireds[0].trim(), accountLeft);
                double pwdLeft = getLeftDaysOfExpiredTimeForOsUser(expireds[1].trim());
                LOG.info("checkAccountAndPwdForSingleUser username={}, pwd expireds={}, pwdLeft={}.",
                        userName, expireds[1].trim(), pwdLeft);

                StringBuffer checkResult = new StringBuffer("");
                StringBuffer metricValue = new StringBuffer("");
                buildExpiredCheckMsg("en-us", pwdLeft, accountLeft, metricNameEn, checkResult,
                        metricValue);
                sb.append(createCheckMsg(metricNameEn.toString(), metricValue.toString(), checkResult.toString()));
            }
        } catch (Exception e) {
            // An exception anywhere ends the loop and adds one Unhealthy item titled with the
            // metric id alone, without a host name.
            LOG.error("checkAccountAndPwdForSingleUser exceptin={}.", e);
            isHealthy = false;
            sb.append(createCheckMsg(
                    metricDisplayNameEn,
                    "RESID_OM_HEALTHCHECK_OMS_0031",
                    HealthCheckStatus.Unhealthy.toString()
            ));
        }
    }

    /**
     * Maps a trimmed return code to a message id: "1" to 0032, "2" to 0033, "3" to 0034, "4" to
     * 0035, and any other value to 0031.
     */
    private String getDescripByRetCode(String id, String lan) {
        String retString = "RESID_OM_HEALTHCHECK_OMS_0031";
        if (HealthCheckOmsServiceExcuteCommand.OMS_CHECK_ACCOUNT_AND_PWD_RET_INVALID_PATAMETER
                .equalsIgnoreCase(id.trim())) {
            retString = "RESID_OM_HEALTHCHECK_OMS_0032";
        }
        if (HealthCheckOmsServiceExcuteCommand.OMS_CHECK_ACCOUNT_AND_PWD_RET_TOOL_NOT_FOUND
                .equalsIgnoreCase(id.trim())) {
            retString = "RESID_OM_HEALTHCHECK_OMS_0033";
        }
        if (HealthCheckOmsServiceExcuteCommand.OMS_CHECK_ACCOUNT_AND_PWD_RET_CHECK_ACCOUNT_FAILED
                .equalsIgnoreCase(id.trim())) {
            retString = "RESID_OM_HEALTHCHECK_OMS_0034";
        }
        if (HealthCheckOmsServiceExcuteCommand.OMS_CHECK_ACCOUNT_AND_PWD_RET_CHECK_PWD_FAILED
                .equalsIgnoreCase(id.trim())) {
            retString = "RESID_OM_HEALTHCHECK_OMS_0035";
        }

        return retString;
    }

    /**
     * "never" in any case returns Double.MAX_VALUE. Other values are parsed as US-locale "MMM dd,
     * yyyy" to midnight of that day in the default time zone, so today's date already gives a
     * small negative value; unparsable text gives -1.
     */
    private double getLeftDaysOfExpiredTimeForOsUser(String expiredTime) {
        if (expiredTime.trim().equalsIgnoreCase("never")) {
            return Double.MAX_VALUE;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(HealthCheckOmsServiceExcuteCommand.OS_USER_FORMAT_DATE_MMM,
                Locale.US);
        Date deadlineDate = null;

        try {
            deadlineDate = dateFormat.parse(expiredTime.trim());
        } catch (Exception e) {
            LOG.warn("The invalid deadline is {}.", expiredTime);
            return -1;
        }

        return calculateDaysForNow(deadlineDate);
    }

    /**
     * Chooses status and text from password and account days left, testing the password first.
     * Both below one second gives 0006; password expired with account between one second and 15
     * days gives 0007 with the account days; password expired with account beyond 15 days gives
     * 0008; both between one second and 15 days gives 0009 with both values; password in that
     * range with account beyond 15 days gives 0010. Every other combination is reported Healthy
     * with 0011.
     */
    private void buildExpiredCheckMsg(String lan, double pwdLeftDays, double accountLeftDays, StringBuffer metricName,
                                      StringBuffer checkResult, StringBuffer value) {
        String pwdShowLeftDays = getShowLeftDays(pwdLeftDays);
        String accountShowLeftDays = getShowLeftDays(accountLeftDays);
        LOG.info("pwdShowLeftDays={} getShowLeftDays pwdLeftDays={}.", pwdShowLeftDays, pwdLeftDays);

        if (pwdLeftDays < HealthCheckOmsServiceExcuteCommand.MIN_DAYS_FOR_IS_ABOUT_EXPIRE && accountLeftDays <
                HealthCheckOmsServiceExcuteCommand.MIN_DAYS_FOR_IS_ABOUT_EXPIRE) {
            isHealthy = false;
            checkResult.append(HealthCheckStatus.Unhealthy.toString());
            value.append("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0006");
        } else if (pwdLeftDays < HealthCheckOmsServiceExcuteCommand.MIN_DAYS_FOR_IS_ABOUT_EXPIRE &&
                accountLeftDays >= HealthCheckOmsServiceExcuteCommand.MIN_DAYS_FOR_IS_ABOUT_EXPIRE &&
                accountLeftDays <= HealthCheckOmsServiceExcuteCommand.MAX_DAYS_FOR_IS_ABOUT_EXPIRE) {
            isHealthy = false;
            checkResult.append(HealthCheckStatus.Unhealthy.toString());
            value.append(LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0007",
                    new Object[]{accountShowLeftDays}));
        } else if (pwdLeftDays < HealthCheckOmsServiceExcuteCommand.MIN_DAYS_FOR_IS_ABOUT_EXPIRE &&
                accountLeftDays > HealthCheckOmsServiceExcuteCommand.MAX_DAYS_FOR_IS_ABOUT_EXPIRE) {
            isHealthy = false;
            checkResult.append(HealthCheckStatus.Unhealthy.toString());
            value.append("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0008");
        } else if (pwdLeftDays >= HealthCheckOmsServiceExcuteCommand.MIN_DAYS_FOR_IS_ABOUT_EXPIRE &&
                pwdLeftDays <= HealthCheckOmsServiceExcuteCommand.MAX_DAYS_FOR_IS_ABOUT_EXPIRE &&
                accountLeftDays >= HealthCheckOmsServiceExcuteCommand.MIN_DAYS_FOR_IS_ABOUT_EXPIRE &&
                accountLeftDays <= HealthCheckOmsServiceExcuteCommand.MAX_DAYS_FOR_IS_ABOUT_EXPIRE) {
            isHealthy = false;
            checkResult.append(HealthCheckStatus.Unhealthy.toString());
            value.append(LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0009", new Object[]{pwdShowLeftDays, accountShowLeftDays}));
        } else if (pwdLeftDays >= HealthCheckOmsServiceExcuteCommand.MIN_DAYS_FOR_IS_ABOUT_EXPIRE &&
                pwdLeftDays <= HealthCheckOmsServiceExcuteCommand.MAX_DAYS_FOR_IS_ABOUT_EXPIRE &&
                accountLeftDays > HealthCheckOmsServiceExcuteCommand.MAX_DAYS_FOR_IS_ABOUT_EXPIRE) {
            isHealthy = false;
            checkResult.append(HealthCheckStatus.Unhealthy.toString());
            value.append(LanguageRepository.packMessage("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0010", new Object[]{pwdShowLeftDays}));
        } else {
            checkResult.append(HealthCheckStatus.Healthy.toString());
            value.append("RESID_OM_HEALTHCHECK_OMS_USER_CHECK_0011");
        }
    }

    /**
     * Rounds half up to one decimal and drops a trailing ".0" for display: 2.46 gives "2.5" and
     * 3.04 gives "3".
     */
    private String getShowLeftDays(double leftDays) {
        BigDecimal bg = new BigDecimal(leftDays);
        leftDays = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

        String retDays = String.valueOf(leftDays);
        if (retDays.endsWith(".0")) {
            return retDays.substring(0, retDays.indexOf(".0"));
        }
        return retDays;
    }

    /**
     * Builds the summary: an auth statistics line from hostAuthResult against the total node
     * count, then one statistics line per selected metric from each host's bean status, then every
     * shell message except the auth one. A selected metric with no host result still gets an empty
     * status map, so it still reaches buildStatMessage.
     */
    private String createCombineMessage() {
        StringBuilder sb = new StringBuilder();
        String authTitle = "RESID_OM_HEALTHCHECK_OMS_0020";
        sb.append(HealthCheckUtil.buildStatMessage(hostAuthResult, nodeList.size(), authTitle, ""));
        Map<String, Map<String, HealthCheckBean>> metricStat = new HashMap<>();
        for (String metricName : needGetResultMetricNames) {
            metricStat.put(metricName, new HashMap<String, HealthCheckBean>());
        }
        Map<String, ConcurrentHashMap<String, HealthCheckBean>> checkBeans = queryMetricTool.getAllHostCheckBeans();
        // Beans for metrics not selected in init() find no entry in metricStat and are ignored.
        for (Map.Entry<String, ConcurrentHashMap<String, HealthCheckBean>> entry : checkBeans.entrySet()) {
            String hostName = entry.getKey();
            for (Map.Entry<String, HealthCheckBean> e : entry.getValue().entrySet()) {
                String metricName = e.getKey();
                Map<String, HealthCheckBean> hostStat = metricStat.get(metricName);
                if (hostStat == null) {
                    continue;
                }
                hostStat.put(hostName, e.getValue());
            }
        }
        for (Map.Entry<String, Map<String, HealthCheckBean>> entry : metricStat.entrySet()) {
            String title = entry.getKey();
            Map<String, HealthCheckBean> hostMetricStat = entry.getValue();
            Map<String, HealthCheckStatus> status = new HashMap<>();
            for (Map.Entry<String, HealthCheckBean> hostStEntry : hostMetricStat.entrySet()) {
                status.put(hostStEntry.getKey(), hostStEntry.getValue().getCheckStatus());
            }
            sb.append(HealthCheckUtil.buildStatMessage(status, nodeList.size(), title, ""));
        }
        for (Map.Entry<String, String> entry : shellCheckMessages.entrySet()) {
            if (entry.getKey() != " Authentication") {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Builds the detailed step text: all shell messages first, then one item per host for each
     * selected metric, prefixed with the host name. With setNoQueryResultFail true, a bean still
     * Uncheck is set to Unhealthy with a query-failed message before rendering; beans that render
     * to null are skipped.
     */
    private String createShowMessage(boolean setNoQueryResultFail) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : shellCheckMessages.entrySet()) {
            sb.append(entry.getValue());
        }
        Map<String, ConcurrentHashMap<String, HealthCheckBean>> checkBeans = queryMetricTool.getAllHostCheckBeans();
        for (Map.Entry<String, ConcurrentHashMap<String, HealthCheckBean>> entry : checkBeans.entrySet()) {
            String hostName = entry.getKey();
            for (Map.Entry<String, HealthCheckBean> e : entry.getValue().entrySet()) {
                String metricName = e.getKey();
                if (!needGetResultMetricNames.contains(metricName)) {
                    continue;
                }
                HealthCheckBean omsBean = e.getValue();
                String metricResult = omsBean.changeToCheckItemMessageMap();
                if (setNoQueryResultFail && omsBean.getCheckStatus().equals(HealthCheckStatus.Uncheck)) {
                    omsBean.setCheckStatus(HealthCheckStatus.Unhealthy);
                    omsBean.setEmptyValueErrorMsg("RESID_OM_HEALTHCHECK_QUERY_METRIC_FAILED");
                    metricResult = omsBean.changeToCheckItemMessageMap();
                }

                if (metricResult == null) {
                    continue;
                }
                sb.append(HealthCheckUtil.addItemStringHead(metricResult, hostName));
            }
        }
        return sb.toString();
    }

    /**
     * Runs the slow checks in a fixed order: node auth, ACS password expiry, ommdba account, then
     * polling once a second until every host has reported the selected metrics or handRspMaxTime
     * has passed since this thread started. isFinish is set on every exit path, including
     * exceptions, so the refresh loop in execute() always ends.
     */
    private class CheckThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.currentThread().setName("oms_check_query");
                long startTime = System.currentTimeMillis();
                // Progress restarts at 0 as the auth phase begins.
                finishRatio.set(0.0);
                LOG.info("Oms health checkNodeAuth begin to deal");
                checkNodeAuth();
                LOG.info("Oms health checkNodeAuth end");

                String userAccount = checkUserPwdExpiredTime();
                shellCheckMessages.put("User password expired time", userAccount);
                LOG.info("Oms health checkUserPwdExpiredTime end");

                String ommdbaAccountAndPwd = checkOmmdbaAccountAndPwd();
                shellCheckMessages.put("Ommdba account and pwd check", ommdbaAccountAndPwd);
                LOG.info("Oms health checkOmmdbaAccountAndPwd end");

                LOG.info("Oms health wait for metric");
                // The sleep comes before the time check, so the wait can overrun the budget by up
                // to one second.
                while (!queryMetricTool.allhostMetricCheckEnd(needGetResultMetricNames)) {
                    Thread.sleep(1000L);
                    if (System.currentTimeMillis() - startTime > handRspMaxTime) {
                        LOG.info("Oms query metric timeout");
                        break;
                    }
                }
                LOG.info("Oms health metric query end");
                isFinish = true;
            } catch (Exception e) {
                LOG.error("HealthCheckOmsService oms_check_query exception", e);
                isFinish = true;
            }
        }
    }

    /**
     * Latest summary text; empty until the first refresh in execute().
     */
    public String getCombineMessage() {
        return combineMessage;
    }

    /**
     * Current progress percentage as described at finishRatio.
     */
    public double getFinishRatio() {
        return finishRatio.get();
    }

    public void setClusterResource(ClusterResource clusterResource) {
        this.clusterResource = clusterResource;
    }
}
