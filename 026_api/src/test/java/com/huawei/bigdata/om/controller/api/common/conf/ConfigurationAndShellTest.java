/*
 * Checks three things in one test. Configuration must give typed reads with defaults for absent
 * keys, and EnvUtil must return the home it was given. ShellUtil must run commands both directly
 * and through a launcher script placed under CONTROLLER_HOME.
 */
package com.huawei.bigdata.om.controller.api.common.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Configuration loads nodeagent.properties from the class path; EnvUtil reads the homes from the
 * environment it is given, and ShellUtil runs commands through the shell handler.
 */
class ConfigurationAndShellTest {
    @TempDir
    Path controllerHome;

    @Test
    void loadsAgentPropertiesAndRunsCommands() throws Exception {
        Configuration configuration = new Configuration();
        assertEquals("127.0.0.1", configuration.getString("om.nodeagent.controller.ip"));
        assertEquals(20025, configuration.getInt("om.nodeagent.controller.port", 0));
        assertTrue(configuration.getBoolean("om.rpc.encrypt.enable", false));
        // The default equals the expected value, so this passes whether the key is set to 7 or
        // missing.
        assertEquals(7, configuration.getInt("om.nodeagent.heartbeat.interval", 7));
        // A key that is absent returns the supplied default instead of null.
        assertEquals("none", configuration.getString("om.nodeagent.missing", "none"));

        Map<String, String> env = new HashMap<>();
        env.put("CONTROLLER_HOME", controllerHome.toString());
        env.put("NODE_AGENT_HOME", "/opt/agent");
        // CONTROLLER_HOME must be in the map before getLocalResult is called below, because the
        // launcher is looked up under it.
        EnvUtil.setOMMENV(env);
        assertEquals("/opt/agent", EnvUtil.getNodeAgentHome());

        // commands end their output with the launcher's --EOF-- marker on both streams
        ScriptExecutionResult result = ShellUtil.executeShellScript(
            new String[] {"sh", "-c", "echo ok; echo --EOF--; echo --EOF-- >&2; exit 3"});
        // Exit code 3 comes back and the output holds only ok, so the marker lines are not part of
        // the returned output.
        assertEquals(3, result.getExitCode());
        assertEquals("ok", result.getOutput().trim());

        // getLocalResult runs the command through $CONTROLLER_HOME/sbin/scriptLauncher.sh
        File sbin = new File(controllerHome.toFile(), "sbin");
        assertTrue(sbin.mkdirs());
        Path launcher = new File(sbin, "scriptLauncher.sh").toPath();
        // The launcher runs its first argument with sh -c, keeps that exit code, prints the marker
        // on both streams and exits with the kept code.
        Files.write(launcher,
            "#!/bin/sh\nsh -c \"$1\"\nrc=$?\necho --EOF--\necho --EOF-- >&2\nexit $rc\n".getBytes("UTF-8"));
        // Marked executable so the launcher can be run as a program.
        assertTrue(launcher.toFile().setExecutable(true));
        assertEquals("a-b", ShellUtil.getLocalResult("echo a-b").trim());
        // A command that prints nothing and exits 1 yields an empty string rather than null.
        assertEquals("", ShellUtil.getLocalResult("exit 1"));
    }
}
