package com.huawei.bigdata.om.controller.api.service;


import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Alarm table information for the web console.
 * The controller serves it under alarmtableinfo and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("alarmtableinfo")
public interface AlarmTableInfoService {
    @GET
    @Path("/getTableInfos")
    @Produces(MediaType.APPLICATION_XML)
    String getTableInfos(@QueryParam("tableName") String tableName);
}
