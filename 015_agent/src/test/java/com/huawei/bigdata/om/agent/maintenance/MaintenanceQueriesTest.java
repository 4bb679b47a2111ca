/*
 * Each test sends a "COMMAND:payload" string through agent.maintenance and checks the status,
 * COMPLETE or FAILED, and the JSON result, which it reads with the shared ObjectMapper. Where a
 * command needs files, the test first writes them under agent.home or BIGDATA_HOME, such as
 * scripts, a properties file that points at them, or a pid file.
 */
package com.huawei.bigdata.om.agent.maintenance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bigdata.om.agent.AgentHarness;
import com.huawei.bigdata.om.agent.pm.MonitorCollectHandler;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The node's maintenance queries and commands over the agent's Thrift port: health-check
 * metrics added and removed, process and host resource queries, a disk isolation check that runs
 * the role's checker script, a file synchronized from the OMS (this host) and the stacks of a role
 * instance collected by the agent's script.
 */
class MaintenanceQueriesTest {
    private static final ObjectMapper JSON = new ObjectMapper();

    @Test
    void healthCheckMetricsAreAddedAndRemoved() throws Exception {
        AgentHarness agent = AgentHarness.get();
        // The HEALTH_CHECK payload has the form op@m@metric. Its effect is checked on the
        // MonitorCollectHandler instance, not on the response.
        MaintenanceActionResponse add = agent.maintenance("HEALTH_CHECK:addcmd@m@disk_usage_hc");
        assertEquals("COMPLETE", add.getStatus());
        assertTrue(MonitorCollectHandler.getInstance().getHealthCheckMetrics().contains("disk_usage_hc"));

        MaintenanceActionResponse remove = agent.maintenance("HEALTH_CHECK:removecmd@m@disk_usage_hc");
        assertEquals("COMPLETE", remove.getStatus());
        assertFalse(MonitorCollectHandler.getInstance().getHealthCheckMetrics().contains("disk_usage_hc"));

        // A listcmd payload is answered FAILED.
        assertEquals("FAILED", agent.maintenance("HEALTH_CHECK:listcmd").getStatus());
    }

    @Test
    void processAndHostResourceQueriesAnswerWithTheNodeSnapshot() throws Exception {
        AgentHarness agent = AgentHarness.get();
        // Only the shape is checked: the answer for this ip must parse as a JSON object.
        MaintenanceActionResponse process = agent.maintenance("PROCESS_INFORMATION:{\"ip\":\"127.0.0.1\"}");
        assertEquals("COMPLETE", process.getStatus());
        assertTrue(JSON.readTree(process.getResult()).isObject(), process.getResult());

        MaintenanceActionResponse host = agent.maintenance("HOST_RESOURCE_QUERY:all");
        assertEquals("COMPLETE", host.getStatus());
        JsonNode result = JSON.readTree(host.getResult());
        assertTrue(result.has("hostProcessInfos"), host.getResult());
    }

    @Test
    void diskIsolationRunsTheRoleCheckerScript() throws Exception {
        AgentHarness agent = AgentHarness.get();
        // The properties file the request names as categoryName is looked for in this instance's
        // etc directory.
        File etc = new File(System.getenv("BIGDATA_HOME"), "FusionInsight_Current/1_5_Demo/etc");
        etc.mkdirs();
        File marker = new File(agent.home, "run/instance-check");
        File checker = new File(agent.home, "demo/instance_check.sh");
        // The checker script writes its first argument to the marker file, so reading the marker
        // shows which mount point the agent passed.
        Files.writeString(checker.toPath(), "#!/bin/sh\necho \"$1\" > " + marker.getAbsolutePath() + "\n");
        // The script must be executable for the agent to run it.
        checker.setExecutable(true);
        Files.writeString(new File(etc, "instanceChecker.properties").toPath(),
            "checker.type=SCRIPT\nchecker.info=" + checker.getAbsolutePath() + "\nchecker.timeout=30\n");

        // The payload is a JSON array with one disk item. Its role, service, cluster and service
        // ids match the demo instance.
        MaintenanceActionResponse response = agent.maintenance("DISK_ISOLATION_COMMAND:[{\"mountPoint\":\"/srv/d1\","
            + "\"roleName\":\"Demo\",\"serviceName\":\"DemoService\",\"categoryName\":\"instanceChecker.properties\","
            + "\"clusterId\":1,\"serviceId\":5}]");
        assertEquals("COMPLETE", response.getStatus(), response.toString());
        assertEquals("/srv/d1", Files.readString(marker.toPath()).trim());
    }

