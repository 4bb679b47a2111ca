/*
 * Groups three kinds of log calls: reading one file on a host by line range, log searches, and
 * stack collection tasks. searchLogs and collectStackInfo return a String. The follow-up calls
 * getLogSearchResult, stopLogs and getStackTaskResult each take a String ID. prepareStackFile and
 * cleanStackFile pair cluster and service query keys with a request bean body.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.common.data.logsearch.Category;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogFileNameQueryResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResults;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCleanRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackCollectRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadRequest;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackDownloadResponse;
import com.huawei.bigdata.om.controller.api.common.stackcollect.StackTaskResult;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.LogSearch;

/**
 * Log search, log collection and log browsing.
 * The controller serves it under logs and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("logs")
public interface LogService {
    /**
     * startLineNo and endLineNo bound the lines read from logFile; either one arrives as 0 when
     * omitted from the query.
     */
    @GET
    @Path("/getLogContent")
    @Produces(MediaType.APPLICATION_XML)
    LogBrowseResult getLogContent(@QueryParam("hostname") String hostname, @QueryParam("logFile") String logFile, @QueryParam("startLineNo") int startLineNo, @QueryParam("endLineNo") int endLineNo);

    @GET
    @Path("/getLogName")
    @Produces(MediaType.APPLICATION_XML)
    String getLogName(@QueryParam("hostname") String hostname, @QueryParam("categoryName") String categoryName, @QueryParam("path") String path);

    /**
     * This is a POST because the Category list is the XML body; ip travels in the query string.
     */
    @POST
    @Path("/getRexLogFileName")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    LogFileNameQueryResult getRexLogFileName(@QueryParam("ip") String ip, List<Category> categories);

    /**
     * The whole search specification is the LogSearchRequest body, and the reply is a plain
     * String.
     */
    @POST
    @Path("/searchLogs")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    String searchLogs(LogSearchRequest logSearchRequest);

    /**
     * The query key is searchId here but searchID in getLogSearchResult; keys are case-sensitive,
     * so clients must send each one exactly.
     */
    @POST
    @Path("/stopLogs")
    @Produces(MediaType.APPLICATION_XML)
    String stopLogs(@QueryParam("searchId") String searchId);

    /**
     * Reads results for the search named by searchID.
     */
    @GET
    @Path("/getLogSearchResult")
    @Produces(MediaType.APPLICATION_XML)
    LogSearchResults getLogSearchResult(@QueryParam("searchID") String searchID);

    /**
     * Mixes the clusterId and serviceName query keys with a StackCollectRequest body, the same
     * pattern that prepareStackFile and cleanStackFile use.
     */
    @POST
    @Path("/collectStackInfo")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    String collectStackInfo(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, StackCollectRequest collectRequest);

    /**
     * Returns the same StackTaskResult type that cleanStackFile returns.
     */
    @GET
    @Path("/getStackTaskResult")
    @Produces(MediaType.APPLICATION_XML)
    StackTaskResult getStackTaskResult(@QueryParam("taskId") String taskId);

    /**
     * Takes a StackDownloadRequest body and returns a StackDownloadResponse.
     */
    @POST
    @Path("/prepareStackFile")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    StackDownloadResponse prepareStackFile(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, StackDownloadRequest downloadRequest);

    /**
     * Takes a StackCleanRequest body for the given cluster and service.
     */
    @POST
    @Path("/cleanStackFile")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    StackTaskResult cleanStackFile(@QueryParam("clusterId") int clusterId, @QueryParam("serviceName") String serviceName, StackCleanRequest cleanRequest);

    /**
     * Returns one cluster's LogSearch settings; clusterId is 0 when omitted.
     */
    @GET
    @Path("/getCompsLogSearchInfo")
    @Produces(MediaType.APPLICATION_XML)
    LogSearch getCompsLogSearchInfo(@QueryParam("clusterId") int clusterId);
}
