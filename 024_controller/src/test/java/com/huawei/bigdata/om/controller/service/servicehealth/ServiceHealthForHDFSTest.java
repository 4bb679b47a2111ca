package com.huawei.bigdata.om.controller.service.servicehealth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.huawei.bigdata.om.controller.api.model.Pair;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class ServiceHealthForHDFSTest {
    @Test
    void findsTheNameServiceOfAnHdfsDefaultFileSystem() {
        ManagedService service = mock(ManagedService.class);
        when(service.getSingleConfiguration("fs.default.name"))
                .thenReturn(new ConfigItem("fs.default.name", Collections.singletonMap("value", "hdfs://hacluster")));
        ManagedRole role = mock(ManagedRole.class);
        when(role.getAssociatedService()).thenReturn(service);
        Pair hacluster = new Pair();
        // Only the host part, hacluster, is stubbed on getPair, and any other name would get null
        // from the mock. The expected result therefore shows that the hdfs scheme was stripped
        // before the lookup.
        when(role.getPair("hacluster")).thenReturn(hacluster);

        assertEquals(Collections.singletonList(hacluster), new ServiceHealthForHDFS().getDependencyNameService(role));
    }
}
