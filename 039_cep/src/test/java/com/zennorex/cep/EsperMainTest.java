/*
 * Runs the CEP engine end to end against a PMS started on free ports. System properties tell each
 * side which ports to use. The main test starts EsperMain and waits until its RPC port accepts
 * connections. It then sends rows for two hosts, polls the PMS in-process until every expected
 * metric has a value for both hosts, and checks the sums, counts, averages, the per-service sum
 * and the top list. The other tests cover a send that the PMS refuses, rule directories that are
 * rejected as a whole, and a numeric filter condition on a Double value.
 */
package com.zennorex.cep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zennorex.cep.common.datatype.Condition;
import com.zennorex.cep.common.datatype.LogicOpEnum;
import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.Win2MatchData;
import com.zennorex.cep.constances.CepInitParaBean;
import com.zennorex.cep.core.RuleContext;
import com.zennorex.cep.core.RuleContextDimension;
import com.zennorex.cep.core.RuleContextTimerWin;
import com.zennorex.cep.instream.init.RtaRuleRead;
import com.zennorex.cep.kpi.KpiCompute;
import com.zennorex.cep.pmcclient.PmcMonitorClient;
import com.zennorex.extern.cep.EsperService;
import com.zennorex.extern.pms.BaseMetricInfoBean;
import com.zennorex.extern.pms.MetricInfo;
import com.zennorex.extern.pms.Result;
import com.zennorex.pms.service.impl.PmsServer;
import com.zennorex.pms.service.impl.PmsServiceImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wcc.framework.business.service.ServiceProxyFactory;

/**
 * EsperMain with the rules of src/main/resources/cep (OMS_DATA_PATH, set by the pom), its results
 * sent to a PMS started here. The window timer is minute-aligned, so the aggregation test waits for
 * the next full minute.
 */
class EsperMainTest
{
    /**
     * These are the metrics pmsValues queries; the polling loop waits until each one has a value
     * for both h1 and h2.
     */
    private static final List<String> METRICS = Arrays.asList("cpu_usage_sum", "cpu_usage_count", "cpu_usage_avg",
        "cpu_usage_svca_sum", "cpu_usage_top_sum");

    private static final PmsServer PMS = new PmsServer();

    private static int cepPort;

    private static int freePort() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    @BeforeAll
    static void startPms() throws Exception
    {
        int pmsPort = freePort();
        System.setProperty("monitor_port", String.valueOf(pmsPort));
        System.setProperty("pms_thrift_port", String.valueOf(freePort()));
        // The same pmsPort is used as monitor_port and inside the address given under the
        // MonitorCollectorService property, so both refer to one port.
        System.setProperty("com.zennorex.extern.pms.MonitorCollectorService", "127.0.0.1:" + pmsPort);
        cepPort = freePort();
        // cepPort is the rpc_server_port value; the main test later connects to it and looks up
        // EsperService there.
        System.setProperty("rpc_server_port", String.valueOf(cepPort));
        PMS.start();
    }

    @AfterAll
    static void stopPms()
    {
        PMS.stop();
    }

    /**
     * Builds one host record with every value as text; tp is the time in milliseconds.
     */
    private static Map<String, String> row(String node, String service, String value, long tp)
    {
        Map<String, String> row = new HashMap<>();
        row.put("stream", "host");
        row.put("node", node);
        row.put("service", service);
        row.put("tp", String.valueOf(tp));
        row.put("keyName", "cpu_usage");
        row.put("keyValue", value);
        return row;
    }

    /** metric -> node -> value, of the metrics the PMS holds for h1 and h2. */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> pmsValues()
    {
        List<MetricInfo> metrics = new ArrayList<>();
        for (String metric : METRICS)
        {
            metrics.add(new MetricInfo(metric));
        }
        // The query goes to a PmsServiceImpl in this process, not over RPC, and asks for exactly
        // the METRICS names.
        Result result = new PmsServiceImpl().queryMultiRealTimeDataList(Arrays.asList("h1", "h2"), metrics);
        Map<String, Map<String, String>> values = new HashMap<>();
        for (Map<String, List<BaseMetricInfoBean>> metric : (List<Map<String, List<BaseMetricInfoBean>>>) result
            .getObject())
        {
            for (Map.Entry<String, List<BaseMetricInfoBean>> entry : metric.entrySet())
            {
                for (BaseMetricInfoBean bean : entry.getValue())
                {
                    // The beans are regrouped as metric, then node, then itemValue. A later bean
                    // for the same metric and node overwrites an earlier one, and a metric with no
                    // beans never appears, so values.size() counts the metrics already reported.
                    values.computeIfAbsent(entry.getKey(), k -> new HashMap<>()).put(bean.getNode(), bean.getItemValue());
                }
            }
        }
        return values;
    }

