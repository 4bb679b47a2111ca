/*
 * Feeds each rolling strategy, wrapped in a RollingContext, a JSON config and role instances built
 * from short id@host@rack specs with an optional HA state, then compares the batches as lists of
 * ids. Most cases share five instances given out of id order. Where a strategy's own rule can't
 * apply, the expected batches show it falling back to the concurrency settings. Both dynamic cases
 * match the function being called with the total count: step(5) and ceil(5/3) both give 2. The
 * leader case needs a local PMS server with real-time metrics reported first.
 */
package com.huawei.bigdata.om.rolling.strategy.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.ConcurrencyStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.DynamicStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.HAStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.HostStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.LeaderStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.strategy.RackStrategy;
import com.zennorex.extern.pms.MonitorCollectorService;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.wcc.framework.business.service.ServiceProxyFactory;
import org.wcc.framework.business.service.server.ServiceServer;

/**
 * The controller's rolling restart picks a strategy class by name and hands it the strategy's JSON
 * and the selected role instances; this test does that for each strategy.
 */
public class RollingStrategiesTest
{
    /** Instances "id@host@rack", optionally "id@host@rack@ACTIVE". */
    private static List<RoleInstance> instances(String... specs)
    {
        List<RoleInstance> list = new ArrayList<>();
        for (String spec : specs)
        {
            // parts[1] serves as both node id and host name, and parts[2] as the rack.
            String[] parts = spec.split("@");
            Node node = new Node();
            node.setId(parts[1]);
            node.setHostName(parts[1]);
            node.setRack(parts[2]);
            RoleInstance instance = new RoleInstance();
            instance.setId(parts[0]);
            instance.setRoleName("role");
            instance.setNode(node);
            // A fourth part must be a ProcessHAState constant name, otherwise valueOf throws.
            if (parts.length > 3)
            {
                instance.setHaStatus(ProcessHAState.valueOf(parts[3]));
            }
            list.add(instance);
        }
        return list;
    }

    /**
     * Keeps batch boundaries and order, mapping each instance to its id.
     */
    private static List<List<String>> ids(List<List<RoleInstance>> batches)
    {
        List<List<String>> ids = new ArrayList<>();
        for (List<RoleInstance> batch : batches)
        {
            List<String> batchIds = new ArrayList<>();
            for (RoleInstance instance : batch)
            {
                batchIds.add(instance.getId());
            }
            ids.add(batchIds);
        }
        return ids;
    }

    /**
     * Each string is one batch of comma-separated ids; an empty string gives an empty batch.
     */
    private static List<List<String>> batches(String... batches)
    {
        List<List<String>> list = new ArrayList<>();
        for (String batch : batches)
        {
            list.add(batch.isEmpty() ? new ArrayList<>() : Arrays.asList(batch.split(",")));
        }
        return list;
    }

    private static List<List<String>> roll(RollingStrategy strategy, String json, List<RoleInstance> instances)
    {
        return ids(new RollingContext(strategy).getBatchedInstances(json, instances));
    }

