/*
 * Builds the PostgreSQL schema and the FMS data directory, starts a loopback Thrift AckService
 * that acts as the agent, and then boots FmsModule.main and an RPC proxy, once for the whole
 * class. Each test sends alarms with send and blocks in waitFor until that alarm's sequence number
 * shows up in ACKS, which proves FMS has processed the message. It then checks the result through
 * count against the database, through FmsModule.getInstance, or through the RPC proxy. All tests
 * share the database, the running module and the static sequence counter. Each test therefore uses
 * its own location or host name to keep its rows apart, and many assertions use ">= 1" instead of
 * exact counts.
 */
package com.zennorex.fms.service.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennorex.extern.fms.model.AlarmCleanModel;
import com.zennorex.extern.fms.model.AlarmDefinition;
import com.zennorex.extern.fms.model.AlarmModel;
import com.zennorex.extern.fms.model.AlarmQueryModel;
import com.zennorex.extern.fms.model.AlarmSubscribeModel;
import com.zennorex.extern.fms.model.AlarmSyncNo;
import com.zennorex.extern.fms.model.EventModel;
import com.zennorex.extern.fms.model.QueryCondition;
import com.zennorex.extern.fms.model.Result;
import com.zennorex.extern.fms.service.IFmsRpcService;
import com.zennorex.extern.fms.service.IReportAlarmInfoPlugin;

import com.zennorex.fms.service.alarm.task.AutoClearAlarmTask;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import omm.ack.AckService;
import omm.fm.Alarm;
import omm.fm.AlarmsMsg;
import omm.fm.FmsService;
import omm.south.client.ThriftClient;
import omm.south.server.ThriftServerImp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * Starts FMS from its main on PostgreSQL, with an agent's AckService on a loopback port, and runs
 * its jobs through the Thrift FmsService and the RPC IFmsRpcService.
 */
class FmsModuleTest {
    /**
     * The same database and credentials serve the schema setup, the module's data source (through
     * a system property with a parameter added) and every count and execute query.
     */
    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/manager";

    /**
     * Only the event test uses this location; the alarm tests build their own host names so their
     * log rows never collide.
     */
    private static final String LOCATION = "ServiceName=HDFS,RoleName=NameNode,HostName=node1#1";

    /** Sequence numbers the agent's AckService was sent. */
    private static final Set<Integer> ACKS = ConcurrentHashMap.newKeySet();

    /**
     * Port of the fake agent; every message built by alarm names it, so FMS sends its
     * acknowledgements back to the handler that fills ACKS.
     */
    private static int ackPort;

    /**
     * Port of the module's Thrift FmsService, set as a system property before main and used by
     * send for each new client.
     */
    private static int thriftPort;

    /**
     * Proxy to the module's RPC server; it is looked up only after FmsModule.main has returned.
     */
    private static IFmsRpcService rpc;

    /**
     * Incremented before each use, so the first alarm gets 101; it is never reset, so every
     * message in the run has its own number to look for in ACKS.
     */
    private static int sequence = 100;

    /** Plug-in of fms_pluginconfig.xml: records what FMS tells it. */
    public static class RecordingPlugin implements IReportAlarmInfoPlugin {
        /**
         * Static and synchronized lists, so the tests can read what any plug-in instance received,
         * even when FMS calls it from its own threads.
         */
        static final List<AlarmModel> ALARMS = Collections.synchronizedList(new ArrayList<>());

        static final List<EventModel> EVENTS = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void notitySyslogAlarmInfo(AlarmModel alarmModel) {
            ALARMS.add(alarmModel);
        }

        @Override
        public void notifyEventInfo(EventModel eventModel) {
            EVENTS.add(eventModel);
        }
    }

