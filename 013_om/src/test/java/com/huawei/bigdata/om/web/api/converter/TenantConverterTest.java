/*
 * Tests how the tenant converter parses superior scheduler values, queue properties and logic
 * cluster host lists. A scheduler value has four semicolon-separated parts. The first three are
 * the minimum, maximum and reserved resources, each given as memory and vcores followed by a
 * percentage after a colon. The fourth part is the weight. A value with fewer parts is expected to
 * leave every field at zero. The helpers build logic clusters out of loops, and loops out of host
 * names.
 */
package com.huawei.bigdata.om.web.api.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.LoopHostBasicInfo;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicCluster;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueConfig;

class TenantConverterTest
{
    @Test
    void superiorSchedulerValueBecomesMinMaxReservedAndWeight()
    {
        // The first part gives 1024 and 2 as the minimum memory and vcores. The second gives 90 as
        // the maximum percent and 8 as its vcores. The third gives 512 as the reserved memory, and
        // the last part gives 1.5 as the weight.
        APIResourceSSAllocation allocation = TenantConverter.getAPIResourceSSAllocation(
            "memory 1024,vcores 2 : 30%;memory 4096,vcores 8 : 90%;memory 512,vcores 1 : 10%;1.5");

        assertEquals(1024, allocation.getMinResourceValue());
        assertEquals(2, allocation.getMinCpuVCores());
        assertEquals(90.0, allocation.getMaxResourcePercent());
        assertEquals(8, allocation.getMaxCpuVCores());
        assertEquals(512, allocation.getReservedResourceValue());
        assertEquals(1.5, allocation.getResourceWeight());
    }

    @Test
    void valueWithoutFourPartsFallsBackToZeros()
    {
        // With only two parts the parse is expected to give up entirely, so even the readable
        // minimum of 1024 comes back as 0.
        APIResourceSSAllocation allocation =
            TenantConverter.getAPIResourceSSAllocation("memory 1024,vcores 2 : 30%;memory 4096,vcores 8 : 90%");

        assertEquals(0, allocation.getMinResourceValue());
        assertEquals(0, allocation.getMaxCpuVCores());
        assertEquals(0.0, allocation.getResourceWeight());
    }

    @Test
    void queueConfigKeepsReservedPendingAndRunningApart()
    {
        // Properties are matched by these display names. The three values differ so that a swapped
        // mapping would show.
        APISSQueueConfig config = TenantConverter.getAPISSQueueConfig(Arrays.asList(
            property("Reserved Container", "3"), property("Pending App", "5"), property("Running App", "7")));

        assertEquals(3, config.getReservedContainer());
        assertEquals(5, config.getPendingApplications());
        assertEquals(7, config.getRunningApplications());
    }

    @Test
    void logicClusterHostsJoinInLoopOrder()
    {
        // Loops [a,b] and [c] join as a,b,c, so hosts are comma-joined across loop boundaries as
        // well as within a loop.
        LogicCluster first = cluster(loop("a", "b"), loop("c"));
        LogicCluster empty = new LogicCluster();
        empty.setLoopList(new ArrayList<>());

        assertEquals("a,b,c", TenantConverter.getHostsString(first));
        // The empty cluster adds an empty entry but keeps its separator, which gives the double
        // comma between c and d.
        assertEquals("a,b,c,,d", TenantConverter.getAllLogicClusterHostsString(
            Arrays.asList(first, empty, cluster(loop("d")))));
    }

    private static LogicCluster cluster(LoopBasicInfo... loops)
    {
        LogicCluster cluster = new LogicCluster();
        cluster.setLoopList(new ArrayList<>(Arrays.asList(loops)));
        return cluster;
    }

    private static LoopBasicInfo loop(String... hostNames)
    {
        List<LoopHostBasicInfo> hosts = new ArrayList<>();
        for (String hostName : hostNames)
        {
            LoopHostBasicInfo host = new LoopHostBasicInfo();
            host.setHostName(hostName);
            hosts.add(host);
        }
        LoopBasicInfo loop = new LoopBasicInfo();
        loop.setHostsInfos(hosts);
        return loop;
    }

    private static ResourceProperty property(String name, String value)
    {
        ResourceProperty property = new ResourceProperty();
        property.setName(name);
        property.setValue(value);
        return property;
    }
}
