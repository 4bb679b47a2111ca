package com.huawei.bigdata.om.controller.api.service;


import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The SNMP northbound settings.
 * The controller serves it under snmp and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("snmp")
public interface ISnmpService {
    @GET
    @Path("/getSnmpEngineId")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    byte[] getSnmpEngineId();

    @GET
    @Path("/getSnmpEngineBoots")
    @Produces(MediaType.APPLICATION_XML)
    int getSnmpEngineBoots();

    @POST
    @Path("/addSnmpEngineBoots")
    @Produces(MediaType.APPLICATION_XML)
    boolean addSnmpEngineBoots();
}
