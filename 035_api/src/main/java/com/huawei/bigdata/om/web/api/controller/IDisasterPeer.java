/*
 * Declares the HTTP endpoints that a disaster-recovery peer cluster exposes to the primary
 * cluster's management service. Through them the primary queries the peer's services, tenants and
 * data. It also creates, changes and removes protections and their protection groups, starts and
 * stops them, triggers switchover and recovery, exchanges heartbeats, and pushes users, hosts and
 * run state. Spring routes each abstract method through its mapping annotations under the /api/v2
 * prefix, and an implementing controller supplies the behavior. Paths nest as cluster_id, then
 * protection_id, then group_id, so every group operation also names its protection.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.disaster.APIDisasterHeartbeatResponse;
import com.huawei.bigdata.om.web.api.model.disaster.configcheck.APIDisasterGetPairConfigResponse;
import com.huawei.bigdata.om.web.api.model.disaster.configcheck.APIDisasterGetServicesConfigResponse;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterConflictCheck;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataDiscover;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterNotifyPeerOperation;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterCreateProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDeleteProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterGetClusterResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisablePeerOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterServicePeerConfig;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterUpdatePairConfigRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetTenantsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStartOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStopResponse;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeHostsRequest;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeRequest;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeResponse;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeUserRequest;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeUserResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Swagger files all these endpoints under one tag. The tag describes them as primary/standby
 * disaster recovery, called only by the primary cluster's management service and not offered as a
 * public function API. The type-level mapping puts /api/v2 in front of every method path and makes
 * JSON the default produced type. Where a method sets its own produces, that value replaces the
 * type-level one rather than adding to it.
 */
@Api(value = "主备容灾(仅为主集群Manager调用)"
        , tags = "主备容灾(仅为主集群Manager调用)"
        , description = "该组接口用于协助管理主备容灾，仅为主集群Manager调用，不作为功能API对外开放。")
