package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import omm.fm.Alarm;
import omm.fm.AlarmsMsg;
import omm.fm.FmsService;
import omm.south.client.ThriftClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.wcc.framework.business.service.server.ServiceServer;

import com.zennorex.extern.fms.service.IFmsRpcService;

/**
 * Alarms: alarms an agent sends to the FMS of 042 (its own JVM) are counted through
 * REST v2 and the old pages' heartbeat, cleared through the old *.do calls, shielded and exported
 * through REST v2; the controller of 024 (its own JVM) answers the console's controller calls and
 * keeps the thresholds.
 */
class AlarmJobsTest {
    private static final String ALARM_ID = "12057";

    private static IFmsRpcService fms;

    private static ConsoleHarness console;

    @BeforeAll
    static void start() throws Exception {
        console = ConsoleHarness.login();
        fms = ConsoleHarness.startFms();
        ControllerProcess.start();
        // the Manager's definition of FMS's alarm, which the controller's console list of alarm
        // definitions (and shield states) is made of
        definition("insert into \"PUBLIC\".tbl_fm_alarm_definition (svalarmid, svpackname, svmocname, imotype,"
            + " ialarmseverity, sveventtype, iautoclear, svalarmenname, svalarmchname, svextalarmid, iseffective,"
            + " svservicename) values (?, 'Manager', 'OMS', 0, '2', 'process', 1, 'Failed to dump alarm records',"
            + " 'Failed to dump alarm records', '12057', true, 'fms') on conflict do nothing", ALARM_ID);
        // and its location fields, as the controller stores those of its alarm_location.xml (at a cluster's create)
        for (String field : new String[] {"ServiceName", "RoleName"}) {
            definition("insert into \"PUBLIC\".tbl_fm_alarm_locationinfo (id, svalarmid, svparamname, iparamtype,"
                + " svdispenname, svdispchname, svpackname) select nextval('\"PUBLIC\".alarmlocation_id_gen_seq'), ?, ?, 0,"
                + " ?, ?, 'Manager' where not exists (select 1 from \"PUBLIC\".tbl_fm_alarm_locationinfo where svalarmid = ?"
                + " and svparamname = ? and svpackname = 'Manager')", ALARM_ID, field, field, field, ALARM_ID, field);
        }
    }

    @AfterAll
    static void stopController() throws Exception {
        definition("delete from \"PUBLIC\".tbl_fm_alarm_definition where svalarmid = ? and svpackname = 'Manager'", ALARM_ID);
        ControllerProcess.stop();
    }