    @Test
    void aggregatesRowsPerRuleAndWindowAndSendsResultsToPms() throws Exception
    {
        EsperMain.main(new String[0]);
        long deadline = System.currentTimeMillis() + 20000L;
        while (true)
        {
            try (Socket socket = new Socket())
            {
                // Each attempt waits up to 1 s to connect, and a failed attempt sleeps 200 ms.
                // Polling stops at the first connection, or fails the test after 20 s.
                socket.connect(new InetSocketAddress("127.0.0.1", cepPort), 1000);
                break;
            }
            catch (IOException e)
            {
                assertTrue(System.currentTimeMillis() < deadline, "EsperService is not served");
                Thread.sleep(200L);
            }
        }
        // rows must reach the cache before the window of the next full minute is cut
        long toNextMinute = 60000L - System.currentTimeMillis() % 60000L;
        // For example, at 57 s past the minute toNextMinute is 3000, so the test sleeps 5000 ms
        // and sends its rows 2 s into the next minute.
        if (toNextMinute < 5000L)
        {
            Thread.sleep(toNextMinute + 2000L);
        }
        // All five rows carry the same tp.
        long tp = System.currentTimeMillis();
        EsperService cep = (EsperService) ServiceProxyFactory.lookup(EsperService.class, "127.0.0.1", cepPort, false);
        // The h1 rows go through the single-list call and the h2 rows through the batch call as
        // one inner list, so both entry points are exercised.
        assertTrue(cep.sendEsperData(new ArrayList<>(Arrays.asList(row("h1", "svca", "10", tp),
            row("h1", "svcb", "20", tp), row("h1", "svcc", "30", tp)))));
        assertTrue(cep.sendBatchEsperData(new ArrayList<>(Collections.singletonList(
            new ArrayList<>(Arrays.asList(row("h2", "svca", "5", tp), row("h2", "svcb", "7", tp)))))));

        Map<String, Map<String, String>> values = pmsValues();
        deadline = System.currentTimeMillis() + 150000L;
        // The loop continues while fewer than five metrics have arrived or any metric lacks one of
        // the two hosts; each poll is 500 ms apart, with a 150 s limit.
        while (values.size() < METRICS.size() || values.values().stream().anyMatch(v -> v.size() < 2))
        {
            assertTrue(System.currentTimeMillis() < deadline, "results missing in the PMS: " + values);
            Thread.sleep(500L);
            values = pmsValues();
        }
        // For h1 the sum is 10+20+30 = 60, the count is 3 and the average is 60/3 = 20. For h2 the
        // sum is 5+7 = 12, the count is 2 and the average is 6. Only the svca rows, 10 and 5,
        // count toward the svca sum. Sums and averages arrive with four decimals, counts without.
        assertEquals("60.0000", values.get("cpu_usage_sum").get("h1"));
        assertEquals("12.0000", values.get("cpu_usage_sum").get("h2"));
        assertEquals("3", values.get("cpu_usage_count").get("h1"));
        assertEquals("2", values.get("cpu_usage_count").get("h2"));
        assertEquals("20.0000", values.get("cpu_usage_avg").get("h1"));
        assertEquals("6.0000", values.get("cpu_usage_avg").get("h2"));
        assertEquals("10.0000", values.get("cpu_usage_svca_sum").get("h1"));
        assertEquals("5.0000", values.get("cpu_usage_svca_sum").get("h2"));
        // The top value is a JSON list that holds the host's summed cpu_usage as "60.0".
        assertEquals("[{\"cpu_usage\":\"60.0\"}]", values.get("cpu_usage_top_sum").get("h1"));
        assertEquals("[{\"cpu_usage\":\"12.0\"}]", values.get("cpu_usage_top_sum").get("h2"));
    }

