package com.huawei.bigdata.om.agent.pm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.agent.AgentHarness;
import com.huawei.bigdata.om.agent.pm.sendout.IMetricReporter;
import com.huawei.bigdata.om.agent.pm.sendout.TransteAlarmMetricReporter;
import com.huawei.bigdata.om.agent.pm.services.OMMService;
import com.huawei.bigdata.om.alarm.threshold.model.AlarmConfig;
import com.huawei.bigdata.om.alarm.threshold.model.AlarmTemplate;
import com.huawei.bigdata.om.alarm.threshold.model.ThresholdAlarmConfig;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;
import com.zennorex.extern.pms.utils.PmsMetricQueryTool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import omm.fm.Alarm;

import org.apache.commons.codec.binary.Base64OutputStream;
import org.junit.jupiter.api.Test;

/**
 * Threshold alarms: the controller's UPDATE_ALARM_CONFIG (one alarm, two points in a row over
 * a MAX threshold) reaches the agent over its maintenance port; metrics handed to the agent's
 * reporters raise the alarm at the FMS after the second point over it and clear it by the next one
 * under it.
 */
class ThresholdAlarmTest {
    private static final long ALARM_ID = 12010L;

    private static final long HOST_ALARM_ID = 12011L;

    @Test
    void raisesAfterSmoothCountPointsAndClears() throws Exception {
        AgentHarness agent = AgentHarness.get();
        AlarmTemplate template = new AlarmTemplate("t1", true, 2, AlarmTemplate.CompareType.MAX, "everyday",
            List.of(new AlarmTemplate.DefineThresholdConfig("00:00", "24:00", 80)));
        AlarmConfig alarm = new AlarmConfig(ALARM_ID, "cpu_usage", true, 2, "DemoService", "1", "Probe", "80", 0.9,
            List.of(template));
        ThresholdAlarmConfig config = new ThresholdAlarmConfig(Map.of("cpu_usageDemoService1", alarm), Map.of());
        assertEquals("COMPLETE", agent.maintenance("UPDATE_ALARM_CONFIG:all:"
            + compress(new ObjectMapper().writeValueAsString(config))).getStatus());

        IMetricReporter reporter = null;
        for (int i = 0; i < 600 && reporter == null; i++) {
            reporter = OMMService.getMetricSender().stream().filter(r -> r instanceof TransteAlarmMetricReporter)
                .findFirst().orElse(null);
            Thread.sleep(100);
        }
        send(reporter, 50);
        send(reporter, 90);
        assertEquals(List.of(), categories(agent));
        send(reporter, 95);
        send(reporter, 40);
        assertEquals(List.of(0, 1), categories(agent));
    }

    /**
     * The agent's own host metric collection (the host plug-in of its home, every 30 s): the metrics
     * are checked against the pushed threshold (memory usage over 0) and posted to the node's MPA
     * (stubs' MpaServer), which hands them to the PMS, where PmsMetricQueryTool prints them.
     */
    @Test
    void collectedHostMetricsGoThroughTheMpaToThePmsAndRaiseTheirAlarm() throws Exception {
        AgentHarness agent = AgentHarness.get();
        AlarmTemplate template = new AlarmTemplate("t1", true, 2, AlarmTemplate.CompareType.MAX, "everyday",
            List.of(new AlarmTemplate.DefineThresholdConfig("00:00", "24:00", 0)));
        AlarmConfig alarm = new AlarmConfig(HOST_ALARM_ID, "dev_mem_usage_rt", true, 1, "Host", "1", "Host", "0", 0.9,
            List.of(template));
        ThresholdAlarmConfig config = new ThresholdAlarmConfig(Map.of("dev_mem_usage_rtHost1", alarm), Map.of());
        assertEquals("COMPLETE", agent.maintenance("UPDATE_ALARM_CONFIG:all:"
            + compress(new ObjectMapper().writeValueAsString(config))).getStatus());

        for (int i = 0; i < 900 && agent.alarms.stream().noneMatch(a -> a.getAlarmID() == HOST_ALARM_ID); i++) {
            Thread.sleep(100);
        }
        assertEquals(0, agent.alarms.stream().filter(a -> a.getAlarmID() == HOST_ALARM_ID).findFirst()
            .orElseThrow(() -> new AssertionError("no host metric alarm at the FMS")).getAlarmCategory());
        String node = InetAddress.getLocalHost().getHostName() + "_standby";
        String printed = "";
        for (int i = 0; i < 100 && printed.isEmpty(); i++) {
            Thread.sleep(100);
            printed = queryPms("realTimeValue", "-", node, "dev_mem_usage_rt");
        }
        assertTrue(printed.matches("node:" + node + "; key:dev_mem_usage_rt; value:[0-9.]+; time:[0-9]+\\s*"), printed);
    }

    /** What PmsMetricQueryTool prints for the arguments. */
    private static String queryPms(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            PmsMetricQueryTool.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static void send(IMetricReporter reporter, double value) {
        PMData data = new PMData();
        data.setKeyName("cpu_usage");
        data.setKeyValue(String.valueOf(value));
        data.setCollectionTime(String.valueOf(System.currentTimeMillis()));
        data.setObjName("host1");
        data.setServiceName("DemoService");
        data.setClusterId(1);
        reporter.sendMetrics(new ArrayList<>(List.of(data)), 30);
    }

    /** The categories (0 raise, 1 clear) of the threshold alarms at the FMS stand-in. */
    private static List<Integer> categories(AgentHarness agent) {
        return agent.alarms.stream().filter(a -> a.getAlarmID() == ALARM_ID).map(Alarm::getAlarmCategory)
            .collect(Collectors.toList());
    }

    /** Base64 of gzip, as the controller's AlarmThresholdUtil sends the configuration. */
    private static String compress(String json) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(new Base64OutputStream(bytes))) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
