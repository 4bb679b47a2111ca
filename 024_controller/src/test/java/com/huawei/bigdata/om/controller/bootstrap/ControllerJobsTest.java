package com.huawei.bigdata.om.controller.bootstrap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.acs.api.model.security.acs.user.ListUserResponse;
import com.huawei.bigdata.om.acs.api.service.IUserService;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.client.ClientException;
import com.huawei.bigdata.om.controller.api.common.alarms.Alarm;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.AlarmDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.alarms.bean.DefinitionsQueryCondition;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupRecord;
import com.huawei.bigdata.om.controller.api.common.backup.model.BackupTask;
import com.huawei.bigdata.om.controller.api.common.license.Response;
import com.huawei.bigdata.om.controller.api.common.data.ExportHealthCheckData;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckProfile;
import com.huawei.bigdata.om.controller.api.common.data.HealthCheckQueryCondition;
import com.huawei.bigdata.om.controller.api.common.data.HealthcheckRequestExData;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntity;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateEntityInfo;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResultItem;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResults;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchScope;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineDataBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.MetricDefinitionBean;
import com.huawei.bigdata.om.controller.api.common.monitor.ShieldAlarmInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPkg;
import com.huawei.bigdata.om.controller.api.common.patch.PackageInfo;
import com.huawei.bigdata.om.controller.api.common.patch.PackageResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskResult;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskState;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTypeEnum;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.AzQueryCondition;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.ces.CesAgentRequest;
import com.huawei.bigdata.om.controller.api.model.config.MonitorConfigurations;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.CommonSspResponse;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspClusterConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspServiceBasicConfiguration;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity.SspSupportedServices;
import com.huawei.bigdata.om.controller.api.service.provider.ApiBeanProvider;
import com.huawei.bigdata.om.controller.api.service.provider.SimpleTypeProvider;
import com.huawei.bigdata.om.controller.controllerupgrade.NodeAgentUpgradeRunner;
import com.zennorex.extern.pms.AlarmthresholdBean;
import com.zennorex.extern.pms.IPmsService;
import com.zennorex.fms.service.main.FmsModule;
import com.zennorex.pms.service.impl.PmsServer;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.lifecycle.SingletonResourceProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wcc.framework.AppProperties;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * The controller's packs and patches, backups, metrics, alarms and baselines, health checks, log
 * search, cluster-scoped groups, a refused setting, static service pools and its agent upgrade
 * runner, against the controller ControllerStartTest starts, through 018's client as the web
 * console calls them. A cluster of the tiny stack is created on the node 127.0.0.2 first, as
 * ControllerStartTest creates it (the calls need only the registered cluster, however far its
 * install gets), and deleted at the end.
 */
class ControllerJobsTest {

    private static final String NODE_IP = "127.0.0.2";

    /** The tiny stack's patch pack: its patch package, and its stack definition under components. */
    private static final String PATCH = "Tiny_Stack_1.0.0.1";

    @TempDir
    static Path keys;

    private static Client client;

    private static int clusterId;

    /** The account service the controller asks (OMS health check): a loopback stand-in. */
    private static Server acs;

    /** FMS (042's FmsModule) in a JVM of its own and the PMS (041's PmsServer) in this one, on free ports. */
    private static Process fms;

    private static PmsServer pms;

    /** Where the node's agent raises the alarm of the host's memory usage. */
    private static final String HOST_MEMORY_ALARM_LOCATION = "Host;Host;%;dev_mem_usage_rt;%";