    /**
     * The order matters: ports, properties, schema rows, config files and the fake agent are all
     * in place before FmsModule.main starts, and the RPC lookup can only follow main.
     */
    @BeforeAll
    static void startFms() throws Exception {
        int rpcPort = freePort();
        thriftPort = freePort();
        ackPort = freePort();
        System.setProperty("rpc_server_port", String.valueOf(rpcPort));
        System.setProperty("thrift_server_port", String.valueOf(thriftPort));
        // The different-source test waits for a held alarm to reach the log, so this cache time is
        // kept small.
        System.setProperty("diffSourceAlarm_cacheTime", "1");
        // FMS alone, on its own definitions in public (not those a controller of this database wrote to omm_1)
        System.setProperty("SYSDATASOURCE_DEFAULT.url", URL + "?stringtype=unspecified");

        // The whole schema script runs as one statement, and the FMS tables are then emptied so
        // rows left from earlier runs cannot change the counts the tests assert.
        try (InputStream in = FmsModuleTest.class.getResourceAsStream("/fms/fms_schema.sql");
             Connection conn = DriverManager.getConnection(URL, "manager", "manager");
             Statement st = conn.createStatement()) {
            st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            st.execute("TRUNCATE tbl_fm_alarm_log, tbl_fm_alarm_active, tbl_fm_alarm_different_sources, tbl_fm_event_log,"
                    + " tbl_fm_alarm_definition, tbl_fm_event_definition, tbl_fm_mask_rule, tbl_fm_mail_rule,"
                    + " tbl_fm_alarm_subscribe, tbl_fm_saving_condition, tbl_fm_alarm_locationinfo,"
                    + " tbl_fm_alarm_additionalinfo, tbl_fm_res");
            // Location and additional-info entries for alarm 12001, plus one resource row, seeded
            // next to the alarm definitions.
            st.execute("INSERT INTO tbl_fm_alarm_locationinfo VALUES (1, '12001', 'ServiceName', 0, '', 'Service', 'Service')");
            st.execute("INSERT INTO tbl_fm_alarm_additionalinfo VALUES (1, '12001', 'disk', 0, '', 'Disk', 'Disk')");
            st.execute("INSERT INTO tbl_fm_res VALUES (1, 'alarmcause', '1', 'Process fault', 'Process fault')");
            // Resets every maintenance-mode column, so no earlier setting (such as node5 from the
            // maintenance test) carries into a new run.
            st.execute("UPDATE tab_alarm_maintenance_mode SET cluster = '', service = '', node = ''");
            // 12001 has imotype 0 and auto-clear 1 and serves the same-source tests. 12002 has
            // imotype 1 and serves the different-source test and the definition-update test.
            st.execute("INSERT INTO tbl_fm_alarm_definition (svalarmid, svmocname, svmoc, imotype, ialarmseverity, sveventtype,"
                    + " iautoclear, svalarmenname, svalarmchname, svextalarmid) VALUES"
                    + " ('12001', 'HDFS', 'HDFS', 0, 2, 'process', 1, 'NameNode down', 'NameNode down', '12001'),"
                    + " ('12002', 'HDFS', 'HDFS', 1, 3, 'process', 0, 'Disk slow', 'Disk slow', '12002')");
            // Event definition 13001, which the event test sends with category 2.
            st.execute("INSERT INTO tbl_fm_event_definition (sveventid, svmocname, svmoc, imotype, ieventseverity, sveventtype,"
                    + " iautoclear, sveventenname, sveventchname, svexteventid) VALUES"
                    + " ('13001', 'HDFS', 'HDFS', 0, 4, 'process', 0, 'NameNode restarted', 'NameNode restarted', '13001')");
            // the Manager's alarm definitions (024's controller-home), stored as the controller stores them
            Element alarms = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                    Paths.get("../024_controller/src/main/resources/controller-home/etc/om/alarm/alarm_definition.xml")
                            .toFile()).getDocumentElement();
            // Copies each alarm element of the controller's definition file into the table with
            // svmocname fixed. The path is relative, so the test must run with the module
            // directory as its working directory.
            try (PreparedStatement insert = conn.prepareStatement("INSERT INTO tbl_fm_alarm_definition (svalarmid,"
                    + " svmocname, svmoc, imotype, ialarmseverity, sveventtype, iautoclear, svalarmenname, svalarmchname,"
                    + " svextalarmid) VALUES (?, 'FusionInsight', ?, ?, ?, ?, ?, ?, ?, ?)")) {
                NodeList list = alarms.getElementsByTagName("alarm");
                for (int i = 0; i < list.getLength(); i++) {
                    Element alarm = (Element) list.item(i);
                    insert.setString(1, alarm.getAttribute("alarmId"));
                    insert.setString(2, text(alarm, "serviceName"));
                    // The two flags are mapped in opposite directions: isSameSource "true" gives
                    // imotype 0 (like 12001 above), anything else gives 1; isAutoClear "true"
                    // gives iautoclear 1.
                    insert.setInt(3, "true".equals(text(alarm, "isSameSource")) ? 0 : 1);
                    insert.setInt(4, Integer.parseInt(text(alarm, "alarmSeverity")));
                    insert.setString(5, text(alarm, "eventType"));
                    insert.setInt(6, "true".equals(text(alarm, "isAutoClear")) ? 1 : 0);
                    insert.setString(7, text(alarm, "alarmEnName"));
                    insert.setString(8, text(alarm, "alarmChName"));
                    insert.setString(9, text(alarm, "extalAlarmId"));
                    insert.executeUpdate();
                }
            }
        }