    @Test
    public void eachStrategySplitsInstancesIntoBatches() throws Exception
    {
        // Given out of id order: h1 holds i1, i3 and i4, h2 holds i2 and i5, and rack /r1 holds
        // every instance but i5.
        String[] five = {"i3@h1@/r1", "i1@h1@/r1", "i5@h2@/r2", "i2@h2@/r1", "i4@h1@/r1"};

        // concurrency: a number, "half", "all"; no config rolls one by one
        assertEquals(batches("i1,i2,i3", "i4,i5"), roll(new ConcurrencyStrategy(), "{\"concurrency\":\"3\"}", instances(five)));
        // Half of five gives batches of two, so i5 ends alone; concurrency results come in id
        // order.
        assertEquals(batches("i1,i2", "i3,i4", "i5"), roll(new ConcurrencyStrategy(), "{\"concurrency\":\"half\"}", instances(five)));
        assertEquals(batches("i1,i2,i3,i4,i5"), roll(new ConcurrencyStrategy(), "{\"concurrency\":\"all\"}", instances(five)));
        assertEquals(batches("i1", "i2", "i3", "i4", "i5"), roll(new ConcurrencyStrategy(), null, instances(five)));

        // host: the instances of each host in batches of hostConcurrency (0: one batch per host)
        assertEquals(new HashSet<>(batches("i1,i3", "i4", "i2,i5")), new HashSet<>(roll(new HostStrategy(),
            "{\"enable\":true,\"hostConcurrency\":2}", instances(five))));
        // Compared as sets because host order isn't fixed; with hostConcurrency 0 each host forms
        // one batch kept in input order, i3,i1,i4, unlike the id-sorted i1,i3 above.
        assertEquals(new HashSet<>(batches("i3,i1,i4", "i5,i2")), new HashSet<>(roll(new HostStrategy(),
            "{\"enable\":true,\"hostConcurrency\":0}", instances(five))));
        // one host only, or disabled: the concurrency strategy
        assertEquals(batches("i1,i3", "i4"), roll(new HostStrategy(), "{\"enable\":true,\"concurrency\":\"double\"}",
            instances("i3@h1@/r1", "i1@h1@/r1", "i4@h1@/r1")));

        // rack: racks in name order, rackConcurrency instances per batch
        assertEquals(batches("i1,i2", "i3,i4", "i5"), roll(new RackStrategy(), "{\"enable\":true,\"rackConcurrency\":2}", instances(five)));
        // When disabled, the rack strategy rolls one instance at a time; when enabled with 2
        // above, the four /r1 instances form two batches before i5 of /r2.
        assertEquals(batches("i1", "i2", "i3", "i4", "i5"), roll(new RackStrategy(), "{\"enable\":false}", instances(five)));

        // HA: the standby (and other) instances first, then the active ones
        assertEquals(batches("i1,i3", "i2"), roll(new HAStrategy(), "{\"enable\":true}",
            instances("i1@h1@/r1@STANDBY", "i2@h2@/r1@ACTIVE", "i3@h3@/r1")));
        // Without enable the HA rule is not applied, and concurrency all gives one batch.
        assertEquals(batches("i1,i2,i3"), roll(new HAStrategy(), "{\"concurrency\":\"all\"}",
            instances("i1@h1@/r1@STANDBY", "i2@h2@/r1@ACTIVE", "i3@h3@/r1")));

        // dynamic: the batch size is what the configured JavaScript function returns for the count
        assertEquals(batches("i1,i2", "i3,i4", "i5"), roll(new DynamicStrategy(),
            "{\"funcName\":\"step\",\"funcDef\":\"function step(n) { return n > 3 ? 2 : 1; }\"}", instances(five)));
        // the engine returns a Double for a computed size
        assertEquals(batches("i1,i2", "i3,i4", "i5"), roll(new DynamicStrategy(),
            "{\"funcName\":\"step\",\"funcDef\":\"function step(n) { return Math.ceil(n / 3); }\"}", instances(five)));
        // a function that can't be evaluated: the concurrency strategy
        assertEquals(batches("i1,i2,i3,i4,i5"), roll(new DynamicStrategy(),
            "{\"concurrency\":\"all\",\"funcName\":\"none\",\"funcDef\":\"var x = 1;\"}", instances(five)));

        // leader: the instance whose PMS real-time metric has the expected value is rolled last
        int port;
        // Binds port 0 to find a free port for the PMS server, releasing it before the server
        // binds.
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        ServiceServer pms = new ServiceServer(new InetSocketAddress("127.0.0.1", port));
        pms.start();
        try
        {
            // These properties name the PMS address and are set before the strategy runs.
            System.setProperty("monitor_ip", "127.0.0.1");
            System.setProperty("monitor_port", String.valueOf(port));
            MonitorCollectorService collector =
                (MonitorCollectorService) ServiceProxyFactory.lookup(MonitorCollectorService.class, "127.0.0.1", port, false);
            // Each entry is id=mode; each mode is reported as the real-time metric zk_mode_rt,
            // while the config names zk_mode.
            String[] modes = {"h1_standby=follower", "h2_active=leader", "h3_standby=follower"};
            for (String mode : modes)
            {
                Map<String, String> fields = new HashMap<>();
                fields.put("id", mode.split("=")[0]);
                fields.put("time", String.valueOf(System.currentTimeMillis()));
                collector.sendMonitorData(fields, Collections.singletonList(Collections.singletonMap("zk_mode_rt", mode.split("=")[1])));
            }
            // h2 reports leader, so i2 rolls last and the others go one per batch in id order;
            // with observer expected nothing matches, and concurrency all gives one batch.
            assertEquals(batches("i1", "i3", "i2"), roll(new LeaderStrategy(),
                "{\"metricName\":\"zk_mode\",\"expireValue\":\"leader\"}", instances("i2@h2@/r1", "i3@h3@/r1", "i1@h1@/r1")));
            // no leader found: the concurrency strategy
            assertEquals(batches("i1,i3"), roll(new LeaderStrategy(),
                "{\"metricName\":\"zk_mode\",\"expireValue\":\"observer\",\"concurrency\":\"all\"}", instances("i3@h3@/r1", "i1@h1@/r1")));
        }
        finally
        {
            // Stopped in finally so a failed assertion doesn't leave the server running.
            pms.stop();
        }
    }
}