    @Test
    void aSendThePmsRefusesIsReportedAsFailed()
    {
        // no node id: the PMS answers false
        Map<String, String> common = new HashMap<>();
        // The common map holds only a time entry, and the data list is empty.
        common.put("time", String.valueOf(System.currentTimeMillis()));
        assertFalse(PmcMonitorClient.getInstance().sendDataToPMS(common, new ArrayList<>()));
    }

    @Test
    void ruleFilesAreRejectedAsAWhole(@TempDir Path dir) throws Exception
    {
        // This is a relative path, so it resolves against the working directory and expects the
        // module root there.
        Path resources = Paths.get("src/main/resources/cep");
        // Only the built-in intern configuration is copied into the temporary rtaconfig directory.
        Files.createDirectories(dir.resolve("rtaconfig"));
        Files.copy(resources.resolve("rtaconfig/cep_intern_rta_conf.xml"),
            dir.resolve("rtaconfig/cep_intern_rta_conf.xml"));
        String basePath = CepInitParaBean.getInstance().getBasePath();
        // The temporary directory becomes the base path and is restored in finally, even when an
        // assertion fails.
        CepInitParaBean.getInstance().setBasePath(dir + "/");
        try
        {
            // no rule file: the built-in rules alone are not enough
            assertNull(RtaRuleRead.readRtaRule());

            String rules = new String(Files.readAllBytes(resources.resolve("cep_rta_conf_host.xml")),
                StandardCharsets.UTF_8);
            Files.write(dir.resolve("cep_rta_conf_host.xml"), rules.getBytes(StandardCharsets.UTF_8));
            // readRtaRule rereads the directory on each call, so adding or replacing a file
            // changes what the next call returns.
            assertNotNull(RtaRuleRead.readRtaRule());
            assertEquals(6, RtaRuleRead.readRtaRule().getRtaRuleConfigBean().size());

            // one task without an interval rejects every file
            Files.write(dir.resolve("cep_rta_conf_bad.xml"),
                rules.replaceFirst("<interval>60</interval>", "<interval>0</interval>").getBytes(StandardCharsets.UTF_8));
            assertNull(RtaRuleRead.readRtaRule());
            Files.write(dir.resolve("cep_rta_conf_bad.xml"),
                rules.replaceFirst("<fieldName>SUM</fieldName>", "<fieldName></fieldName>").getBytes(StandardCharsets.UTF_8));
            assertNull(RtaRuleRead.readRtaRule());
            Files.write(dir.resolve("cep_rta_conf_bad.xml"), "<RtaRule><rtaRuleConfigBean>".getBytes(StandardCharsets.UTF_8));
            assertNull(RtaRuleRead.readRtaRule());
        }
        finally
        {
            CepInitParaBean.getInstance().setBasePath(basePath);
        }
    }

    @Test
    void numericConditionFiltersADoubleMetric()
    {
        RuleContextTimerWin rules = new RuleContextTimerWin();
        rules.getRuleContext().put(PeriodEnum.ONEMINUTE, new RuleContextDimension());
        // A rule context is registered under the stream name that the window carries. It is
        // removed in finally so that other tests do not see it.
        RuleContext.getRuleContexMap().put("kpi_test", rules);
        try
        {
            Win2MatchData window = new Win2MatchData();
            window.setStreamName("kpi_test");
            KpiCompute kpi = new KpiCompute(window);
            // a "double" metric is cached as a Double
            Condition condition = new Condition();
            condition.setName("cpu_usage");
            condition.setLogicOpEnum(LogicOpEnum.GE);
            condition.setValue("10");
            Map<String, Object> record = new HashMap<>();
            record.put("cpu_usage", 12.5d);
            // The condition value is the text "10" while the record holds a Double: 12.5 >= 10 is
            // true and 9.5 >= 10 is false.
            assertTrue(kpi.judgeLogicOpEnum(record, condition));
            record.put("cpu_usage", 9.5d);
            assertFalse(kpi.judgeLogicOpEnum(record, condition));
        }
        finally
        {
            RuleContext.getRuleContexMap().remove("kpi_test");
        }
    }
}