@RequestMapping(value = "/api/v2", produces = {"application/json"})
@RestController
public interface IDisasterPeer extends IDefaultController{
    // Answers the primary cluster's connection attempt by returning the services on this peer that
    // can be given disaster protection. It is the only endpoint here that takes no cluster_id or
    // any other parameter, so its result is not scoped to a cluster id.
    @ApiOperation(value = "查询容灾集群",
            httpMethod = "GET",
            notes = "查询容灾集群：该接口用于响应主集群的连接，并返回容灾集群上可配置容灾的服务。\n"
                    +"权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // ApiResponses only documents possible outcomes for Swagger and does not affect
            // routing. The status actually sent on success is the one fixed by @ResponseStatus.
            // Error entries such as 404 and 500 are produced by exception handling, not by
            // anything declared on this method.
            @ApiResponse(code = 200, message = "OK", response = APIDisasterGetClusterResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(code = HttpStatus.OK)
    @ResponseBody
    public APIDisasterGetClusterResponse getClusters();


    // Returns the disaster-recovery configuration this peer holds for one named service.
    // cluster_id is bound as an int. A path segment that does not parse, such as "abc", fails
    // Spring's type conversion before the method is reached, and Spring answers with a client
    // error.
    @ApiOperation(value = "查询单个服务对端容灾配置",
            httpMethod = "GET",
            notes = "查询单个服务对端容灾配置：该接口用于查询单个服务对端容灾配置。\n" +
                    "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // nameService appears only in the Swagger metadata as a query parameter. The signature
            // binds just the cluster_id and service_name path variables.
            @ApiResponse(code = 200, message = "OK", response = APIDisasterServicePeerConfig.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({@ApiImplicitParam(name = "nameService", value = "nameService", dataType = "String", paramType = "query")
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/peer_config/services/{service_name}", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterServicePeerConfig getServicePeerConfig(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable(value = "service_name") String serviceName
    );

    // Configures a protection on this peer under an identifier that the primary chooses and sends
    // in the path, so the id is not generated here. Per the notes, this restarts the related
    // services. For that reason the mapping answers 202 with an APIAsyncResponse rather than a
    // finished result.
    @ApiOperation(value = "在容灾集群上配置容灾保护",
            httpMethod = "POST",
            notes = "在容灾集群上配置容灾保护：该接口用于配置容灾保护，会重启相关服务。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // A 202 here only means the request was accepted, not that configuration has finished.
            // The caller must not treat this status as proof that services are protected.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}", method = RequestMethod.POST)
    @ResponseBody
    public APIAsyncResponse createProtect(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true)@PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "配置保护请求", required = true)@RequestBody APIDisasterCreateProtectRequest request
    );

    // Removes a protection on this peer, which per the notes also restarts related services, hence
    // the same asynchronous 202 contract as creation. createProtect, deleteProtect and
    // modifyProtect share one path and differ only by HTTP method. The request object here carries
    // no @RequestBody, so Spring binds it from request parameters, not from the body.
    @ApiOperation(value = "在容灾集群上删除容灾保护",
            httpMethod = "DELETE",
            notes = "在容灾集群上删除容灾保护：该接口用于删除容灾保护，会重启相关服务。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // The 400 entry covers arguments rejected while binding or checking the delete
            // request. 404 and 500 follow the pattern used throughout this interface.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}", method = RequestMethod.DELETE)
    @ResponseBody
    public APIAsyncResponse deleteProtect(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true)@PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "容灾保护删除请求", required = true)APIDisasterDeleteProtectRequest request
    );

    // Updates only the basic settings of a protection. The notes mention no restart, and the
    // response is synchronous: the method returns void under NO_CONTENT, so a successful call
    // yields 204 with an empty body.
    @ApiOperation(value = "修改容灾保护基础配置",
            httpMethod = "PUT",
            notes = "修改容灾保护基础配置：该接口用于修改容灾保护基础配置。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // 204 carries no response class because a void method mapped to NO_CONTENT writes no
            // body.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}", method = RequestMethod.PUT, produces = "application/json")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    public void modifyProtect(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "修改保护请求", required = true) @RequestBody APIDisasterModifyProtectRequest request
    );

    // Changes which services are paired within a protection. This restarts related services per
    // the notes, so it follows the asynchronous 202 pattern with an APIAsyncResponse. The
    // service_peer suffix keeps it apart from modifyProtect, which uses PUT on the bare protection
    // path.
    @ApiOperation(value = "修改服务配对关系",
            httpMethod = "PUT",
            notes = "修改服务配对关系：该接口用于修改容灾保护的服务配对关系，会重启相关服务。\n" +
                    "权限：容灾API访问权限")
    @ApiResponses({
            // The ApiOperation above sets no produces, but the method mapping declares JSON, so
            // the produced type is unchanged.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/service_peer", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public APIAsyncResponse modifyProtectPeer(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "修改配对关系请求", required = true) @RequestBody APIDisasterModifyPeerRequest request
    );

    // Creates a protection group under the protection named in the path. group_id is also chosen
    // by the caller and is bound as a long, so a non-numeric id fails conversion. POST and PUT on
    // this same path separate creation from modification, and both take an APIDisasterProtectGroup
    // body.
    @ApiOperation(value = "创建保护组",
            httpMethod = "POST",
            notes = "创建保护组：该接口用于创建一个保护组。\n"
                    +"权限：容灾API访问权限")
    @ApiResponses({
            // Success returns 204 with no body, so nothing new comes back to the caller. The group
            // is addressed later by the id the caller supplied in the path.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @RequestMapping(value="/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}", method = RequestMethod.POST, produces="application/json")
    @ResponseBody
    public void createProtectGroup(
            @ApiParam(value = "集群Id", required = true) @PathVariable(value="cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value="protection_id") String protectionId,
            @ApiParam(value = "保护组Id", required = true) @PathVariable(value="group_id") long groupId,
            @ApiParam(value = "创建保护组请求", required = true) @RequestBody APIDisasterProtectGroup request
    );

    // Lists the tenants on this peer that can be used for disaster recovery. Like the other read
    // endpoints it is a GET answered with 200 and a JSON body.
    @ApiOperation(value="查询租户",
            httpMethod = "GET",
            notes = "查询租户：该接口用于查询容灾可用的租户。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // parent_tenant_id is documented as a query parameter holding a parent tenant id. The
            // method signature itself binds only cluster_id.
            @ApiResponse(code = 200, message = "OK", response = APIDisasterGetTenantsResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({@ApiImplicitParam(name="parent_tenant_id", value = "父租户ID", dataType = "String", paramType = "query")
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/tenants", method = RequestMethod.GET,produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterGetTenantsResponse getTenants(@ApiParam(value="集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId);


    // Enables one protection group. It takes no request body, so the three path ids alone identify
    // the group. Success is 204 with no content.
    @ApiOperation(value="启用保护组",
            httpMethod = "POST",
            notes = "启用保护组：该接口用于启用保护组。\n"
                    + "权限：权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // Only 404 and 500 are listed as failures, since no body is sent that could be
            // rejected as invalid.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/enable", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    public void protectGroupEnable(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "保护组ID", required = true) @PathVariable(value = "group_id") long groupId
    );

    // Disables a protection group using the options sent in the body. Unlike enabling, it answers
    // 202 and returns an APIDisasterProtectGroupStopResponse, so the caller receives a result
    // object instead of an empty response.
    @ApiOperation(value="停用保护组",
            httpMethod = "POST",
            notes = "停用保护组：该接口用于停用保护组。\n"
                    + "权限：权限：容灾API访问权限")
    @ApiResponses({
            // @RequestBody on the options defaults to required. A call with no body is therefore
            // rejected by Spring before the method runs.
            @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/disable", method = RequestMethod.POST,produces = "application/json")
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    public APIDisasterProtectGroupStopResponse protectGroupDisable(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "保护组ID", required = true) @PathVariable(value = "group_id") long groupId,
            @ApiParam(value = "停用保护组选项", required = true) @RequestBody APIDisasterProtectGroupDisableOptions options
    );

    // Deletes one protection group. It shares its path with group creation and modification,
    // differs from them only by the DELETE method, and takes no body.
    @ApiOperation(value="删除指定的保护组",
            httpMethod = "DELETE",
            notes = "删除指定的保护组：该接口用于删除指定的保护组。\n"
                    + "权限：容灾API访问权限",
            produces="application/json")
    @ApiResponses({
            // Success is 204 with an empty body because the method returns void.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}", method = RequestMethod.DELETE,produces = "application/json")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    public void deleteProtectGroup(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "保护组ID", required = true) @PathVariable(value = "group_id") long groupId
    );

    // Replaces a group's settings with the body. Spring routes on the ids in the path, so the
    // group that is changed is always the one named there.
    @ApiOperation(value="修改指定的保护组",
            httpMethod = "PUT",
            notes = "修改指定的保护组：该接口用于修改指定的保护组。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // 400 is listed because the APIDisasterProtectGroup body can be rejected as invalid
            // arguments.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}", method = RequestMethod.PUT,produces = "application/json")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    public void modifyProtectGroup(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "保护组ID", required = true) @PathVariable(value = "group_id") long groupId,
            @ApiParam(value = "修改保护组请求", required = true) @RequestBody APIDisasterProtectGroup request
    );

    // Triggers one manual replication run of a group. Per the notes this applies only to periodic
    // protection groups. The options body is required by @RequestBody, so an empty request fails
    // before the method is reached.
    @ApiOperation(value="手工启动一次",
            httpMethod = "POST",
            notes = "手工启动一次：该接口用于手工启动一次保护组复制，仅用于周期性保护组。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // Success is 204. Because the method returns void, the run's outcome is not reported
            // in this response.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/start", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    public void protectGroupStart(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "保护组ID", required = true) @PathVariable(value = "group_id") long groupId,
            @ApiParam(value = "停用保护组选项", required = true) @RequestBody APIDisasterProtectGroupStartOptions options
    );

    // Manually stops replication of a group, which per the notes applies only to periodic
    // protection groups. Unlike start, it takes no body and needs only the three path ids.
    @ApiOperation(value="手工停止任务",
            httpMethod = "POST",
            notes = "手工停止任务：该接口用于手工停止保护组复制，仅用于周期性保护组。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // Failures are documented as 404 and 500 only, matching the other body-less group
            // actions.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/stop", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    public void protectGroupStop(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "保护组ID", required = true) @PathVariable(value = "group_id") long groupId
    );

    // Serves the timed handshake between the primary and this peer, and per the notes also carries
    // status information across. It is a GET scoped to one protection, so each protection is
    // checked through its own heartbeat path.
    @ApiOperation(value = "心跳",
            httpMethod = "GET",
            notes = "心跳：该接口用于主集群和容灾集群间的定时握手，以及同步一些状态信息。\n" +
                    "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // Success returns 200, as set by @ResponseStatus, together with the heartbeat response
            // body.
            @ApiResponse(code = 200, message = "OK", response = APIDisasterGetTenantsResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/heartbeat", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterHeartbeatResponse heartbeat(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId
    );

    // Receives a protection group's running state from the primary in an
    // APIDisasterSynchronizeRequest and returns an APIDisasterSynchronizeResponse. As everywhere
    // here, the status actually sent on success is the 200 from @ResponseStatus.
    @ApiOperation(value="同步保护组运行状态",
            httpMethod = "POST",
            notes = "同步保护组运行状态：该接口用于同步保护组运行状态。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // The required request body is rejected by Spring when it is missing, before the
            // method is reached.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/synchronize", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterSynchronizeResponse synchronize(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "同步请求", required = true) @RequestBody APIDisasterSynchronizeRequest request
    );

    // Establishes protection for the protection id in the path. It takes no body and answers 204.
    // protectGroupEnable is the group-level counterpart.
    @ApiOperation(value = "建立保护",
            httpMethod = "POST",
            notes = "建立保护：该接口用于建立保护。\n" +
                    "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // No 400 entry is listed because nothing beyond the path ids is sent.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/enable", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    public void protectEnable(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId
    );

    // Stops a protection using the required peer options in the body. Unlike protectEnable, it
    // answers 200 with an APIDisasterProtectDisableResponse, so the primary gets a result object
    // back.
    @ApiOperation(value="停止保护",
            httpMethod = "POST",
            notes = "停止保护：该接口用于停止保护。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // This is the only protection-level state change documented with a 200 response body
            // rather than 204 or 202.
            @ApiResponse(code = 200, message = "OK", response = APIDisasterProtectDisableResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/disable", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterProtectDisableResponse protectDisable(
            @ApiParam(value = "集群ID", required = true)@PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true)@PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "停止保护选项", required = true) @RequestBody APIDisasterProtectDisablePeerOptions options
    );

    // Starts a planned migration on this peer. The body informs this side of the current state of
    // the operation, and success is 204 with no body.
    @ApiOperation(value = "发起计划性迁移",
            httpMethod = "POST",
            notes = "发起计划性迁移：该接口用于发起计划性迁移。\n" +
                    "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // Because the method returns void, any follow-up state of the migration must come
            // through other endpoints such as heartbeat.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/switchover", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    public void protectSwitchover(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "通知对端当前操作状态", required = true) @RequestBody APIDisasterNotifyPeerOperation operation
    );

    // Performs failure recovery for a protection and takes no body. Its notes list cluster
    // management as the required permission, whereas every other endpoint here lists disaster API
    // access.
    @ApiOperation(value="故障恢复",
            httpMethod = "POST",
            notes = "故障恢复：该接口用于故障恢复。\n"
                    + "权限：集群管理",
            produces = "application/json")
    @ApiResponses({
            // Success is 204 with no content, so the recovery result is not returned in the
            // response.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/recover", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    public void protectRecover(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId
    );

    // Synchronizes users, user groups and roles to this peer, per the notes. It is scoped only to
    // the cluster, not to a protection. @ResponseStatus sets 200, and the method returns an
    // APIDisasterSynchronizeUserResponse.
    @ApiOperation(value = "同步用户",
            httpMethod = "POST",
            notes = "同步用户：该接口用于同步用户，用户组，角色。\n" +
                    "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // The request body is required. A call without one is rejected by Spring before the
            // method runs.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/synchronize_user", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterSynchronizeUserResponse synchronizeUser(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "同步请求", required = true) @RequestBody APIDisasterSynchronizeUserRequest request
    );

    // Writes host information into this peer's /etc/hosts file, per the notes. It is scoped to the
    // cluster and is asynchronous, answering 202 with an APIAsyncResponse.
    @ApiOperation(value = "同步主机信息到/etc/hosts文件",
            httpMethod = "POST",
            notes = "同步主机信息到/etc/host文件。\n" +
                    "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // 400 covers an invalid hosts request body. Completion is not implied by the 202.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/synchronize_hosts", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse synchronizeHosts(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "主机实例启动请求", required = true) @RequestBody APIDisasterSynchronizeHostsRequest request
    );

    // Checks whether data with the same names already exists on this peer. The same
    // APIDisasterConflictCheck type serves as both the request body and the returned result.
    @ApiOperation(value = "数据冲突校验",
            httpMethod = "POST",
            notes = "数据冲突校验：该接口用于数据冲突校验，即检查容灾集群上是否已经存在同名数据。\n" +
                    "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // Success returns 200 with the check result in the body.
            @ApiResponse(code = 200, message = "OK", response = APIDisasterConflictCheck.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/conflict_check", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterConflictCheck conflictCheck(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "校验请求", required = true) @RequestBody APIDisasterConflictCheck request
    );

    // Returns the pairing configuration this peer holds for a protection, so the primary can run
    // the check on its own side.
    @ApiOperation(value="获取对端待检查的配对配置",
            httpMethod = "GET",
            notes = "获取对端待检查的配对配置：该接口用于获取对端待检查的配对配置，以便在主集群上完成检查。\n"
                    +"权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // A GET with only path ids, answered with 200 and a JSON body.
            @ApiResponse(code = 200, message = "OK", response = APIDisasterGetTenantsResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/pair_config", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterGetPairConfigResponse getPairConfig(
            @ApiParam(value = "集群ID", required = true)@PathVariable(value= "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true)@PathVariable(value= "protection_id") String protectionId
    );

    // Updates the disaster configuration on this peer for a protection. @PutMapping is shorthand
    // for a PUT request mapping, so GET and PUT on pair_config separate reading from writing. No
    // produces is set on it, so the type-level JSON default applies. It answers 202 with an
    // APIAsyncResponse.
    @ApiOperation(value = "更新容灾配置",
            httpMethod = "PUT",
            notes = "更新容灾配置：该接口用于在容灾集群更新容灾配置。\n" +
                    "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // 400 covers an invalid update body. A 202 means only that the update was accepted.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @PutMapping(value = "/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/pair_config")
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse updatePairConfig(
            @ApiParam(value = "集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true) @PathVariable(value = "protection_id") String protectionId,
            @ApiParam(value = "更新容灾配置请求", required = true) @RequestBody APIDisasterUpdatePairConfigRequest request
    );

    // Returns this peer's key service settings for a protection, so the primary can check them on
    // its own side. It complements getPairConfig, which returns the pairing configuration.
    @ApiOperation(value="获取对端待检查的服务关键配置",
            httpMethod = "GET",
            notes = "获取对端待检查的服务关键配置：该接口获取对端待检查的服务关键配置，以便在主集群上完成检查。\n"
                    + "权限：容灾API访问权限",
            produces = "application/json")
    @ApiResponses({
            // Success returns 200 with an APIDisasterGetServicesConfigResponse body.
            @ApiResponse(code = 200, message = "OK", response = APIDisasterGetServicesConfigResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value="/disaster/peer/clusters/{cluster_id}/protections/{protection_id}/services_config", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterGetServicesConfigResponse getServicesConfig(
            @ApiParam(value = "集群ID", required = true)@PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value = "容灾保护Id", required = true)@PathVariable(value = "protection_id") String protectionId
    );

    // Discovers data on this peer that one service can protect. The Swagger metadata describes
    // paging and filtering query parameters, but the signature binds only cluster_id and
    // service_name.
    @ApiOperation(value="数据发现",
            httpMethod = "GET",
            notes = "数据发现：该接口用于查询对端可保护的数据。\n"
                    +"权限：容灾API访问权限",
            produces = "application/json"
    )

    @ApiResponses({
            // Success returns 200 with an APIDisasterDataDiscover body.
            @ApiResponse(code = 200, message = "OK", response = APIDisasterDataDiscover.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({
            // The documented defaults are the root directory for path, 0 for offset and 10 for
            // limit. They are Swagger text, not values enforced by this signature. Per that text,
            // offset 20 with limit 10 asks for up to ten records starting at position 20.
            @ApiImplicitParam(name = "path", value = "指定的目录，默认根目录", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "filter", value = "过滤条件", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "nameService", value = "nameService", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "offset", value="分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value="分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
    })
    @RequestMapping(value = "/disaster/peer/clusters/{cluster_id}/services/{service_name}/data", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    public APIDisasterDataDiscover getServiceData(
            @ApiParam(value="集群ID", required = true) @PathVariable(value = "cluster_id") int clusterId,
            @ApiParam(value="服务名称", required = true) @PathVariable(value = "service_name") String serviceName
    );
}
