/*
 * Checks the agent's report tasks in two ways. End to end, it waits for the running harness to
 * leave a probe report at the PMS for the local host name, then checks its JSON fields. In
 * isolation, it builds a ReportProcessTaskHandler with two equally named tasks for different
 * processes, then checks that refreshing one stopped process drops only that process's task. Both
 * tests reach private members by reflection: PmsServer's reports method and the handler's taskList
 * field, so renaming either one breaks them.
 */
package com.huawei.bigdata.om.agent.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.agent.AgentHarness;
import com.huawei.bigdata.om.agent.process.ProcessInstance;
import com.huawei.bigdata.om.agent.report.bean.ReportTaskBean;
import com.huawei.bigdata.om.controller.api.common.process.ProcessOperationalState;
import com.zennorex.pms.service.impl.PmsServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The started probe role's monitor report, defined under its component's adapter and
 * collected by the plug-in its jar names, reaches the PMS stand-in over Thrift (OMMMonService).
 */
class MonitorReportTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void probeReportReachesThePms() throws Exception {
        // Called only to start the shared harness; the report is produced by the agent it runs.
        AgentHarness.get();
        String host = InetAddress.getLocalHost().getHostName();
        List<String> reports = List.of();
        // Polls up to 450 times with a 100 ms sleep before each read, about 45 s, until the PMS
        // holds at least one report for this host.
        for (int i = 0; i < 450 && reports.isEmpty(); i++) {
            Thread.sleep(100);
            reports = reports(host);
        }
        assertFalse(reports.isEmpty(), "no report at the PMS from " + host);
        // Only the first stored report is checked; its raw text is also the failure message of the
        // next assertion.
        JsonNode report = JSON.readTree(reports.get(0));
        assertEquals("probe_report", report.get("name").asText(), reports.get(0));
        assertEquals("DemoService", report.get("serviceName").asText());
        assertEquals(1, report.get("clusterId").asInt());
        // The first datum of the first row is the report name, matching ProbeReportAdapter, which
        // puts the name before its collection count.
        assertEquals("probe_report", report.get("dataTable").get("rows").get(0).get("data").get(0).asText());
    }

    @Test
    void stoppedProcessLeavesTheSameNamedTaskOfAnotherProcess() throws Exception {
        AgentHarness.get();
        // The same value, 97, is set as each task bean's period in task.
        ReportProcessTaskHandler handler = new ReportProcessTaskHandler(97);
        handler.createProcessTask(List.of(task("1_5_Probe"), task("1_6_Probe")));
        // Only the process name takes part in the check; it equals the second task's process name.
        ProcessInstance stopped = new ProcessInstance("1_6_Probe", "/tmp", "demo.tar.gz");
        stopped.setOperationalState(ProcessOperationalState.STOPPED);
        // With the process STOPPED and an empty map, the refresh must remove the 1_6_Probe task
        // and keep the 1_5_Probe task of the same name.
        handler.refreshReportTask(stopped, new HashMap<>());

        // taskList is private, so it is read by reflection, and each element is cast to ReportTask
        // for the process check.
        Field field = ReportProcessTaskHandler.class.getDeclaredField("taskList");
        field.setAccessible(true);
        Set<?> tasks = (Set<?>) field.get(handler);
        assertEquals(1, tasks.size());
        assertTrue(tasks.stream().allMatch(t -> "1_5_Probe".equals(((ReportTask) t).getProcess())));
    }

    private static ReportTaskBean task(String process) {
        ReportTaskBean bean = new ReportTaskBean();
        bean.setName("probe_report");
        bean.setProcessName(process);
        bean.setPeriod(97);
        bean.setReportInstance(new ProbeReportAdapter());
        return bean;
    }

    /** The reports the PMS keeps for a host (PmsServer.reports, package-private there). */
    @SuppressWarnings("unchecked")
    private static List<String> reports(String host) throws Exception {
        // reports(String) is not public, so it is looked up and made accessible; invoking it with
        // a null target works only because it is static.
        Method reports = PmsServer.class.getDeclaredMethod("reports", String.class);
        reports.setAccessible(true);
        return (List<String>) reports.invoke(null, host);
    }
}
