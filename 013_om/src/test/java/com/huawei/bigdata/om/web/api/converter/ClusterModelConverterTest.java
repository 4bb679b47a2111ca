/*
 * Two checks on cluster conversion. In the first, a create request with one host, one service and
 * one role instance is converted by convert2Cluster. The resulting controller Cluster's topology
 * must hold that service as its only component, and the instance must resolve to a node with the
 * host's address. In the second, a web Cluster written by XMLUtils to a temporary file must
 * contain its name element.
 */
package com.huawei.bigdata.om.web.api.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterCreateRequest;
import com.huawei.bigdata.om.web.api.model.host.APIHostModel;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceModel;
import com.huawei.bigdata.om.web.api.model.role.APIRoleModel;
import com.huawei.bigdata.om.web.api.model.service.APIServiceModel;

class ClusterModelConverterTest
{
    /** The services of a cluster create request reach the controller's topology (the topology keeps the list it is given before it is filled). */
    @Test
    void createRequestKeepsItsServicesInTheTopology() throws Exception
    {
        // The instance uses the same IP as the host, and the test expects the instance's node to
        // carry that address.
        APIHostModel host = new APIHostModel();
        host.setIp("127.0.0.2");
        host.setBusinessIp("127.0.0.2");
        APIInstanceModel instance = new APIInstanceModel();
        instance.setIp("127.0.0.2");
        APIRoleModel role = new APIRoleModel();
        role.setName("SmallFSServer");
        role.getInstances().add(instance);
        APIServiceModel service = new APIServiceModel();
        service.setName("SmallFS");
        service.setComponentId("Tiny_Stack_1.0.0_SmallFS");
        service.getRoles().add(role);
        APIClusterCreateRequest request = new APIClusterCreateRequest();
        request.getCluster().setName("tiny");
        request.getCluster().getHosts().add(host);
        request.getCluster().getServices().add(service);

        Cluster cluster = ClusterModelConverter.convert2Cluster(request);

        // Exactly one component is expected, so the service must be neither duplicated nor dropped
        // while the topology's list is filled.
        List<Component> components = cluster.getTopology().getComponents();
        assertEquals(1, components.size());
        assertEquals("SmallFS", components.get(0).getName());
        assertEquals("127.0.0.2",
            components.get(0).getRoleList().get(0).getRoleInstanceList().get(0).getNode().getIpAddress());
    }

    /** The install template is the web cluster written as XML, with its name. */
    @Test
    void installTemplateIsWrittenWithTheClusterName(@TempDir Path dir) throws Exception
    {
        com.huawei.bigdata.om.web.model.cluster.Cluster template = new com.huawei.bigdata.om.web.model.cluster.Cluster();
        template.setName("tiny");
        // @TempDir gives each test its own directory, which JUnit deletes afterwards.
        Path file = dir.resolve("installTemplet.xml");

        assertTrue(XMLUtils.objectToXml(template, file.toString()));
        // The file contents serve as the failure message, so a mismatch shows what was actually
        // written.
        assertTrue(Files.readString(file).contains("<name>tiny</name>"), Files.readString(file));
    }
}
