/*
 * Starts one in-process PmsServer on a free Thrift port and drives the command-line PMS tools
 * against it, with the test order fixed by @Order. The first test reports cpu values through a
 * MonitorCollectorService proxy and compares PmsMetricQueryTool's captured console output,
 * including its result codes, before stopping and restarting the server. The second test runs
 * ReportDataSender and polls the server's stored reports for each host. The third test sends
 * monitor data straight to the server. All tests share the static server, so a test that leaves it
 * stopped affects the tests after it.
 */
package com.zennorex.pms.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennorex.extern.pms.MonitorCollectorService;
import com.zennorex.extern.pms.utils.PmsMetricQueryTool;
import com.zennorex.extern.pms.utils.ReportDataSender;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import omm.pm.OMMMonData;
import omm.pm.OMMMonDataMsg;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * The PMS tools against the PMS started here: PmsMetricQueryTool (which asks 127.0.0.1:20019) on
 * values reported through MonitorCollectorService, and ReportDataSender to the PMS Thrift port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PmsToolsTest
{
    /**
     * Shared by every test; started in startPms, stopped and restarted inside test 1, and stopped
     * for good in stopPms.
     */
    private static final PmsServer PMS = new PmsServer();

    private static int thriftPort;

    @BeforeAll
    static void startPms() throws Exception
    {
        // Port 0 lets the OS pick a free port; the socket is closed again so the server can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0))
        {
            thriftPort = socket.getLocalPort();
        }
        // Both properties are set before start() is called; test 2 passes the same thriftPort to
        // ReportDataSender.
        System.setProperty("pms_thrift_port", String.valueOf(thriftPort));
        System.setProperty("pms.report.config.dir", "src/main/resources/pms/report");
        PMS.start();
    }

    @AfterAll
    static void stopPms()
    {
        PMS.stop();
    }

    /**
     * Swaps System.out for a UTF-8 buffer while the tool's main runs and restores it in finally,
     * even if main throws; trimming drops the trailing newline.
     */
    private static String run(String... args)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try
        {
            PmsMetricQueryTool.main(args);
        }
        finally
        {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8).trim();
    }

    /**
     * Header fields for sendMonitorData: node id, time in milliseconds as text, and a fixed
     * version.
     */
    private static Map<String, String> fields(String node, long time)
    {
        Map<String, String> fields = new HashMap<>();
        fields.put("id", node);
        fields.put("time", String.valueOf(time));
        fields.put("version", "1.0");
        return fields;
    }

    @Test
    @Order(1)
    void queryToolPrintsReportedValuesAndResultCodes()
    {
        // This is the same address and port the query tool asks, so the values sent here are the
        // ones it reads back.
        MonitorCollectorService collector = (MonitorCollectorService) ServiceProxyFactory
            .lookup(MonitorCollectorService.class, "127.0.0.1", 20019, false);
        assertTrue(collector.sendMonitorData(fields("h1", 60000L),
            Collections.singletonList(Collections.singletonMap("cpu_usage", "10.5"))));
        assertTrue(collector.sendMonitorData(fields("h1", 120000L),
            Collections.singletonList(Collections.singletonMap("cpu_usage", "12.5"))));
        assertTrue(collector.sendMonitorData(fields("h2", 120000L),
            Collections.singletonList(Collections.singletonMap("cpu_usage", "3"))));

        // h1 reported at 60000 and then 120000, so realTimeValue shows only 12.5 at 120000; lines
        // follow the node order given, h1 then h2.
        assertEquals("node:h1; key:cpu_usage; value:12.5; time:120000\nnode:h2; key:cpu_usage; value:3; time:120000",
            run("realTimeValue", "-", "h1,h2", "cpu_usage"));
        // The window 0..150000 holds both h1 points, which are listed in time order.
        assertEquals("node:h1; value:10.5; time:60000\nnode:h1; value:12.5; time:120000",
            run("historyValue", "-", "h1", "cpu_usage", "0", "150000"));
        assertEquals("0", run("realTime", "-", "h2", "cpu_usage"));
        // h3 never reported, and h1's first point is at 60000, outside 0..50000; both of these
        // cases print 1.
        assertEquals("1", run("realTime", "-", "h3", "cpu_usage"));
        assertEquals("1", run("history", "-", "h1", "cpu_usage", "0", "50000"));
        // A start time after the end time prints 2, as does the latest command.
        assertEquals("2", run("history", "-", "h1", "cpu_usage", "150000", "0"));
        assertEquals("2", run("latest", "-", "h1", "cpu_usage"));

        // With the server stopped, the tool cannot reach it and prints 3; the finally block
        // restarts the server so that later tests still have one.
        PMS.stop();
        try
        {
            assertEquals("3", run("realTime", "-", "h1", "cpu_usage"));
        }
        finally
        {
            assertEquals("", startAgain());
        }
    }

    /**
     * Returns the exception text instead of throwing, so a failed restart appears in the
     * assertEquals message in the finally block.
     */
    private static String startAgain()
    {
        try
        {
            PMS.start();
            return "";
        }
        catch (Exception e)
        {
            return e.toString();
        }
    }

    @Test
    @Order(2)
    void reportSenderDeliversGeneratedReports() throws Exception
    {
        // The host, port and fixed millisecond time are followed by 2 and 3; the checks below
        // expect one report each for hosts "0" and "1", with three rows apiece.
        ReportDataSender.main(new String[] {"127.0.0.1", String.valueOf(thriftPort), "1797271500000", "2", "3"});
        // Reports arrive asynchronously, so this polls every 100 ms for up to 20 s; at the
        // deadline the loop just ends, and the size check below fails.
        long deadline = System.currentTimeMillis() + 20000L;
        while ((PmsServer.reports("0").isEmpty() || PmsServer.reports("1").isEmpty())
            && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(100L);
        }
        for (String host : Arrays.asList("0", "1"))
        {
            List<String> reports = PmsServer.reports(host);
            assertEquals(1, reports.size());
            JsonNode report = new ObjectMapper().readTree(reports.get(0));
            assertEquals("host_disk", report.get("name").asText());
            assertEquals(host, report.get("hostName").asText());
            assertEquals(1797271500000L, report.get("time").asLong());
            // findValuesAsText prints as [disk, usage, io_wait]; the replacements quote every name
            // so the list matches the JSON-style expected text.
            assertEquals("[\"disk\",\"usage\",\"io_wait\"]",
                report.at("/dataTable/metaData/columns").findValuesAsText("name").toString().replace(" ", "")
                    .replace("[", "[\"").replace("]", "\"]").replace(",", "\",\""));
            JsonNode rows = report.at("/dataTable/rows");
            assertEquals(3, rows.size());
            assertEquals("disk_2", rows.get(2).get("data").get(0).asText());
            // asInt(-1) turns a missing or non-numeric value into -1, which fails the 0 to 99
            // range check.
            int usage = rows.get(2).get("data").get(1).asInt(-1);
            assertTrue(usage >= 0 && usage < 100);
        }
    }

    @Test
    @Order(3)
    void monDataWithoutValueIsRejectedAndTheRestStored()
    {
        OMMMonDataMsg msg = new OMMMonDataMsg().setAgentIP("h4").setMonDatas(Arrays.asList(
            new OMMMonData().setMonData("keyName:mem_usage,time:60000"),
            new OMMMonData().setMonData("keyName:mem_usage,value:40,time:120000")));
        // The first entry has no value and gives result code 1, yet the second entry is still
        // stored, as the query below shows.
        assertEquals(1, PMS.sendMonData(msg).getResultCode());
        assertEquals("node:h4; key:mem_usage; value:40; time:120000", run("realTimeValue", "-", "h4", "mem_usage"));
    }
}