        // OMS_DATA_PATH must be set in the environment, because Paths.get throws
        // NullPointerException on a null first part.
        Path fmsDir = Paths.get(System.getenv("OMS_DATA_PATH"), "fms");
        Files.createDirectories(fmsDir);
        // Each file must exist under /fms in the test resources; a missing one leaves in as null
        // and fails on readAllBytes.
        for (String name : new String[] {"customization.properties", "urlConfig.properties", "alarmConfig.properties"}) {
            try (InputStream in = FmsModuleTest.class.getResourceAsStream("/fms/" + name)) {
                Files.write(fmsDir.resolve(name), in.readAllBytes());
            }
        }
        // Registers RecordingPlugin as the IReportAlarmInfoPlugin implementation; this is how
        // ALARMS and EVENTS get filled in the later tests.
        Files.write(fmsDir.resolve("fms_pluginconfig.xml"), ("<list><pluginInfo><module>test</module>"
                + "<interfaceClass>" + IReportAlarmInfoPlugin.class.getName() + "</interfaceClass>"
                + "<implementClass>" + RecordingPlugin.class.getName() + "</implementClass>"
                + "<jarName>test-classes</jarName></pluginInfo></list>").getBytes(StandardCharsets.UTF_8));

        // The handler adds every acknowledged sequence number to ACKS and answers 0; the tests
        // poll ACKS to know a message has been handled.
        ThriftServerImp agent = new ThriftServerImp(new InetSocketAddress("127.0.0.1", ackPort), 30000);
        agent.registerProcessor(new AckService.Processor<AckService.Iface>(ackDataMsg -> {
            ACKS.addAll(ackDataMsg.getAckList());
            return 0;
        }));
        agent.start(2);

