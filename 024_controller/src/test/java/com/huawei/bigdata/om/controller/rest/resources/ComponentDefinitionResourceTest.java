/*
 * Starts a real CXF JAX-RS server on a free local port around a ComponentDefinitionResource whose
 * stack definitions and language repository are Mockito mocks. It then calls the resource through
 * a client proxy built from the ComponentDefinitionService interface with the same providers. The
 * language mock echoes its fourth argument, so each returned description shows which language the
 * call resolved, both with and without an explicit language argument.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.service.ComponentDefinitionService;
import com.huawei.bigdata.om.controller.api.service.provider.ApiBeanProvider;
import com.huawei.bigdata.om.controller.api.service.provider.SimpleTypeProvider;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackLanguageRepository;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.client.JAXRSClientFactory;
import org.junit.jupiter.api.Test;

/**
 * The component definitions behind CXF with the controller's providers, called through a client
 * proxy of their contract as 018's client makes it.
 */
class ComponentDefinitionResourceTest {

    @Test
    void componentsByModelKeepTheirLanguage() throws Exception {
        ComponentDefinitionResource resource = new ComponentDefinitionResource();
        resource.stackDefinition = mock(StackDefinitions.class);
        resource.stackLanuageRepository = mock(StackLanguageRepository.class);
        ComponentList list = new ComponentList();
        list.setComponentList(Arrays.asList(new Component()));
        when(resource.stackDefinition.getAllServicesByModel("s", "m")).thenReturn(list);
        // the description becomes the language it is translated to
        when(resource.stackLanuageRepository.getLanRes(any(), any(), any(), any(), any()))
            .thenAnswer(call -> call.getArgument(3));
        String url;
        // Port 0 asks the operating system for a free port, and the try-with-resources closes the
        // socket before the server binds that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            url = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // Server and client get one shared provider list, so request and response bodies are
        // written and read by the same serializers on both ends.
        List<Object> providers = Arrays.asList(new ApiBeanProvider(), new SimpleTypeProvider());
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress(url);
        factory.setServiceBean(resource);
        factory.setProviders(providers);
        Server server = factory.create();
        try {
            ComponentDefinitionService client = JAXRSClientFactory.create(url, ComponentDefinitionService.class, providers);
            assertEquals("zh-cn", client.getComponentsByModel("s", "m", "zh-cn").getComponentList().get(0).getDescription());
            // The test expects the two-argument call to resolve to en-us.
            assertEquals("en-us", client.getComponentsByModel("s", "m").getComponentList().get(0).getDescription());
        } finally {
            // Destroying the server in finally frees the port and endpoint even when an assertion
            // fails.
            server.destroy();
        }
    }
}