    @Test
    void synchronizesAFileFromTheOms() throws Exception {
        AgentHarness agent = AgentHarness.get();
        File src = new File(agent.home, "oms-files/hosts.ini");
        src.getParentFile().mkdirs();
        Files.writeString(src.toPath(), "127.0.0.1 localhost\n", StandardCharsets.UTF_8);
        File dst = new File(agent.home, "synced/hosts.ini");

        // The payload is SRCPATH=<src>,DSTPATH=<dst> ending in ";". The test does not create dst's
        // "synced" parent directory.
        MaintenanceActionResponse response = agent.maintenance("SYNCHRONIZE_FILE:SRCPATH="
            + src.getAbsolutePath() + ",DSTPATH=" + dst.getAbsolutePath() + ";");
        assertEquals("COMPLETE", response.getStatus(), response.toString());
        assertEquals("127.0.0.1 localhost\n", Files.readString(dst.toPath()));
    }

    @Test
    void collectsTheStackOfARoleInstance() throws Exception {
        AgentHarness agent = AgentHarness.get();
        // the demo instance's pid file names this JVM, a live Java process to take stacks from
        File pidFile = new File(agent.runDir(AgentHarness.DEMO_PROCESS), "demo.pid");
        // The pid written is this test JVM's own pid.
        Files.writeString(pidFile.toPath(), String.valueOf(ProcessHandle.current().pid()));
        File confDir = new File(System.getenv("BIGDATA_HOME"), "etc/" + AgentHarness.DEMO_PROCESS);
        // pidFileLocation.properties in the demo process's etc directory tells the collector where
        // the pid file is.
        Files.writeString(new File(confDir, "pidFileLocation.properties").toPath(),
            "pidFileLocation=" + pidFile.getAbsolutePath() + "\n");
        File save = new File(agent.home, "stacks");

        // With stackFileCount 1, exactly one file is expected under <save>/DemoService/Demo.
        MaintenanceActionResponse response = agent.maintenance("STACK_COLLECT:{\"clusterId\":1,\"serviceId\":5,"
            + "\"serviceName\":\"DemoService\",\"roleInstancesMap\":{\"127.0.0.1\":[\"Demo\"]},"
            + "\"stackTypes\":[\"JSTACK\"],\"stackFileSavePath\":\"" + save.getAbsolutePath() + "\","
            + "\"collectTimeout\":60,\"stackFileCount\":1,\"stackFileSizeLimit\":100}");
        assertEquals("COMPLETE", response.getStatus(), response.toString());
        JsonNode result = JSON.readTree(response.getResult());
        assertEquals("Demo", result.get("successInstances").get(0).get("name").asText(), response.getResult());
        File[] stacks = new File(save, "DemoService/Demo").listFiles();
        assertEquals(1, stacks.length);
        // jstack prints thread names in quotes, so "\"main\"" matches this JVM's main thread.
        assertTrue(Files.readString(stacks[0].toPath()).contains("\"main\""));

        // The pid is replaced with one that names no live process, so collecting fails. The
        // response must be FAILED, with the error code in failedInstances[0].errorDescription.
        Files.writeString(pidFile.toPath(), "999999999");
        MaintenanceActionResponse gone = agent.maintenance("STACK_COLLECT:{\"clusterId\":1,\"serviceId\":5,"
            + "\"serviceName\":\"DemoService\",\"roleInstancesMap\":{\"127.0.0.1\":[\"Demo\"]},"
            + "\"stackTypes\":[\"JSTACK\"],\"stackFileSavePath\":\"" + save.getAbsolutePath() + "\","
            + "\"collectTimeout\":60}");
        assertEquals("FAILED", gone.getStatus());
        assertEquals("RESID_OM_STACK_COLLECT_0015",
            JSON.readTree(gone.getResult()).get("failedInstances").get(0).get("errorDescription").asText(), gone.getResult());

        // a node that hosts none of the requested instances has nothing to collect
        MaintenanceActionResponse elsewhere = agent.maintenance("STACK_COLLECT:{\"clusterId\":1,\"serviceId\":5,"
            + "\"serviceName\":\"DemoService\",\"roleInstancesMap\":{\"127.0.0.2\":[\"Demo\"]},"
            + "\"stackTypes\":[\"JSTACK\"],\"collectTimeout\":60}");
        assertEquals("COMPLETE", elsewhere.getStatus(), elsewhere.toString());

        // A stub download script that exits 0 lets STACK_DOWNLOAD report success for the Demo
        // instance.
        File download = new File(agent.home, "bin/process_stack_download.sh");
        Files.writeString(download.toPath(), "#!/bin/sh\nexit 0\n");
        download.setExecutable(true);
        MaintenanceActionResponse downloaded = agent.maintenance("STACK_DOWNLOAD:{\"serviceName\":\"DemoService\","
            + "\"roleInstancesMap\":{\"127.0.0.1\":[\"Demo\"]},\"stackTypes\":[\"JSTACK\"],\"stackFileSavePath\":\""
            + save.getAbsolutePath() + "\",\"stackFileUploadPath\":\"" + save.getAbsolutePath() + "\"}");
        assertEquals("COMPLETE", downloaded.getStatus(), downloaded.toString());
        assertEquals("Demo", JSON.readTree(downloaded.getResult()).get("successInstances").get(0).get("name").asText(),
            downloaded.getResult());
    }
}
