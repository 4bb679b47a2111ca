package com.huawei.bigdata.om.web.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import omm.fm.Alarm;
import omm.fm.AlarmsMsg;
import omm.fm.FmsService;
import omm.south.client.ThriftClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.zennorex.extern.fms.service.IFmsRpcService;

/**
 * Jobs 3 and 7 (alarms, the part that runs without the controller): alarms an agent sends to the
 * FMS of 042 (its own JVM) are counted through REST v2 and the old pages' heartbeat and cleared
 * through the old *.do calls.
 */
class AlarmJobsTest {
    private static final String ALARM_ID = "12057";

    private static IFmsRpcService fms;

    private static ConsoleHarness console;

    @BeforeAll
    static void start() throws Exception {
        console = ConsoleHarness.login();
        fms = ConsoleHarness.startFms();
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
        assertEquals(400, console.get("/api/v2/alarms/alarm_stat_by_time?time_span=1").statusCode());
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

    /** The serial number of the uncleared alarm of host in FMS's table, -1 for none. */
    private static long serialNo(String host) throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/manager", "manager", "manager");
             PreparedStatement st = conn.prepareStatement(
                 "select iserialno from tbl_fm_alarm_log where svlocationinfo = ? and icleartype = -1")) {
            st.setString(1, "HostName=" + host);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getLong(1) : -1L;
            }
        }
    }

    /** An agent's alarm 12057 (OMS) for host, as the agents send it over Thrift. */
    private static void send(String host) throws Exception {
        Alarm alarm = new Alarm((int) (System.nanoTime() & 0xffff), Integer.parseInt(ALARM_ID), 0, 2, 1,
            System.currentTimeMillis() / 1000L, "OMS", host, "HostName=" + host, "Details=test");
        ThriftClient<FmsService.Client> client =
            new ThriftClient<>("127.0.0.1", ConsoleHarness.fmsThriftPort(), FmsService.Client.class);
        try {
            assertEquals(1, client.open(5000, 10000)
                .sendAlarmtoFMS(new AlarmsMsg("127.0.0.1", 1, new ArrayList<>(Arrays.asList(alarm)))).retCode);
        } finally {
            client.close();
        }
        long end = System.currentTimeMillis() + 20000L;
        while (!String.valueOf(fms.lstAlarm(0, 1000).getObject()).contains(host)) {
            assertTrue(System.currentTimeMillis() < end, "FMS did not store the alarm of " + host);
            Thread.sleep(200L);
        }
    }
}