    private static void definition(String sql, String... values) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager", "manager");
             PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setString(i + 1, values[i]);
            }
            st.executeUpdate();
        }
    }

    @Test
    void alarmStatisticsThroughRestV2() throws Exception {
        send("h" + System.nanoTime());

        HttpResponse<String> top = console.get("/api/v2/alarms/alarm_stat?stat_num=5&time_span=1");
        assertEquals(200, top.statusCode(), top.body());
        assertTrue(top.body().contains("alarmStatistics"), top.body());
        HttpResponse<String> bar = console.get("/api/v2/alarms/alarm_stat_by_time?id=" + ALARM_ID + "&time_span=1");
        assertEquals(200, bar.statusCode(), bar.body());
        // the chart needs the alarm id
        assertEquals(400, console.send(console.request("/api/v2/alarms/alarm_stat_by_time?time_span=1").GET()).statusCode());
    }

    @Test
    void oldPagesHeartbeatAndClear() throws Exception {
        // a page the view resolver serves
        HttpResponse<String> page = console.get("/error_404.htm");
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("<html"), page.body());

        String host = "h" + System.nanoTime();
        String other = "h" + System.nanoTime();
        send(host);
        send(other);
        // each page polls the heartbeat, which carries FMS's alarm counts per level
        HttpResponse<String> heartbeat = console.get("/heartbeat.do");
        assertEquals(200, heartbeat.statusCode(), heartbeat.body());
        Matcher major = Pattern.compile("\"2\":\"(\\d+)\"").matcher(heartbeat.body());
        assertTrue(major.find() && Integer.parseInt(major.group(1)) >= 2, heartbeat.body());

        long sn = serialNo(host);
        String clearOne = "{\"alarmID\":\"" + ALARM_ID + "\",\"sn\":" + sn + "}";
        HttpResponse<String> clear = console.post("/alarm/alarms/clear.do", clearOne);
        assertEquals(200, clear.statusCode(), clear.body());
        assertTrue(clear.body().contains("COMPLETE"), clear.body());
        assertEquals(-1L, serialNo(host));
        // FMS refuses to clear it twice
        assertFalse(console.post("/alarm/alarms/clear.do", clearOne).body().contains("COMPLETE"));

        HttpResponse<String> batch = console.post("/alarm/alarms/batchclear.do", "{\"clearAlarmList\":[{\"alarmID\":\""
            + ALARM_ID + "\",\"sn\":" + serialNo(other) + "}]}");
        assertEquals(200, batch.statusCode(), batch.body());
        assertEquals(-1L, serialNo(other), batch.body());
    }

    @Test
    void shieldedAlarmIsListedAndNotShown() throws Exception {
        String shield = "{\"shieldRequests\":[{\"serviceName\":\"OMS\",\"alarms\":[\"" + ALARM_ID + "\"]}]}";
        HttpResponse<String> set = console.post("/api/v2/alarms/operations/shield/oms", shield);
        assertEquals(204, set.statusCode(), set.body());
        try {
            // FMS lists the rule as the console's alarm list reads it: id, service and source
            assertTrue(((List<?>) fms.lstMaskRule().getObject()).contains(ALARM_ID + "OMS-1"));
            // the console's REST v2 list of the OMS's shielded alarm definitions, from the controller
            // (which reads FMS's rules)
            String definitions = console.send(console.request("/api/v2/alarms/definitions/oms?is_shield=true")).body();
            assertTrue(definitions.contains("\"" + ALARM_ID + "\""), definitions);
            // the same rule twice is refused
            assertEquals(500, console.send(console.request("/api/v2/alarms/operations/shield/oms")
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(shield))).statusCode());
            String shielded = "h" + System.nanoTime();
            String shown = "h" + System.nanoTime();
            send(shielded, "HostName=" + shielded + "#-1");
            send(shown, "HostName=" + shown);
            // FMS stores the shielded alarm (hidden), and the console's list does not show it
            HttpResponse<String> list = console.get("/api/v2/alarms?id=" + ALARM_ID + "&limit=2000");
            assertEquals(200, list.statusCode(), list.body());
            assertTrue(list.body().contains("\"sn\":" + serialNoAt("HostName=" + shown) + ","), list.body());
            assertFalse(list.body().contains("\"sn\":" + serialNoAt("HostName=" + shielded + "#-1") + ","), list.body());
        } finally {
            HttpResponse<String> undo = console.post("/api/v2/alarms/operations/undo_shield/oms", shield);
            assertEquals(204, undo.statusCode(), undo.body());
        }
        assertFalse(((List<?>) fms.lstMaskRule().getObject()).contains(ALARM_ID + "OMS-1"));
    }

    @Test
    void listedAlarmNamesItsLocation() throws Exception {
        // the alarm as the controller raises it (BackupRecoveryService: service and role, the OMS as source)
        String location = "BackupRecovery;NA;#-1#";
        send("controller", location);
        HttpResponse<String> list = console.get("/api/v2/alarms?id=" + ALARM_ID + "&limit=2000");
        assertEquals(200, list.statusCode(), list.body());
        assertTrue(list.body().contains("\"location\":\"Source=OMS;ServiceName=BackupRecovery;RoleName=NA\""), list.body());
    }

    @Test
    void exportedFileHoldsTheAlarm() throws Exception {
        String host = "h" + System.nanoTime();
        send(host);
        HttpResponse<String> export = console.post("/api/v2/alarms/export",
            "{\"id\":\"" + ALARM_ID + "\",\"format\":\"csv\"}");
        assertEquals(200, export.statusCode(), export.body());
        Matcher name = Pattern.compile("\"fileName\":\"([^\"]+\\.zip)\"").matcher(export.body());
        assertTrue(name.find(), export.body());
        // a download link carries the session's token in its query
        String content = console.downloadZip("/api/v2/alarms/download?file_name=" + name.group(1), "application/octet-stream");
        // the file's columns in the console's language, and the uncleared alarm with its serial number
        assertTrue(content.contains("Alarm ID,Alarm Name,Severity,Generated,Object,"), content);
        assertTrue(Pattern.compile("(?m)^" + ALARM_ID + ",[^,]*,Major,[^,]+,OMS,,Uncleared,No," + serialNo(host) + ",")
            .matcher(content).find(), content);
        // a name outside the export folder is refused
        String token = console.request("/").build().headers().firstValue("X-HW-FI-Auth-Token").orElseThrow();
        assertEquals(500, console.send(console.request("/api/v2/alarms/download?file_name=..%2Fx.zip&token=" + token)
            .setHeader("Accept", "application/octet-stream").GET()).statusCode());
    }

    @Test
    void hostThresholdRuleSetAndChanged() throws Exception {
        String rules = "/api/v2/alarms/threshold/clusters/-1/hosts/metrics/dev_cpu_usage_rt/rules";
        String rule = "r" + System.nanoTime();
        String body = "{\"name\":\"" + rule + "\",\"alarmLevel\":\"Major\",\"applyDateType\":\"EVERY_DAY\","
            + "\"applyDate\":\"everyday\",\"thresholdType\":\"MAX\","
            + "\"thresholdValues\":[{\"beginTime\":\"00:00\",\"endTime\":\"23:59\",\"value\":\"85\"}]}";
        HttpResponse<String> add = console.post(rules, body);
        assertEquals(204, add.statusCode(), add.body());
        assertEquals("00:00,85;23:59,85", threshold(rule));
        // the console finds the rule among the controller's and changes its threshold
        HttpResponse<String> change = console.put(rules + "/" + rule, body.replace("\"85\"", "\"90\""));
        assertEquals(204, change.statusCode(), change.body());
        assertEquals("00:00,90;23:59,90", threshold(rule));
        // a rule the controller does not hold
        assertEquals(404, console.send(console.request(rules + "/x" + rule).header("Content-Type", "application/json")
            .PUT(HttpRequest.BodyPublishers.ofString(body.replace(rule, "x" + rule)))).statusCode());

        // read back on a cluster of the tiny stack (its create writes the host metrics' thresholds and alarms),
        // with the PMS the controller asks for the shield state at its monitor_port
        ServiceServer pms = new ServiceServer(new InetSocketAddress("127.0.0.1", 20019));
        pms.start();
        try {
            String metrics = "/api/v2/alarms/threshold/clusters/" + tinyCluster() + "/hosts/metrics";
            assertEquals(204, console.post(metrics + "/dev_mem_usage_rt/rules", body.replace("\"85\"", "\"0\"")
                .replace("\"name\":", "\"apply\":true,\"name\":")).statusCode());
            assertEquals(204, console.put(metrics + "/dev_mem_usage_rt",
                "{\"metricName\":\"dev_mem_usage_rt\",\"shieldAlarm\":false,\"hitNumber\":1}").statusCode());
            String list = console.get(metrics).body();
            assertTrue(list.contains("\"dev_mem_usage_rt\"") && list.contains("\"dev_cpu_usage_rt\""), list);
            String metric = console.get(metrics + "/dev_mem_usage_rt").body();
            assertTrue(metric.contains("\"alarmId\":12201") && metric.contains("\"hitNumber\":1")
                && metric.contains("{\"name\":\"" + rule + "\",\"alarmLevel\":\"Major\",\"apply\":true"), metric);
        } finally {
            pms.stop();
        }
    }

    /** The id of a cluster of the tiny stack (SmallFS on the fixture's node) the console creates. */
    private static String tinyCluster() throws Exception {
        ControllerJobsConsoleTest.awaitSuccess(console, console.post("/api/v2/clusters", "{\"osUserName\":\"omm\",\"osPassword\":\"omm\","
            + "\"cluster\":{\"name\":\"tiny\",\"securityMode\":\"default\",\"packs\":[\"Tiny_Stack_1.0.0\"],\"hosts\":"
            + "[{\"ip\":\"127.0.0.2\",\"businessIp\":\"127.0.0.2\",\"rack\":\"/default/rack0\",\"hostName\":\""
            + InetAddress.getLocalHost().getHostName() + "\"}],\"services\":[{\"name\":\"SmallFS\",\"componentName\":"
            + "\"SmallFS\",\"componentId\":\"Tiny_Stack_1.0.0_SmallFS\",\"roles\":[{\"name\":\"SmallFSServer\","
            + "\"instances\":[{\"ip\":\"127.0.0.2\",\"instanceGroupName\":\"SmallFSServer-DEFAULT\"}]}]}]}}"));
        String clusters = console.get("/api/v2/clusters").body();
        Matcher id = Pattern.compile("\"id\":(\\d+),\"name\":\"tiny\"").matcher(clusters);
        assertTrue(id.find(), clusters);
        return id.group(1);
    }

    /** The threshold values of the host rule in the controller's table, null for none. */
    private static String threshold(String rule) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager", "manager");
             PreparedStatement st = conn.prepareStatement(
                 "select value from \"PUBLIC\".tbl_baseline_templet where templetname = ? and source = '-1'")) {
            st.setString(1, rule);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** The serial number of the uncleared alarm of host in FMS's table, -1 for none. */
    private static long serialNo(String host) throws Exception {
        return serialNoAt("HostName=" + host);
    }

    /** The serial number of the uncleared alarm at location in FMS's table, -1 for none. */
    private static long serialNoAt(String location) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager", "manager");
             PreparedStatement st = conn.prepareStatement(
                 "select iserialno from tbl_fm_alarm_log where svlocationinfo = ? and icleartype = -1")) {
            st.setString(1, location);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getLong(1) : -1L;
            }
        }
    }

    /** An agent's alarm 12057 (OMS) for host, as the agents send it over Thrift. */
    private static void send(String host) throws Exception {
        send(host, "HostName=" + host);
    }

    /** The alarm at location (a source after '#': the one a shield rule names), stored by FMS. */
    private static void send(String host, String location) throws Exception {
        Alarm alarm = new Alarm((int) (System.nanoTime() & 0xffff), Integer.parseInt(ALARM_ID), 0, 2, 1,
            System.currentTimeMillis() / 1000L, "OMS", host, location, "Details=test");
        ThriftClient<FmsService.Client> client =
            new ThriftClient<>("127.0.0.1", ConsoleHarness.fmsThriftPort(), FmsService.Client.class);
        try {
            assertEquals(1, client.open(5000, 10000)
                .sendAlarmtoFMS(new AlarmsMsg("127.0.0.1", 1, new ArrayList<>(Arrays.asList(alarm)))).retCode);
        } finally {
            client.close();
        }
        long end = System.currentTimeMillis() + 20000L;
        while (serialNoAt(location) == -1L) {
            assertTrue(System.currentTimeMillis() < end, "FMS did not store the alarm of " + host);
            Thread.sleep(200L);
        }
    }
}
