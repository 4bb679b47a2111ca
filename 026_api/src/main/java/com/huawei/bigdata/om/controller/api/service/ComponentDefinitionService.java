package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.Stacks;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The component definitions of the installed stacks.
 * The controller serves it under componentdefinitions and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("componentdefinitions")
public interface ComponentDefinitionService {
    @GET
    @Path("/getStacks")
    @Produces(MediaType.APPLICATION_XML)
    Stacks getStacks();

    @GET
    @Path("/getComponents")
    @Produces(MediaType.APPLICATION_XML)
    ComponentList getComponents(@QueryParam("stackName") String stackName);

    @GET
    @Path("/getComponentsByLan")
    @Produces(MediaType.APPLICATION_XML)
    ComponentList getComponentsByLan(@QueryParam("stackName") String stackName, @QueryParam("lan") String lan);

    @GET
    @Path("/getComponentsByModel")
    @Produces(MediaType.APPLICATION_XML)
    ComponentList getComponentsByModel(@QueryParam("stackName") String stackName, @QueryParam("stackModel") String stackModel);

    @GET
    @Path("/getComponentsByModelAndLan")
    @Produces(MediaType.APPLICATION_XML)
    ComponentList getComponentsByModel(@QueryParam("stackName") String stackName, @QueryParam("stackModel") String stackModel, @QueryParam("lan") String lan);
}