        FmsModule.main(new String[0]);
        rpc = (IFmsRpcService) ServiceProxyFactory.lookup(IFmsRpcService.class, "127.0.0.1", rpcPort, true);
    }

    @Test
    void startsAndServesRpcAndThrift() throws Exception {
        // heartBeat code 0 shows the RPC side is up. A message with no alarms is answered with
        // code 2, which send passes back unchanged because there is no sequence number to return.
        assertEquals(0, rpc.heartBeat().getErrorCode());
        AlarmsMsg empty = new AlarmsMsg("", -1, new ArrayList<>());
        assertEquals(2, send(empty));
    }

    /**
     * A raise and then a clear at one location. The raise leaves one log row with icleartype -1
     * and an active-cache key that contains the location. The clear sets that row to icleartype 0
     * with category 1 and removes the key.
     */
    @Test
    void alarmIsStoredAcknowledgedAndCleared() throws Exception {
        String location = "ServiceName=HDFS,RoleName=NameNode,HostName=node2#1";
        int seq = send(alarm(12001, 0, location));
        // Waiting for the acknowledgement before counting keeps the assertion from racing the
        // module's processing.
        waitFor(() -> ACKS.contains(seq));
        assertEquals(1, count("select count(1) from tbl_fm_alarm_log where svlocationinfo = '" + location
                + "' and icleartype = -1 and svalarmname = 'NameNode down'"));
        assertTrue(FmsModule.getInstance().getActiveAlarmAll().keySet().stream().anyMatch(k -> k.contains(location)));

        int clearSeq = send(alarm(12001, 1, location));
        waitFor(() -> ACKS.contains(clearSeq));
        assertEquals(0, count("select count(1) from tbl_fm_alarm_log where svlocationinfo = '" + location
                + "' and icleartype = -1"));
        assertEquals(1, count("select count(1) from tbl_fm_alarm_log where svlocationinfo = '" + location
                + "' and ialarmcategory = 1 and icleartype = 0"));
        assertFalse(FmsModule.getInstance().getActiveAlarmAll().keySet().stream().anyMatch(k -> k.contains(location)));

        // the node agent's process fault and the ACS's AD connection alarm, as they send them
        int processDown = send(alarm(12007, 0, "node2", "ServiceName=HDFS,RoleName=NameNode,HostName=node2#-1"));
        int adConnection = send(alarm(12100, 0, "acs", "acs;#-1#"));
        // Both sends are waited on together. The rows are then found by alarm ID and moc, because
        // these locations do not follow the HostName format used elsewhere.
        waitFor(() -> ACKS.contains(processDown) && ACKS.contains(adConnection));
        assertEquals(1, count("select count(1) from tbl_fm_alarm_log where svalarmid = '12007' and svmoc = 'node2'"));
        assertEquals(1, count("select count(1) from tbl_fm_alarm_log where svalarmid = '12100' and svmoc = 'acs'"));
    }

    @Test
    void eventIsStoredAndQueryable() throws Exception {
        // Category 2 sends the message as an event, so it is read back through lstEvent and not
        // from the alarm log.
        int seq = send(alarm(13001, 2, LOCATION));
        waitFor(() -> ACKS.contains(seq));
        Result result = rpc.lstEvent(0, 100);
        assertEquals(0, result.getErrorCode());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> events = (List<Map<String, Object>>) result.getObject();
        assertTrue(events.stream().anyMatch(e -> "13001".equals(e.get("id"))), String.valueOf(events));
        // The plug-in may be told after the acknowledgement arrives, so this check polls instead
        // of asserting once.
        waitFor(() -> RecordingPlugin.EVENTS.stream().anyMatch(e -> "13001".equals(e.getSvAlarmId())));
    }

    @Test
    void rpcQueriesPagesStatisticsSyncAndClear() throws Exception {
        String location = "ServiceName=HDFS,RoleName=NameNode,HostName=node3#1";
        int seq = send(alarm(12001, 0, location));
        waitFor(() -> ACKS.contains(seq));

        QueryCondition condition = new QueryCondition();
        condition.setCurrentPageNum(1);
        condition.setSinglePageNum(10);
        condition.setAlarmType(1);
        AlarmQueryModel page = rpc.queryAlarm(condition);
        // ">= 1" and anyMatch allow for alarms that other tests leave active in the shared
        // database.
        assertTrue(page.getPageCounts() >= 1);
        assertTrue(page.getAlarmList().stream().anyMatch(a -> location.equals(a.getSvLocationInfo())));
        assertTrue(Integer.parseInt(page.getAlarmStatisticsByLevel().get("2")) >= 1, page.getAlarmStatisticsByLevel().toString());

        QueryCondition byService = new QueryCondition();
        byService.setMocList(new ArrayList<>(Arrays.asList("HDFS", "YARN")));
        Map<String, Map<String, String>> perService = rpc.queryAlarmStatistics(byService).getAllServicesAlarmStatisticsByLevel();
        // A service in the mocList with no alarms is still reported, with "0" at each level, not
        // left out: YARN here.
        assertTrue(Integer.parseInt(perService.get("HDFS").get("2")) >= 1, perService.toString());
        assertEquals("0", perService.get("YARN").get("2"));

        AlarmSyncNo syncNo = rpc.getSyncNo();
        // The alarm raised above has a sync number of at least 1, so the synced range must include
        // it.
        assertTrue(syncNo.getMiniSyncno() >= 1, String.valueOf(syncNo.getMiniSyncno()));
        List<AlarmModel> synced = rpc.syncAlarm(syncNo.getMiniSyncno(), syncNo.getMaxSyncno());
        assertTrue(synced.stream().anyMatch(a -> location.equals(a.getSvLocationInfo())));

        assertTrue(rpc.getAlarmStats(0, 7).stream().anyMatch(s -> "12001".equals(s.getSvAlarmId()) && s.getStat() >= 1));

        AlarmCleanModel unknown = new AlarmCleanModel();
        unknown.setSn(1);
        unknown.setAlarmID("99999");
        // An alarm ID that no definition knows is answered with 4, and a null model with 1.
        assertEquals(4, rpc.cleanAlarm(unknown));
        assertEquals(1, rpc.cleanAlarm((AlarmCleanModel) null));

        // count reads the first column of the first row, so it also fetches this single serial
        // number.
        int serialNo = count("select iserialno from tbl_fm_alarm_log where svlocationinfo = '" + location + "'");
        AlarmCleanModel clean = new AlarmCleanModel();
        clean.setSn(serialNo);
        clean.setAlarmID("12001");
        // Clearing by serial number and matching alarm ID answers 0 and moves the row off
        // icleartype -1.
        assertEquals(0, rpc.cleanAlarm(clean));
        assertEquals(0, count("select count(1) from tbl_fm_alarm_log where svlocationinfo = '" + location
                + "' and icleartype = -1"));

        // the log's clear record of the alarm, found by its moc through the alarm definitions
        Map<String, String> byMoc = new HashMap<>();
        byMoc.put("moc", "false/HDFS");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> mocAlarms = (List<Map<String, Object>>) rpc.lstAlarmLog(1, 100, new HashMap<>(), byMoc).getObject();
        assertTrue(mocAlarms.stream().anyMatch(a -> location.equals(a.get("location"))), String.valueOf(mocAlarms));
        // a moc without the fuzzy flag (the REST API without is_fuzzy) matches as a substring
        byMoc.put("moc", "HDF");
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> noFlag = (List<Map<String, Object>>) rpc.lstAlarmLog(1, 100, new HashMap<>(), byMoc).getObject();
        assertTrue(noFlag.stream().anyMatch(a -> location.equals(a.get("location"))), String.valueOf(noFlag));
    }

    /**
     * One alarm is cleared first by the user admin, and then both serial numbers go through a
     * batch clear. The batch must clear the active one and leave the admin-cleared row's user
     * unchanged.
     */
    @Test
    void batchClearLeavesAnAlarmClearedBeforeAsItWas() throws Exception {
        String cleared = "ServiceName=HDFS,RoleName=NameNode,HostName=node8#1";
        String active = "ServiceName=HDFS,RoleName=NameNode,HostName=node9#1";
        int seq = send(alarm(12001, 0, cleared));
        int activeSeq = send(alarm(12001, 0, active));
        waitFor(() -> ACKS.contains(seq) && ACKS.contains(activeSeq));
        int clearedSn = count("select iserialno from tbl_fm_alarm_log where svlocationinfo = '" + cleared + "'");
        int activeSn = count("select iserialno from tbl_fm_alarm_log where svlocationinfo = '" + active + "'");
        assertEquals(0, rpc.cleanAlarm(clearedSn, "admin").getErrorCode());

        List<AlarmCleanModel> batch = new ArrayList<>();
        for (int sn : new int[] {clearedSn, activeSn}) {
            AlarmCleanModel clean = new AlarmCleanModel();
            clean.setSn(sn);
            clean.setAlarmID("12001");
            batch.add(clean);
        }
        assertEquals(0, rpc.cleanAlarmList(batch));
        assertEquals(0, count("select count(1) from tbl_fm_alarm_log where iserialno = " + activeSn + " and icleartype = -1"));
        assertFalse(FmsModule.getInstance().getActiveAlarmAll().keySet().stream().anyMatch(k -> k.contains(active)));
        // "is distinct from" treats a NULL user as different too, so this count is 0 only when the
        // row still holds exactly 'admin'.
        assertEquals(0, count("select count(1) from tbl_fm_alarm_log where iserialno = " + clearedSn
                + " and svclearalarmusername is distinct from 'admin'"));
    }

    @Test
    void queriesKeepToKnownIdsAndGiveEachAlarmsLatestRecord() throws Exception {
        String location = "ServiceName=HDFS,RoleName=NameNode,HostName=node7#1";
        int seq = send(alarm(12001, 0, location));
        waitFor(() -> ACKS.contains(seq));
        int clearSeq = send(alarm(12001, 1, location));
        waitFor(() -> ACKS.contains(clearSeq));

        // alarm IDs that no definition knows find nothing
        QueryCondition unknownIds = new QueryCondition();
        unknownIds.setCurrentPageNum(1);
        unknownIds.setSinglePageNum(100);
        unknownIds.setAlarmIDList(new ArrayList<>(Arrays.asList("99997", "99998")));
        // Alarm IDs with no definition give an empty list instead of ignoring the filter.
        assertTrue(rpc.queryAlarm(unknownIds).getAlarmList().isEmpty());

        // all serial numbers and no sync number: the alarm once, as its latest record (the clear)
        QueryCondition allSn = new QueryCondition();
        allSn.setCurrentPageNum(1);
        allSn.setSinglePageNum(100);
        allSn.setAllSn("true");
        allSn.setLocationInfo(location);
        List<AlarmModel> records = rpc.queryAlarm(allSn).getAlarmList();
        // After a raise and a clear, only one record comes back, and category 1 shows it is the
        // clear.
        assertEquals(1, records.size(), String.valueOf(records));
        assertEquals(1, records.get(0).getIAlarmCategory());
    }

    @Test
    void rulesSubscriptionsAndMaintenanceModeAreStoredAndApplied() throws Exception {
        // The listed mask entry is the alarm ID, moc and third argument joined with no separator,
        // so "12001", "HDFS", "7" is listed as 12001HDFS7.
        assertEquals(0, rpc.addMaskRule("12001", "HDFS", "7", "1").getErrorCode());
        assertTrue(((List<?>) rpc.lstMaskRule().getObject()).contains("12001HDFS7"));
        String masked = "ServiceName=HDFS,RoleName=NameNode,HostName=node4#7";
        int seq = send(alarm(12001, 0, masked));
        waitFor(() -> ACKS.contains(seq));
        // The masked alarm is still logged, but with idisplay 1, and lstFilterAlarm lists it under
        // "sequence" as its serial number in text form.
        assertEquals(1, count("select count(1) from tbl_fm_alarm_log where svlocationinfo = '" + masked
                + "' and idisplay = 1"));
        String maskedSerial = String.valueOf(count("select iserialno from tbl_fm_alarm_log where svlocationinfo = '" + masked + "'"));
        Result filtered = rpc.lstFilterAlarm(-1, 100);
        assertEquals(0, filtered.getErrorCode());
        assertTrue(((List<?>) filtered.getObject()).stream().anyMatch(a -> maskedSerial.equals(((Map<?, ?>) a).get("sequence"))),
                String.valueOf(filtered.getObject()));

        Map<String, String> mailRule = new HashMap<>();
        mailRule.put("needsend", "OFF");
        // Setting needsend to OFF must reach tbl_fm_mail_rule.
        assertEquals(0, rpc.updateMailRule(mailRule).getErrorCode());
        assertEquals(1, count("select count(1) from tbl_fm_mail_rule where needsend = 'OFF'"));

        AlarmSubscribeModel subscriber = new AlarmSubscribeModel();
        subscriber.setUrl("http://127.0.0.1:7777/fm/");
        // The registered subscriber URL must then appear in the subscriber list.
        assertEquals(0, rpc.registerReport3rdInfo(subscriber).getErrorCode());
        assertTrue(String.valueOf(rpc.queryReport3rdInfoList().getObject()).contains("http://127.0.0.1:7777/fm/"));

        // Puts node5 into maintenance.
        assertEquals(0, rpc.operateMaintenanceMode("node", "ON", new ArrayList<>(Arrays.asList("node5"))).getErrorCode());
        String inMaintenance = "ServiceName=HDFS,RoleName=NameNode,HostName=node5#1";
        int dropped = send(alarm(12001, 0, inMaintenance));
        // Waiting for the acknowledgement makes the zero count below meaningful: FMS has handled
        // the node5 alarm and dropped it, not merely left it queued.
        waitFor(() -> ACKS.contains(dropped));
        assertEquals(0, count("select count(1) from tbl_fm_alarm_log where svlocationinfo = '" + inMaintenance + "'"));
        assertEquals(1, count("select count(1) from tab_alarm_maintenance_mode where node = 'node5'"));
    }

    @Test
    void differentSourceAlarmIsHeldThenStoredAndPluginsAreTold() throws Exception {
        String location = "ServiceName=HDFS,RoleName=DataNode,HostName=node6#1";
        // 12002 has imotype 1, so it goes through the path that holds an alarm before storing it.
        int seq = send(alarm(12002, 0, location));
        waitFor(() -> ACKS.contains(seq));
        // Just after the acknowledgement, the alarm may not be both still held in the queue and
        // already in the log: either the queue is empty or the row is missing.
        assertTrue(FmsModule.getInstance().getBeStoreAlarmQueue().isEmpty()
                || count("select count(1) from tbl_fm_alarm_log where svlocationinfo = '" + location + "'") == 0);
        waitFor(() -> count("select count(1) from tbl_fm_alarm_log where svlocationinfo = '" + location + "'") == 1);
        // The plug-in is told about the alarm once it is stored.
        waitFor(() -> RecordingPlugin.ALARMS.stream().anyMatch(a -> location.equals(a.getSvLocationInfo())));

        // the daily auto-clear drops cleared alarms older than a day and keeps the active and recently cleared ones
        execute("INSERT INTO tbl_fm_alarm_active (iserialno, isyncno, svalarmid, icleartype, dtcleartime, svlocationinfo)"
                + " VALUES (900001, 900001, '12001', 0, '1600000000', 'autoclear'),"
                + " (900002, 900002, '12001', -1, null, 'autoclear'),"
                + " (900003, 900003, '12001', 0, '" + (System.currentTimeMillis() / 1000L - 180L) + "', 'autoclear')");
        // Three rows: 900001 cleared long ago, 900002 still active (icleartype -1), and 900003
        // cleared 180 seconds ago. The private method is called directly instead of waiting for
        // the daily run.
        Method deleteCleared = AutoClearAlarmTask.class.getDeclaredMethod("deleteClearedAlarm");
        deleteCleared.setAccessible(true);
        AutoClearAlarmTask autoClear = new AutoClearAlarmTask();
        // Cancels the future the new task holds, so only the direct call below does any deleting.
        autoClear.getFuture().cancel(true);
        // Only the old cleared row 900001 goes, so the call gives 1 and two of the three rows
        // remain.
        assertEquals(1, deleteCleared.invoke(autoClear));
        assertEquals(2, count("select count(1) from tbl_fm_alarm_active where svlocationinfo = 'autoclear'"));
    }

    @Test
    void failedDefinitionUpdateLeavesTheDatabaseAsTheCacheHasIt() throws Exception {
        AlarmDefinition changed = definition("12002", "Disk very slow", "12002");
        // an external id longer than its column fails the insert after the update ran
        AlarmDefinition tooLong = definition("12003", "New", String.join("", Collections.nCopies(65, "9")));
        // The first definition's update runs and then the 65-character external ID fails the
        // insert, so the call answers 6.
        assertEquals(6, rpc.updateAlarmDefinition(new ArrayList<>(Arrays.asList(changed, tooLong))).getErrorCode());
        // 12002 still has its seeded name 'Disk slow', not 'Disk very slow', so the earlier update
        // did not stay in the database.
        assertEquals(1, count("select count(1) from tbl_fm_alarm_definition where svalarmid = '12002'"
                + " and svalarmenname = 'Disk slow'"));
    }

    /**
     * The fields match the seeded 12002 (HDFS, imotype 1, severity 3); only the English name and
     * external ID vary by call.
     */
    private static AlarmDefinition definition(String id, String enName, String extId) {
        AlarmDefinition definition = new AlarmDefinition();
        definition.setSvAlarmId(id);
        definition.setSvMocName("HDFS");
        definition.setIMoType(1);
        definition.setIAlarmSeverity(3);
        definition.setSvEventType("process");
        definition.setSvAlarmEnName(enName);
        definition.setSvAlarmChName("Disk slow");
        definition.setSvExtAlarmId(extId);
        return definition;
    }

    /**
     * Defaults the moc to HDFS, which matches the seeded definitions.
     */
    private static AlarmsMsg alarm(int alarmId, int category, String location) {
        return alarm(alarmId, category, "HDFS", location);
    }

    private static AlarmsMsg alarm(int alarmId, int category, String moc, String location) {
        // The tests send category 0 to raise, 1 to clear and 2 for an event. The time is in epoch
        // seconds, and ++sequence gives each alarm a new number.
        Alarm alarm = new Alarm(++sequence, alarmId, category, 2, 1, System.currentTimeMillis() / 1000L, moc,
                "node", location, "disk=/srv");
        // The loopback address and ackPort make FMS send the acknowledgement to the fake agent.
        return new AlarmsMsg("127.0.0.1", ackPort, new ArrayList<>(Arrays.asList(alarm)));
    }

    /**
     * Reads the trimmed text of the first child with this tag; a missing tag fails with
     * NullPointerException.
     */
    private static String text(Element element, String tag) {
        return element.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    /** Sends the message; returns the sequence number of its one alarm, or the answer code for none. */
    private static int send(AlarmsMsg msg) throws Exception {
        // Uses a new client for each message and closes it in finally, so a failed send leaves no
        // open connection.
        ThriftClient<FmsService.Client> client = new ThriftClient<>("127.0.0.1", thriftPort, FmsService.Client.class);
        try {
            int code = client.open(5000, 10000).sendAlarmtoFMS(msg).retCode;
            if (msg.alarms.isEmpty()) {
                return code;
            }
            // A message with alarms must be answered with code 1 before its sequence number is
            // returned for the wait.
            assertEquals(1, code);
            return msg.alarms.get(0).sequenceNo;
        } finally {
            client.close();
        }
    }

    private static void execute(String sql) throws Exception {
        try (Connection conn = DriverManager.getConnection(URL, "manager", "manager");
             Statement st = conn.createStatement()) {
            st.execute(sql);
        }
    }

    /**
     * Returns 0 when the query gives no row, and wraps SQL errors as unchecked, so it can be used
     * inside the BooleanSupplier lambdas given to waitFor.
     */
    private static int count(String sql) {
        try (Connection conn = DriverManager.getConnection(URL, "manager", "manager");
             Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getInt(1) : 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls every 100 ms for up to 30 seconds and fails through the assertion if the condition
     * never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            Thread.sleep(100L);
        }
    }

    /**
     * Binding port 0 lets the OS choose a free port, which is read and released before FMS or the
     * agent binds it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