    @BeforeAll
    static void start() throws Exception {
        ControllerStartTest.keys = keys;
        // no backup task of an earlier run (deleting one needs the backup plug-in)
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager",
            "manager", "manager"); Statement statement = connection.createStatement()) {
            statement.execute(new String(ControllerJobsTest.class.getResourceAsStream("/sql/controller-schema.sql")
                .readAllBytes(), StandardCharsets.UTF_8));
            statement.execute("set search_path to \"PUBLIC\"; truncate TBL_BACKUP_TASKINFO, TBL_BACKUP_CONFIGS,"
                + " TBL_BACKUP_RECORDS");
            // the patch pack's stack definition, installed as installing a pack installs it (its
            // pack row; the controller loads the packs' definitions when it starts)
            try (PreparedStatement insert = connection.prepareStatement("insert into OM_PACK (pack_id,"
                + " pack_display_name, pack_name, pack_status, pack_version) values (?, 'Tiny', ?, 'activated', '1.0.0.1')"
                + " on conflict do nothing")) {
                insert.setString(1, PATCH);
                insert.setString(2, PATCH);
                insert.execute();
            }
        }
        acs = startAcs();
        fms = startFms();
        pms = startPms();
        ControllerStartTest.start();
        client = ControllerStartTest.client();
        // an agent of an earlier run may have left the host memory alarm raised
        long stale = activeAlarm("12201", HOST_MEMORY_ALARM_LOCATION);
        if (stale > 0) {
            client.cleanAlarms(new ArrayList<>(Arrays.asList(stale)));
        }
        clusterId = createCluster();
    }

    @AfterAll
    static void stop() throws Exception {
        // the cluster deleted as the console does it (its node cleared, an agent the install started stopped)
        if (clusterId > 0) {
            long deleteId = client.deleteCluster(clusterId, "omm", "omm");
            for (int i = 0; i < 10 && deleteId <= 0; i++) {
                Thread.sleep(1000);
                deleteId = client.deleteCluster(clusterId, "omm", "omm");
            }
            if (deleteId > 0) {
                awaitCommand(deleteId);
            }
        }
        // an agent the install started and the delete did not stop (its pid as the agent package's install.sh writes it)
        Path agentPid = Path.of("/tmp/controller/node/packages/nodeagent/agent.pid");
        if (Files.exists(agentPid)) {
            ProcessHandle.of(Long.parseLong(Files.readString(agentPid).trim())).ifPresent(ProcessHandle::destroy);
        }
        // the backup plug-in container the backup started (its pid as sbin/start-backupplugin.sh writes it)
        Path pluginPid = Path.of("/tmp/controller/backupplugin/pid");
        if (Files.exists(pluginPid)) {
            ProcessHandle.of(Long.parseLong(Files.readString(pluginPid).trim())).ifPresent(ProcessHandle::destroy);
        }
        ControllerStartTest.stop();
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager",
            "manager", "manager"); PreparedStatement delete = connection.prepareStatement(
                "delete from \"PUBLIC\".OM_PACK where pack_name = ?")) {
            delete.setString(1, PATCH);
            delete.execute();
        }
        if (fms != null) {
            fms.destroy();
        }
        if (pms != null) {
            pms.stop();
        }
        if (acs != null) {
            acs.destroy();
        }
    }

    @Test
    void upgradeRunnerUpgradesTheSelectedRegisteredAgents() throws Exception {
        // a normal start does not run it: only the profile controller-upgrade-mode holds the bean
        assertTrue(ControllerService.ctx.getBeansOfType(NodeAgentUpgradeRunner.class).isEmpty());
        NodeAgentUpgradeRunner runner = ControllerService.ctx.getAutowireCapableBeanFactory()
            .createBean(NodeAgentUpgradeRunner.class);
        Path selected = keys.resolve("selected-nodes");
        Path output = keys.resolve("upgrade-result");
        System.setProperty(ControllerService.PROPERTY_UPGRADE_USER, "omm");
        System.setProperty(ControllerService.PROPERTY_UPGRADE_PASSWORD, "omm");
        System.setProperty(ControllerService.PROPERTY_UPGRADE_OUTPUT_FILE, output.toString());
        System.setProperty(ControllerService.PROPERTY_UPGRADE_OPERATION_TYPE, "upgrade");
        System.setProperty(ControllerService.PROPERTY_UPGRADE_SELECTED_NODE_FILE, selected.toString());
        try {
            // a node the cluster does not hold: nothing upgraded
            Files.writeString(selected, "127.0.0.9\n");
            runner.upgrade();
            assertEquals("", Files.readString(output));
            // the cluster's node: one result line for it
            Files.writeString(selected, NODE_IP + "\n");
            runner.upgrade();
            List<String> lines = Files.readAllLines(output);
            assertEquals(1, lines.size());
            assertTrue(lines.get(0).startsWith(NODE_IP + " "), lines.get(0));
        } finally {
            System.clearProperty(ControllerService.PROPERTY_UPGRADE_SELECTED_NODE_FILE);
        }
    }

    @Test
    void listsTheInstalledPacks() {
        // the stack's pack, registered and activated with the schema
        List<String> packs = client.getInstalledPack().getResObj().getPackList().stream()
            .map(PackInfo::getName).collect(Collectors.toList());
        assertTrue(packs.contains("Tiny_Stack_1.0.0"), packs.toString());
    }

    @Test
    void installsAndUninstallsAPatchThroughTheAgent() throws Exception {
        // a patch package of the tiny stack (one patch for SmallFS) registered and activated
        // for the cluster (then listed as its patch pack); installing it has the agent copy the
        // instance's workspace into the patch pack's (components/Tiny_Stack_1.0.0.1, its pack row
        // added before the start) and run the patch's install.sh there, which marks the patch;
        // uninstalling runs its uninstall.sh and removes the patch pack's workspace
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager",
            "manager", "manager"); Statement statement = connection.createStatement()) {
            statement.execute("set search_path to \"PUBLIC\"; truncate OM_PATCH_PACKAGE, OM_PATCH,"
                + " OM_COMPONENT_PATCH_PATH, OM_CLUSTER_PATCH_INFO");
        }
        Path patch = Files.createDirectories(keys.resolve("patch-build/" + PATCH + "/components/SmallFS"));
        Files.writeString(patch.getParent().resolve("patch.xml"), "<patch name=\"" + PATCH + "\"><components>"
            + "<component name=\"SmallFS\"><roles><role name=\"SmallFSServer\">"
            + "<install><script name=\"components/SmallFS/install.sh\" args=\"" + PATCH + "\"/></install>"
            + "<uninstall><script name=\"components/SmallFS/uninstall.sh\" args=\"\"/></uninstall>"
            + "</role></roles></component></components></patch>\n");
        Files.writeString(patch.resolve("install.sh"), "#!/bin/sh\necho \"$1\" > patch\n");
        Files.writeString(patch.resolve("uninstall.sh"), "#!/bin/sh\nrm -f patch\n");
        Path pkg = Files.createDirectories(keys.resolve("patches/tiny-patch"));
        assertEquals(0, new ProcessBuilder("tar", "czf", pkg.resolve(PATCH + ".tar.gz").toString(), PATCH)
            .directory(keys.resolve("patch-build").toFile()).inheritIO().start().waitFor());
        Files.writeString(pkg.resolve(PATCH + ".tar.gz.sha256"), org.apache.commons.codec.digest.DigestUtils
            .sha256Hex(Files.readAllBytes(pkg.resolve(PATCH + ".tar.gz"))) + "  " + PATCH + ".tar.gz\n");
        Files.writeString(pkg.resolve("PATCH-MANIFESTO"), "packName=" + PATCH + "\npackDisplayName=Tiny\n");
        String arch = new String(new ProcessBuilder("uname", "-m").start().getInputStream().readAllBytes()).trim();
        Files.writeString(pkg.resolve("package.sdf"), "supportCPU=" + arch + "\n");
        assertEquals(0, new ProcessBuilder("tar", "czf", "tiny-patch.tar.gz", "tiny-patch")
            .directory(pkg.getParent().toFile()).inheritIO().start().waitFor());
        PatchPkg pkgInfo = new PatchPkg();
        pkgInfo.setPkgPath(pkg.getParent().resolve("tiny-patch.tar.gz").toString());
        pkgInfo.setCheckSum("sha256");
        assertEquals(0, client.registerPatch(new Entities<>(new ArrayList<>(Arrays.asList(pkgInfo)))).getStatus());
        ListString packs = new ListString();
        packs.setList(new ArrayList<>(Arrays.asList(PATCH)));
        assertEquals(0, client.activePatch(clusterId, packs).getStatus());
        assertEquals(Arrays.asList(PATCH), patchPacks(clusterId));

        UpdateEntity service = new UpdateEntity();
        service.setType(UpdateEntity.EntityType.SERVICE);
        service.setId(client.getService(clusterId, "SmallFS").getId());
        service.setPack(PATCH);
        UpdateEntityInfo request = new UpdateEntityInfo();
        request.setEntities(new Entities<>(new ArrayList<>(Arrays.asList(service))));
        request.setUpdateTargetPackList(new ArrayList<>(Arrays.asList(PATCH)));
        Path workspace = Path.of(System.getenv("BIGDATA_HOME"), PATCH, "install/SmallFS-1.0.0");
        FileUtils.deleteDirectory(workspace.getParent().getParent().toFile());
        try {
            CommandProfile installed = awaitCommand(client.installPatch(clusterId, request));
            assertEquals(CommandProfile.CommandStatus.SUCCESS, installed.getStatus(), installed.getErrorDescription());
            assertEquals(PATCH, Files.readString(workspace.resolve("patch")).trim());
            assertTrue(Files.exists(workspace.resolve("start.sh")), "the instance's workspace copied");
            CommandProfile uninstalled = awaitCommand(client.uninstallPatch(clusterId, request));
            assertEquals(CommandProfile.CommandStatus.SUCCESS, uninstalled.getStatus(), uninstalled.getErrorDescription());
            assertFalse(Files.exists(workspace));
        } finally {
            assertEquals(0, client.deactivePatch(clusterId, packs).getStatus());
            assertEquals(0, client.unregisterPatch(new Entities<>(new ArrayList<>(Arrays.asList("tiny-patch.tar.gz"))))
                .getStatus());
        }
        assertTrue(patchPacks(0).isEmpty());
        // an unregistered patch pack is not activated
        PackageResponse refused = client.activePatch(clusterId, packs);
        assertEquals("Packages have not be registered.", refused.getErrorMsg());
        assertTrue(patchPacks(clusterId).isEmpty());
    }

    private static List<String> patchPacks(int clusterId) {
        return client.getClusterPatchInfo(clusterId).stream().map(PackageInfo::getPackName).collect(Collectors.toList());
    }

    @Test
    void createsStartsAndQueriesABackupTask() throws Exception {
        // a manual backup of the OMS category to a local folder
        BackupTask task = new BackupTask();
        task.setTaskName("tiny_oms");
        task.setClusterId(-1);
        BackupConfig config = new BackupConfig();
        config.setCategoryName("OMS");
        config.setDataSource("Metadata");
        BackupPath path = new BackupPath();
        path.setPathType("LocalDir");
        path.setPath(keys.resolve("backup").toString());
        config.setPathConfig(path);
        task.getBackupConfigs().add(config);
        Response created = client.createBackupTask(-1, task);
        assertTrue(created.isStatus(), created.getErrorMsg());
        assertEquals("RESID_OM_BACKUP_CONTROLLER_0027", created.getErrorMsg());
        assertFalse(client.createBackupTask(-1, task).isStatus(), "the same name twice");
        // a local backup goes to the OMS's $BIGDATA_DATA_HOME/LocalBackup/<cluster>/<task>_<time>/OMS_<time>
        Path local = Path.of(System.getenv("BIGDATA_DATA_HOME"), "LocalBackup");
        Files.createDirectories(local.getParent());
        FileUtils.deleteDirectory(local.resolve("-1").toFile());
        assertTrue(client.startBackupTask("tiny_oms").isStatus());
        List<BackupRecord> history = client.queryBackupTaskHistory("tiny_oms");
        for (int i = 0; i < 300 && (history.isEmpty() || history.get(0).getEndTime() == 0); i++) {
            Thread.sleep(100);
            history = client.queryBackupTaskHistory("tiny_oms");
        }
        assertEquals(1, history.size());
        // the OMS plug-in (OmsBackupPlugin) runs in the container sbin/start-backupplugin.sh starts;
        // its sbin/huaweibigdata_backup.sh packs the database dump and the controller's etc
        assertEquals("SUCCESS", String.valueOf(history.get(0).getTaskStatus()), history.get(0).toString());
        List<Path> packages;
        try (Stream<Path> files = Files.walk(local.resolve("-1"))) {
            packages = files.filter(f -> f.getFileName().toString().matches("1\\.0\\.0_OMS_[0-9]{14}\\.tar\\.gz"))
                .collect(Collectors.toList());
        }
        assertEquals(1, packages.size());
        Process list = new ProcessBuilder("tar", "tzf", packages.get(0).toString()).start();
        List<String> entries = Arrays.asList(new String(list.getInputStream().readAllBytes()).split("\n"));
        assertTrue(entries.contains("manager.sql") && entries.contains("etc/om/VERSION"), entries.toString());
    }

    @Test
    void readsMetricDefinitionsAndThresholds() {
        // the host metrics of controller-home/pm/monitor and the host threshold type
        List<String> metrics = client.getHostsMetricDefinitions().stream().map(MetricDefinitionBean::getName)
            .collect(Collectors.toList());
        assertEquals(Arrays.asList("dev_cpu_usage", "dev_mem_usage"), metrics);
        List<String> thresholdTypes = client.getMonitorThresholdConfigs("-1").getMonitorTypes().stream()
            .map(MonitorConfigurations::getTypeName).collect(Collectors.toList());
        assertTrue(thresholdTypes.contains("Device"), thresholdTypes.toString());
        // a baseline template of the host metric, kept in the controller's database and listed
        client.baselineTemplateDelete("cpu_usage", "night", "Host", "-1");
        BaselineCreateBean template = new BaselineCreateBean();
        template.setMetricId("cpu_usage");
        template.setTemplateName("night");
        template.setServiceName("Host");
        template.setSource("-1");
        template.setValue("80");
        template.setApplyDate("2026-12-14");
        assertEquals(0, client.createBaselineTemplate(template));
        assertEquals(1, client.createBaselineTemplate(template), "the same template twice");
        assertEquals(Arrays.asList("night"), client.baselineTemplateTable("cpu_usage", "Host", "-1").stream()
            .map(BaselineTemplateBean::getTemplateName).collect(Collectors.toList()));
    }

    @Test
    void runsTheOmsAndClusterHealthChecksAndListsTheirReports() throws Exception {
        // the checks end (unhealthy: the services are not running, no PMS or FMS answers)
        // and their reports are listed
        HealthCheckProfile oms = awaitReport(client.startOmsHealthCheck());
        assertEquals("OMS", String.valueOf(oms.getType()));
        HealthCheckProfile cluster = awaitReport(client.startClusterHealthCheck(clusterId, new HealthcheckRequestExData()));
        assertEquals("CLUSTER", String.valueOf(cluster.getType()));
        assertEquals("tiny@" + clusterId, cluster.getObject());
        assertEquals("UNHEALTHY", String.valueOf(cluster.getStatus()));
        // the reports' check items with their results: the OMS's from sbin/status-oms.sh (the OMS
        // node and its controller process) and sbin/checkRuntimeByName.sh, the cluster's per service
        List<String> omsItems = client.getHealthCheckReport("en-us", (int) oms.getReportId(), true).getItems().stream()
            .map(i -> i.getName() + " " + i.getStatus()).collect(Collectors.toList());
        // (the controller runs in this JVM, not under its main class: not found running)
        assertTrue(omsItems.stream().anyMatch(i -> i.endsWith(" controller UNHEALTHY")), omsItems.toString());
        assertTrue(omsItems.contains("RESID_OM_HEALTHCHECK_OMS_0001 UNHEALTHY"), omsItems.toString());
        List<String> services = client.getHealthCheckReport("en-us", (int) cluster.getReportId(), true).getSubObject()
            .stream().filter(o -> !o.getItems().isEmpty()).map(o -> o.getName()).collect(Collectors.toList());
        assertTrue(services.containsAll(Arrays.asList("SmallFS", "Host")), services.toString());
        // and the newest report of the object exported
        ExportHealthCheckData exported = client.exportServiceHealthReport("en-us", clusterId, "tiny@" + clusterId);
        assertEquals("UNHEALTHY", exported.getClusterStatus());
    }

    private static HealthCheckProfile awaitReport(long reportId) throws Exception {
        assertTrue(reportId > 0);
        HealthCheckQueryCondition condition = new HealthCheckQueryCondition();
        condition.setLimit(100);
        HealthCheckProfile report = null;
        for (int i = 0; i < 600; i++) {
            report = client.getHealthCheckReports(condition).getReports().stream()
                .filter(r -> r.getReportId() == reportId).findFirst().orElse(null);
            if (report != null && !"INPROGRESS".equals(String.valueOf(report.getStatus()))) {
                return report;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("report " + reportId + " not finished: " + report);
    }

    @Test
    void searchesTheLogsOfTheClusterNode() throws Exception {
        // the services' log files the console offers (the stack's log-search.xml, and the
        // Manager's own), then a search the node's agent runs on SmallFS's log file (the same
        // log-search.xml, in the component's adapter) and answers with the matching line
        List<String> logComponents = client.getCompsLogSearchInfo(clusterId).getComponents().stream()
            .map(c -> c.getName()).collect(Collectors.toList());
        assertEquals(Arrays.asList("SmallFS", "Manager"), logComponents);
        String line = "2026-06-01 12:00:00,000 ERROR disk /srv/smallfs lost";
        Files.writeString(Files.createDirectories(Path.of("/tmp/controller/node/log/smallfs")).resolve("smallfs.log"),
            "2026-06-01 11:59:59,000 INFO started\n" + line + "\n");
        LogSearchRequest request = new LogSearchRequest();
        request.setKeyword("ERROR");
        request.setStartTime("2026-01-01 00:00:00");
        request.setEndTime("2027-01-01 00:00:00");
        request.setMinLogLevel("INFO");
        request.setIpList(new ArrayList<>(Arrays.asList(NODE_IP)));
        LogSearchScope scope = new LogSearchScope();
        scope.setComponentName("SmallFS");
        scope.setService("SmallFS");
        scope.setClusterId(clusterId);
        scope.getRoles().add("SmallFSServer");
        request.getServiceScopes().add(scope);
        request.setTimeout(30000);
        request.setMaxLogsNum(10);
        String searchId = client.searchLogs(request);
        LogSearchResults found = client.getLogSearchResult(searchId);
        for (int i = 0; i < 300 && "INPROGRESS".equals(found.getSearchState()); i++) {
            Thread.sleep(100);
            found = client.getLogSearchResult(searchId);
        }
        assertEquals("COMPLETE", found.getSearchState());
        assertEquals(Arrays.asList(line), found.getItems().stream().map(LogSearchResultItem::getContent)
            .collect(Collectors.toList()));

        // and the jstack of the service's instance collected by the agent: the JVM whose pid file
        // the instance's conf folder names (pidFileLocation.properties; here the agent's own)
        Path instance;
        try (Stream<Path> dirs = Files.list(Path.of(System.getenv("BIGDATA_HOME"), "Tiny_Stack_1.0.0"))) {
            instance = dirs.filter(d -> d.toString().endsWith("_SmallFSServer")).findFirst().orElseThrow();
        }
        Files.writeString(Files.createDirectories(instance.resolve("etc")).resolve("pidFileLocation.properties"),
            "pidFileLocation=/tmp/controller/node/packages/nodeagent/agent.pid\n");
        StackCollectRequest collect = new StackCollectRequest();
        collect.getRoles().add("SmallFSServer");
        collect.getStackTypes().add(StackTypeEnum.JSTACK);
        collect.setStackFileSavePath(keys.resolve("stacks").toString());
        collect.setCollectTimeout(60);
        String taskId = client.collectStackInfo(clusterId, "SmallFS", collect);
        StackTaskResult collected = client.getStackTaskResult(taskId);
        for (int i = 0; i < 300 && collected.getTaskState() == StackTaskState.INPROGRESS; i++) {
            Thread.sleep(100);
            collected = client.getStackTaskResult(taskId);
        }
        assertEquals(StackTaskState.COMPLETE, collected.getTaskState(), String.valueOf(collected.getFailedInstances()));
        assertEquals(1, collected.getSuccessInstanceNum());
        List<Path> stacks;
        try (Stream<Path> files = Files.list(keys.resolve("stacks/SmallFS/SmallFSServer"))) {
            stacks = files.collect(Collectors.toList());
        }
        assertEquals(1, stacks.size());
        assertTrue(stacks.get(0).getFileName().toString().startsWith("jstack_"), stacks.toString());
        assertTrue(Files.readString(stacks.get(0)).contains("Full thread dump"));
        // a cluster id that names no cluster collects nothing
        assertThrows(ClientException.class, () -> client.collectStackInfo(clusterId + 1000, "SmallFS", collect));
    }

    @Test
    void answersTheClusterScopedGroups() throws Exception {
        // role-instance groups, AZ, SNMP engine id, certificates, CES agent
        List<String> groups = new ArrayList<>();
        for (RoleInstanceGroup group : client.queryRoleInstanceGroupByService(clusterId, "SmallFS")) {
            groups.add(group.getName());
        }
        assertEquals(Arrays.asList("SmallFSServer-DEFAULT"), groups);
        AzQueryCondition az = new AzQueryCondition();
        az.setClusterId(clusterId);
        assertEquals(0, client.getAzInfo(az).getTotalSize());
        byte[] engineId = client.getSnmpEngineId();
        assertEquals(32, engineId.length);
        // one engine id, its boots counted in the one row a restart reads back
        assertArrayEquals(engineId, client.getSnmpEngineId());
        int boots = client.getSnmpEngineBoots();
        assertTrue(client.addSnmpEngineBoots());
        assertTrue(client.addSnmpEngineBoots());
        assertEquals(boots + 2, client.getSnmpEngineBoots());
        assertArrayEquals(engineId, client.getSnmpEngineId());
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager",
            "manager", "manager"); Statement statement = connection.createStatement();
            ResultSet rows = statement.executeQuery("select ENGINEBOOTS from \"PUBLIC\".TBL_SNMP_ENGINEID")) {
            assertTrue(rows.next());
            assertEquals(boots + 2, rows.getInt(1));
            assertFalse(rows.next());
        }
        // not a certificate archive: refused
        assertEquals("CERTIFICATE_FILE_NOT_MATCH",
            String.valueOf(client.importCertificate("not a certificate".getBytes(StandardCharsets.UTF_8))));
        // an openssl key and certificate: another's key refused, its own imported
        Path certs = Files.createDirectories(keys.resolve("certs"));
        for (String name : new String[] {"ca", "other"}) {
            assertEquals(0, new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2",
                "-subj", "/CN=" + name, "-keyout", name + ".key", "-out", name + ".crt").directory(certs.toFile())
                .inheritIO().start().waitFor());
        }
        Files.writeString(certs.resolve("password.property"), "password=\n");
        assertEquals("CERTIFICATE_FILE_NOT_MATCH", String.valueOf(client.importCertificate(
            certificateArchive(certs, "ca.crt", "other.key"))));
        assertEquals("OPERATE_SUCCESS",
            String.valueOf(client.importCertificate(certificateArchive(certs, "ca.crt", "ca.key"))));
        assertEquals(Files.readString(certs.resolve("ca.crt")),
            Files.readString(Path.of(System.getenv("CONTROLLER_HOME"), "security/cert/root/ca.crt")));
        // the cluster's node got the OM server certificate the imported CA signed and the controller's password file
        Path nodeCerts = Path.of(System.getenv("BIGDATA_HOME"), "om-agent/nodeagent/security/cert/subcert/certFile");
        assertEquals(0, new ProcessBuilder("openssl", "verify", "-CAfile", certs.resolve("ca.crt").toString(),
            nodeCerts.resolve("server.crt").toString()).inheritIO().start().waitFor());
        assertEquals(Files.readString(Path.of(System.getenv("CONTROLLER_HOME"),
            "security/cert/subcert/certFile/password.property")), Files.readString(nodeCerts.resolve("password.file")));
        assertFalse(client.checkCesAgentCertificate());
        // the CES agent's settings: a new collection period merged into its configuration file
        CesAgentRequest ces = new CesAgentRequest();
        ces.setAction(CesAgentRequest.ActionType.RE_CONFIG);
        ces.setConfig(new HashMap<>(Map.of("ces.metric.collect.period.ms", "60000")));
        // a backup that cannot be written (a folder in its place): the command fails
        Path cesBackup = Path.of(System.getenv("CONTROLLER_HOME"), "etc/om/cesAgentConfig.properties.bak");
        Files.deleteIfExists(cesBackup);
        Files.createDirectory(cesBackup);
        assertEquals(CommandProfile.CommandStatus.FAILURE, awaitCommand(client.cesAgentAction(ces)).getStatus());
        Files.delete(cesBackup);
        CommandProfile reconfigured = awaitCommand(client.cesAgentAction(ces));
        assertEquals(CommandProfile.CommandStatus.SUCCESS, reconfigured.getStatus(), reconfigured.getErrorDescription());
        Properties cesConfig = new Properties();
        try (Reader reader = Files.newBufferedReader(
            Path.of(System.getenv("CONTROLLER_HOME"), "etc/om/cesAgentConfig.properties"))) {
            cesConfig.load(reader);
        }
        assertEquals("60000", cesConfig.getProperty("ces.metric.collect.period.ms"));
        assertEquals("false", cesConfig.getProperty("ces.agent.enable"));
        // uninstalling takes no configuration (the agent is off: nothing to do)
        CesAgentRequest uninstall = new CesAgentRequest();
        uninstall.setAction(CesAgentRequest.ActionType.UNINSTALL);
        assertEquals(CommandProfile.CommandStatus.SUCCESS, awaitCommand(client.cesAgentAction(uninstall)).getStatus());
    }

    /** A plain tar of the certificate, the key and the password file, as the console uploads it. */
    private static byte[] certificateArchive(Path folder, String certificate, String key) throws Exception {
        Path archive = folder.resolve("upload.tar");
        assertEquals(0, new ProcessBuilder("tar", "cf", archive.toString(), certificate, key, "password.property")
            .directory(folder.toFile()).inheritIO().start().waitFor());
        return Files.readAllBytes(archive);
    }

    @Test
    void refusesAConfigurationValueOfTheWrongType() throws Exception {
        // a port setting (type int in SmallFS's configurations.xml) that is no number
        CommandProfile refused = awaitCommand(client.updateConfigurations(
            ControllerStartTest.withSmallFsPort(client.getCluster(clusterId), "not-a-port")));
        assertEquals(CommandProfile.CommandStatus.FAILURE, refused.getStatus());
        assertTrue(String.valueOf(refused.getErrorDescription()).contains("smallfs.port"), refused.getErrorDescription());
    }

    @Test
    void listsTheManagersAlarmDefinitions() throws Exception {
        // the Manager's alarm definitions (controller-home/etc/om/alarm), stored when the
        // cluster was created, as the console lists those of the OMS (source -1)
        DefinitionsQueryCondition condition = new DefinitionsQueryCondition();
        condition.setSource("-1");
        condition.setLan("en-us");
        condition.setLevel(0);
        condition.setLimit(0);
        condition.setOffset(0);
        condition.setShieldStatus(-1);
        condition.setOrder("asc");
        condition.setOrderBy("id");
        List<AlarmDefinitionBean> definitions = client.getDefinitions(condition).getAlarms();
        for (int i = 0; i < 100 && (definitions == null || definitions.isEmpty()); i++) {
            Thread.sleep(100);
            definitions = client.getDefinitions(condition).getAlarms();
        }
        assertTrue(definitions.stream()
            .map(d -> d.getId() + " " + d.getServiceName() + " " + d.getLevel() + " " + d.getName())
            .collect(Collectors.toList()).contains("12062 controller 2 OMS Configuration Not Supported"));
    }

    @Test
    void raisesAnAlarmThroughFmsAndCleansIt() throws Exception {
        // an alarm the controller raises reaches FMS, whose definition of it is the static
        // data the controller wrote (omm_1); the console's clean goes to FMS by serial number
        String source = "controller;NA;#NA" + System.currentTimeMillis() + "##-1#";
        long serialNo = 0;
        for (int i = 0; i < 6 && serialNo == 0; i++) {
            client.raiseAlarm(new Alarm("OMS_CONFIG_NOT_SUPPORT", source, new Date()), Integer.MAX_VALUE);
            for (int j = 0; j < 20 && serialNo == 0; j++) {
                Thread.sleep(500);
                serialNo = activeAlarm(source);
            }
        }
        assertTrue(serialNo > 0, "FMS stored no alarm (target/fms.log)");
        // a serial number FMS does not hold is refused, the raised one cleaned
        assertEquals(1, client.cleanAlarms(new ArrayList<>(Arrays.asList(serialNo + 100000))));
        assertEquals(0, client.cleanAlarms(new ArrayList<>(Arrays.asList(serialNo))));
        assertEquals(0, activeAlarm(source));
    }

    @Test
    void appliesABaselineTemplateAndPushesTheThresholdToPms() throws Exception {
        // a template applied to a host metric with its alarm shielded: the controller sets
        // the metric's threshold in the PMS (alarmThrMajor NO: shielded), which answers it back
        client.baselineTemplateDelete("mem_usage", "day", "Host", "-1");
        BaselineCreateBean template = new BaselineCreateBean();
        template.setMetricId("mem_usage");
        template.setTemplateName("day");
        template.setServiceName("Host");
        template.setSource("-1");
        template.setValue("90");
        template.setApplyDate("2026-12-15");
        assertEquals(0, client.createBaselineTemplate(template));
        BaselineTemplateBean applied = new BaselineTemplateBean();
        applied.setTemplateName("day");
        applied.setApply("true");
        BaselineDataBean apply = new BaselineDataBean();
        apply.setMetricID("mem_usage");
        apply.setServiceName("Host");
        apply.setSource("-1");
        apply.setShieldAlarm("true");
        apply.setTemplate(applied);
        assertEquals(0, client.templateApply(apply));
        IPmsService pmsService = (IPmsService) ServiceProxyFactory.lookup(IPmsService.class, "127.0.0.1",
            AppProperties.getAsInt("monitor_port"), false);
        List<?> thresholds = (List<?>) pmsService.queryAlarmThreshold("FusionInsight", "mem_usage", "Host", "-1").getObject();
        assertEquals("NO", ((AlarmthresholdBean) thresholds.get(0)).getAlarmThrMajor());

        // on to the node: a rule of today for the cluster's hosts (memory usage over 0 %, before
        // the everyday default of monitor-param.xml) and the alarm at the first point over it; the
        // controller pushes the threshold to the node's agent, whose own host metrics raise the
        // metric's alarm (12201, monitor-param.xml) at FMS
        String source = String.valueOf(clusterId);
        client.baselineTemplateDelete("dev_mem_usage_rt", "low", "Host", source);
        template = new BaselineCreateBean();
        template.setMetricId("dev_mem_usage_rt");
        template.setTemplateName("low");
        template.setServiceName("Host");
        template.setSource(source);
        template.setValue("00:00,0;24:00,0");
        template.setApplyDate(String.format("%tm-%<td", new Date()));
        template.setApply(true);
        assertEquals(0, client.createBaselineTemplate(template));
        ShieldAlarmInfo unshielded = new ShieldAlarmInfo();
        unshielded.setMetricId("dev_mem_usage_rt");
        unshielded.setServiceName("Host");
        unshielded.setSource(source);
        unshielded.setHitNumber(1);
        assertEquals(0, client.shieldAlarm(unshielded));
        long serialNo = 0;
        for (int i = 0; i < 240 && serialNo == 0; i++) {
            Thread.sleep(500);
            // its source, the cluster id, after "#", which the console's list reads
            serialNo = activeAlarm("12201", HOST_MEMORY_ALARM_LOCATION + "#" + clusterId + "#");
        }
        assertTrue(serialNo > 0, "no host memory alarm at FMS (target/fms.log, $BIGDATA_HOME/agent.log)");
        // the location fields the console names it with: the controller's rows of alarm_location.xml
        assertTrue(client.getTableInfos("tbl_fm_alarm_locationinfo")
            .contains("12201Manager=ServiceName:0;RoleName:0;HostName:0;MetricName:0;ObjectName:0"));
    }

    @Test
    void listsTheServicesOfTheStaticServicePools() throws Exception {
        // the static service pools: the model (controller-home/etc/om, put under controller.conf.om.path as an
        // install puts it) and SmallFS's ssp/ssp-configuration-def.xml give the cluster's services
        // whose resources the static service pools share out
        Path omPath = Files.createDirectories(Path.of(System.getProperty("controller.conf.om.path", "/tmp/controller/om")));
        Files.copy(Path.of(System.getenv("CONTROLLER_HOME"), "etc/om/tenant-ssp-configuration-model.xml"),
            omPath.resolve("tenant-ssp-configuration-model.xml"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        SspSupportedServices supported = (SspSupportedServices) client.querySspSspSupportedServices(clusterId).getResponse();
        assertEquals(Arrays.asList("SmallFS"), supported.getSupportedServices().stream()
            .map(SspServiceBasicConfiguration::getServiceName).collect(Collectors.toList()));
        // the cluster's pool settings: the system settings from the meta, one group sharing SmallFS's
        CommonSspResponse config = client.querySspClusterConfig(clusterId);
        assertEquals(0, config.getErrorCode(), String.valueOf(config.getResultDescriptionMap()));
        SspClusterConfiguration cluster = (SspClusterConfiguration) config.getResponse();
        assertEquals(2, cluster.getSysConfiguration().getConfigurations().size());
        assertEquals("SmallFS", cluster.getServiceResConfiguration().getServicesConfigGroups().get(0)
            .getServicesConfigurations().getBasicConfigurations().get(0).getServiceName());
    }

    /** The serial number of FMS's active alarm at the location, 0 for none. */
    private static long activeAlarm(String location) throws Exception {
        return activeAlarm("%", location);
    }

    /** The serial number of FMS's active alarm of the id at the location (like patterns), 0 for none. */
    private static long activeAlarm(String alarmId, String location) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager",
            "manager", "manager"); PreparedStatement statement = connection.prepareStatement(
                "select coalesce(max(iserialno), 0) from tbl_fm_alarm_log where svalarmid like ? and svlocationinfo like ?"
                + " and icleartype = -1")) {
            statement.setString(1, alarmId);
            statement.setString(2, location);
            try (ResultSet result = statement.executeQuery()) {
                result.next();
                return result.getLong(1);
            }
        }
    }

    /**
     * FMS as the README starts it (its schema and smallest static data, $OMS_DATA_PATH/fms, 042's
     * app.properties, which reads the alarm and event definitions from omm_1 first, where the
     * controller writes them) on free ports, in a JVM of its own. The controller finds it at
     * alarm_port and fms.thrift.port.
     */
    private static Process startFms() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager",
            "manager", "manager"); Statement statement = connection.createStatement()) {
            for (String sql : new String[] {"/fms/fms_schema.sql", "/fms/fms_static_data.sql"}) {
                statement.execute(new String(ControllerJobsTest.class.getResourceAsStream(sql).readAllBytes(),
                    StandardCharsets.UTF_8));
            }
        }
        Path data = Files.createDirectories(keys.resolve("fms-data/fms"));
        for (String name : new String[] {"customization.properties", "urlConfig.properties", "alarmConfig.properties",
            "fms_pluginconfig.xml"}) {
            Files.write(data.resolve(name), ControllerJobsTest.class.getResourceAsStream("/fms/" + name).readAllBytes());
        }
        Path settings = keys.resolve("fms-app.properties");
        for (URL url : Collections.list(ControllerJobsTest.class.getClassLoader().getResources("app.properties"))) {
            if (url.toString().contains("042_service")) {
                try (InputStream in = url.openStream()) {
                    Files.write(settings, in.readAllBytes());
                }
            }
        }
        int rpcPort = loopbackPort();
        int thriftPort = loopbackPort();
        System.setProperty("alarm_port", String.valueOf(rpcPort));
        System.setProperty("fms.thrift.port", String.valueOf(thriftPort));
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "-Dwcc.app.properties=" + settings,
            "-Drpc_server_port=" + rpcPort, "-Dthrift_server_port=" + thriftPort,
            FmsModule.class.getName()).redirectErrorStream(true).redirectOutput(Path.of("target", "fms.log").toFile());
        builder.environment().put("OMS_DATA_PATH", data.getParent().toString());
        builder.environment().put("GAUSSDATA", data.getParent().resolve("gauss/data").toString());
        return builder.start();
    }

    /** 041's PMS on free ports in this JVM; the controller finds it at monitor_port. */
    private static PmsServer startPms() throws Exception {
        System.setProperty("monitor_port", String.valueOf(loopbackPort()));
        System.setProperty("pms_thrift_port", String.valueOf(loopbackPort()));
        PmsServer server = new PmsServer();
        server.start();
        return server;
    }

    private static int loopbackPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * ACS on a loopback port (controller.conf.acs.url): its user list, as 018's client calls it,
     * holds no user.
     */
    private static Server startAcs() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/acs";
        System.setProperty("controller.conf.acs.url", url);
        IUserService users = (IUserService) Proxy.newProxyInstance(IUserService.class.getClassLoader(),
            new Class<?>[] {IUserService.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "listUser":
                        return new ListUserResponse();
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "ACS";
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            });
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress(url);
        factory.setResourceClasses(IUserService.class);
        factory.setResourceProvider(IUserService.class, new SingletonResourceProvider(users));
        factory.setProviders(Arrays.asList(new ApiBeanProvider(), new SimpleTypeProvider()));
        return factory.create();
    }

    private static CommandProfile awaitCommand(long commandId) throws Exception {
        CommandProfile profile = client.getCommandProfile(commandId);
        for (int i = 0; i < 600 && CommandProfile.COMMAND_MID_STATUS.contains(profile.getStatus()); i++) {
            Thread.sleep(100);
            profile = client.getCommandProfile(commandId);
        }
        return profile;
    }

    /** The tiny stack's cluster on 127.0.0.2, as ControllerStartTest creates it. */
    private static int createCluster() throws Exception {
        Node node = ControllerStartTest.node(NODE_IP, InetAddress.getLocalHost().getHostName());
        Component[] components = {ControllerStartTest.component("SmallFS", "SmallFSServer", node),
            ControllerStartTest.component("Pollux", "PolluxServer", node)};
        for (Component component : components) {
            // the base pack's components (without an id the newest pack's, here the patch pack's SmallFS)
            component.setComponentId("Tiny_Stack_1.0.0_" + component.getName());
        }
        Cluster cluster = ControllerStartTest.tinyCluster("tiny", node, components);
        awaitCommand(client.createCluster(cluster));
        return client.getClusters().get(0).getId();
    }
}
