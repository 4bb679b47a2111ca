/*
 * Declares the HTTP calls for the availability-zone settings of one cluster: reads keyed by
 * clusterId, two commands that answer with a long, topology and directory-policy checks, and a
 * zone query driven by a condition body. Except for azDirectoryPloyCheck and getAzInfo, every call
 * names its cluster through the clusterId query int.
 */
package com.huawei.bigdata.om.controller.api.service;

import com.huawei.bigdata.om.controller.api.model.AzAvailableRole;
import com.huawei.bigdata.om.controller.api.model.HostAz;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import com.huawei.bigdata.om.controller.api.model.AzConfigDistance;
import com.huawei.bigdata.om.controller.api.model.AzConfigInfo;
import com.huawei.bigdata.om.controller.api.model.AzConfigModel;
import com.huawei.bigdata.om.controller.api.model.AzDetailInfo;
import com.huawei.bigdata.om.controller.api.model.AzPracticeCmdDetails;
import com.huawei.bigdata.om.controller.api.model.AzQueryCondition;
import com.huawei.bigdata.om.controller.api.model.AzQueryResult;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckCondition;
import com.huawei.bigdata.om.controller.api.model.AzTopoCheckResult;
import com.huawei.bigdata.om.controller.api.model.HdfsDisasterDirectory;
import com.huawei.bigdata.om.controller.api.model.Node;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;

/**
 * Availability zones of the cluster.
 * The controller serves it under az and the client proxies it; each method is its own path,
 * plain arguments travel as query parameters and the one bean argument as the XML body.
 */
@Path("az")
public interface IAzService {
    /**
     * An absent clusterId binds to 0 rather than failing, as with every int query parameter in
     * this interface.
     */
    @GET
    @Path("/getAzAvailableRole")
    @Produces(MediaType.APPLICATION_XML)
    List<AzAvailableRole> getAzAvailableRole(@QueryParam("clusterId") int clusterId);

    /**
     * Combines two query values, the cluster and azName, with an AzPracticeCmdDetails body, and
     * answers with a long.
     */
    @POST
    @Path("/disasterRecoveryCmdOperation")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long disasterRecoveryCmdOperation(@QueryParam("clusterId") int clusterId, @QueryParam("azName") String azName, AzPracticeCmdDetails azPracticeCmdDetails);

    /**
     * Takes the same AzConfigInfo type that getAzBasicConfigInfo returns, so a read, edit and
     * write round trip needs no conversion.
     */
    @POST
    @Path("/configAzInfoCmdOperation")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    long configAzInfoCmdOperation(@QueryParam("clusterId") int clusterId, AzConfigInfo azConfigInfo);

    /**
     * azName is a String, so a missing one binds to null, while a missing clusterId becomes 0.
     */
    @GET
    @Path("/queryAzDetailInfo")
    @Produces(MediaType.APPLICATION_XML)
    AzDetailInfo queryAzDetailInfo(@QueryParam("clusterId") int clusterId, @QueryParam("azName") String azName);

    @GET
    @Path("/getHdfsDisasterDirectorys")
    @Produces(MediaType.APPLICATION_XML)
    List<HdfsDisasterDirectory> getHdfsDisasterDirectorys(@QueryParam("clusterId") int clusterId);

    /**
     * The operation type comes back as a plain String.
     */
    @GET
    @Path("/getAzOperationTypeByClusterId")
    @Produces(MediaType.APPLICATION_XML)
    String getAzOperationTypeByClusterId(@QueryParam("clusterId") int clusterId);

    /**
     * Takes no query parameter, so any cluster filter can come only from the AzQueryCondition
     * body.
     */
    @POST
    @Path("/getAzInfo")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    AzQueryResult getAzInfo(AzQueryCondition queryCondition);

    @GET
    @Path("/getAzConfigDistance")
    @Produces(MediaType.APPLICATION_XML)
    List<AzConfigDistance> getAzConfigDistance(@QueryParam("clusterId") int clusterId);

    /**
     * Returns a list of AzConfigModel, while getAzBasicConfigInfo returns a single AzConfigInfo
     * for the same clusterId.
     */
    @GET
    @Path("/getAzConfig")
    @Produces(MediaType.APPLICATION_XML)
    List<AzConfigModel> getAzConfig(@QueryParam("clusterId") int clusterId);

    @GET
    @Path("/getAzBasicConfigInfo")
    @Produces(MediaType.APPLICATION_XML)
    AzConfigInfo getAzBasicConfigInfo(@QueryParam("clusterId") int clusterId);

    /**
     * Racks come back as Node beans.
     */
    @GET
    @Path("/getAllAzRacks")
    @Produces(MediaType.APPLICATION_XML)
    List<Node> getAllAzRacks(@QueryParam("clusterId") int clusterId);

    /**
     * A POST because the check condition travels as the XML body beside the clusterId query value.
     */
    @POST
    @Path("/azTopoCheck")
    @Consumes(MediaType.APPLICATION_XML)
    @Produces(MediaType.APPLICATION_XML)
    List<AzTopoCheckResult> azTopoCheck(@QueryParam("clusterId") int clusterId, AzTopoCheckCondition azTopoCheckCondition);

    /**
     * The query name is exprssion, spelled exactly as declared; a request that uses any other
     * spelling leaves the argument null.
     */
    @GET
    @Path("/azDirectoryPloyCheck")
    @Produces(MediaType.APPLICATION_XML)
    boolean azDirectoryPloyCheck(@QueryParam("exprssion") String exprssion);

    /**
     * Returns one HostAz entry per element for the cluster given by clusterId.
     */
    @GET
    @Path("/getClusterAzInfo")
    @Produces(MediaType.APPLICATION_XML)
    List<HostAz> getClusterAzInfo(@QueryParam("clusterId") int clusterId);
}
