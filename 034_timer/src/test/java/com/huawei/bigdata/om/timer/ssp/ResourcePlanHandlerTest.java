package com.huawei.bigdata.om.timer.ssp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.timer.ITimerHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's TimerSchedulerService loads a service's handler class and calls handle(confDir) every
 * minute; this test does the agent's part with a subclass of AbstractTimeUtil.
 */
public class ResourcePlanHandlerTest
{
    @TempDir
    Path confDir;

    private static void write(Path file, String text) throws Exception
    {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void linksResourcePropertiesToThePlanOfNowAndRunsSetCgroup() throws Exception
    {
        // $NODE_AGENT_HOME/bin/set_cgroup.sh and $BIGDATA_COMMON/tools/scriptLauncher.sh (set by the pom)
        Path calls = Paths.get(System.getenv("NODE_AGENT_HOME"), "set_cgroup.calls");
        Files.deleteIfExists(calls);
        write(Paths.get(System.getenv("NODE_AGENT_HOME"), "bin", "set_cgroup.sh"), "echo \"$1\" >> " + calls + "\n");
        Path launcher = Paths.get(System.getenv("BIGDATA_COMMON"), "tools", "scriptLauncher.sh");
        write(launcher, "#!/bin/sh\nsh -c \"$1\"\nrc=$?\necho --EOF--\necho --EOF-- >&2\nexit $rc\n");
        assertTrue(launcher.toFile().setExecutable(true));

        write(confDir.resolve("resource.properties"), "cpu=4\n");
        write(confDir.resolve("night"), "cpu=16\n");
        // a daily plan whose window always holds the current time of day
        write(confDir.resolve("resource.plan"),
            "night.plan.period=-86400000-86400000\nnight.plan.repeat=Daily\n");
        Path link = confDir.resolve("resource.properties");

        // first call: the real file becomes resource.properties.default and the link points at it
        ITimerHandler handler = new AbstractTimeUtil() { };
        handler.handle(confDir.toFile());
        assertTrue(Files.isSymbolicLink(link));
        assertEquals(confDir.resolve("resource.properties.default").toString(), Files.readSymbolicLink(link).toString());
        assertEquals("cpu=4\n", new String(Files.readAllBytes(link), StandardCharsets.UTF_8));

        // next minute: the plan of now is linked and the cgroup script runs with the config folder
        new AbstractTimeUtil() { }.handle(confDir.toFile());
        assertEquals(confDir.resolve("night").toString(), Files.readSymbolicLink(link).toString());
        assertEquals(confDir.toString(), new String(Files.readAllBytes(calls), StandardCharsets.UTF_8).trim());

        // a one-time plan that is over, and Monthly/Weekly plans of other days: back to the default
        write(confDir.resolve("resource.plan"), "night.plan.period=1000-2000\n"
            + "day.plan.period=0-86400000\nday.plan.repeat=Weekly:Xyz\n"
            + "month.plan.period=0-86400000\nmonth.plan.repeat=Monthly:32\n");
        new AbstractTimeUtil() { }.handle(confDir.toFile());
        assertEquals(confDir.resolve("resource.properties.default").toString(), Files.readSymbolicLink(link).toString());
        assertEquals(2, Files.readAllLines(calls).size());
    }

    @Test
    public void aPlanWithAMalformedRepeatBecomesOnce() throws Exception
    {
        write(confDir.resolve("resource.properties"), "cpu=4\n");
        // a Weekly repeat without days and a lowercased type name
        write(confDir.resolve("resource.plan"), "week.plan.period=0-86400000\nweek.plan.repeat=Weekly\n"
            + "day.plan.period=0-86400000\nday.plan.repeat=daily\n");
        new AbstractTimeUtil() { }.handle(confDir.toFile());
        assertEquals(confDir.resolve("resource.properties.default").toString(),
            Files.readSymbolicLink(confDir.resolve("resource.properties")).toString());
    }
}
