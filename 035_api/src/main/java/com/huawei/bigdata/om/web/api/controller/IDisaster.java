package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterConflictCheck;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataCheckRequest;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataCheckResponse;
import com.huawei.bigdata.om.web.api.model.disaster.data.APIDisasterDataDiscover;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterOperationProgress;
import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterProtectSwitchoverOptions;
import com.huawei.bigdata.om.web.api.model.disaster.paircheck.APIDisasterSetPairCheckRequest;
import com.huawei.bigdata.om.web.api.model.disaster.paircheck.APIDisasterSetPairCheckResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterConfig;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterCreateProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDeleteProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDiscoverPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterDiscoverPeerResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyPeerRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterModifyProtectRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectDisableResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterProtectRecoverResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterUpdatePairConfigRequest;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetProtectGroupRecordsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetProtectGroupsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterGetTenantsResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroup;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupDisableOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupLog;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStartOptions;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupStopResponse;
import com.huawei.bigdata.om.web.api.model.disaster.protectgroup.APIDisasterProtectGroupTrends;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 主备容灾API接口
 */
@Api(value = "主备容灾", tags = "主备容灾", description = "该组接口用于管理主备容灾，包括主备容灾配置，保护组管理等功能。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface IDisaster extends IDefaultController {
    /**
     * 连接容灾集群并查询服务
     *
     * @param request 连接容灾集群请求信息
     * @return 返回可配置容灾的服务
     */
    @ApiOperation(
        value = "连接容灾集群并查询服务", httpMethod = "POST",
        notes = "连接容灾集群并查询服务：该接口用于连接容灾集群，并返回可配置容灾的服务。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterDiscoverPeerResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/disaster/discover_peer", method = RequestMethod.POST)
    @ResponseBody
    APIDisasterDiscoverPeerResponse discoverPeer(@ApiParam(value = "连接容灾集群请求", required = true)
                                                     @RequestBody APIDisasterDiscoverPeerRequest request);

    /**
     * 配置容灾保护
     *
     * @param request 配置保护请求信息
     * @return 返回任务Id
     */
    @ApiOperation(
        value = "配置容灾保护", httpMethod = "POST",
        notes = "配置容灾保护：该接口用于配置容灾保护，会重启相关服务。\n" +
            "权限：集群管理")
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections", method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    APIAsyncResponse createProtect(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id")
                                             int clusterId, @ApiParam(value = "配置保护请求", required = true)
    @RequestBody APIDisasterCreateProtectRequest request);

    /**
     * 删除容灾保护
     *
     * @param request 删除保护请求信息
     * @return 返回任务Id
     */
    @ApiOperation(
        value = "删除容灾保护", httpMethod = "DELETE",
        notes = "删除容灾保护：该接口用于删除容灾保护，会重启相关服务。\n" +
            "权限：集群管理")
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}", method = RequestMethod.DELETE,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    APIAsyncResponse deleteProtect(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                                   @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id")
                                           String protectionId,
                                   @ApiParam(value = "容灾保护删除请求", required = true) @RequestBody APIDisasterDeleteProtectRequest request);

    /**
     * 查询当前容灾配置
     *
     * @param clusterId 集群Id
     * @return 返回当前容灾配置
     */
    @ApiOperation(
        value = "查询当前容灾配置", httpMethod = "GET",
        notes = "查询当前容灾配置：该接口用于查询当前容灾配置。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterConfig.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections", method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterConfig getDisasterConfig(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId);

    /**
     * 修改容灾保护
     *
     * @param clusterId 集群Id
     */
    @ApiOperation(
        value = "修改容灾保护基础配置", httpMethod = "PUT",
        notes = "修改容灾保护基础配置：该接口用于修改容灾保护基础配置。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}",
        method = RequestMethod.PUT,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void modifyProtect(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id")
                                                                int clusterId,
                       @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id")
                              String protectionId,
                       @ApiParam(value = "修改保护请求", required = true)
    @RequestBody APIDisasterModifyProtectRequest request
    );

    /**
     * 查询服务信息
     *
     * @param clusterId 集群Id
     * @return 返回服务信息
     */
    @ApiOperation(
        value = "查询服务信息", httpMethod = "GET",
        notes = "查询服务信息：该接口用于查询服务信息。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterDiscoverPeerResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/services",
        method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterDiscoverPeerResponse getDisasterServices(@ApiParam(value = "集群ID", required = true)
                                                            @PathVariable("cluster_id")
                                                                    int clusterId,
                                                        @ApiParam(value = "容灾保护Id", required = true)
                                                        @PathVariable("protection_id")
                                                                String protectionId);

    /**
     * 修改服务配对关系
     *
     * @param clusterId 集群Id
     * @return 返回修改服务配对关系的任务结果
     */
    @ApiOperation(
        value = "修改服务配对关系", httpMethod = "PUT",
        notes = "修改服务配对关系：该接口用于修改容灾保护的服务配对关系，会重启相关服务。\n" +
            "权限：集群管理")
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/service_peer",
        method = RequestMethod.PUT,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse modifyProtectPeer(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id")
        int clusterId, @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id")
                String protectionId, @ApiParam(value = "修改配对关系请求", required = true)
    @RequestBody APIDisasterModifyPeerRequest request
    );

    /**
     * 创建保护组
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param protectGroup 保护组
     */
    @ApiOperation(
        value = "创建保护组", httpMethod = "POST",
        notes = "创建保护组：该接口用于创建一个保护组。\n" +
            "权限：集群管理")
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups",
        method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    void createProtectGroup(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "创建保护组请求", required = true) @RequestBody APIDisasterProtectGroup protectGroup);

    /**
     * 数据发现
     *
     * @param clusterId   集群Id
     * @param serviceName 服务名称
     * @return 返回查询到的数据信息
     */
    @ApiOperation(
        value = "数据发现", httpMethod = "GET",
        notes = "数据发现：该接口用于查询可保护的数据。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterDataDiscover.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams(value = {
        @ApiImplicitParam(name = "path", value = "指定的目录，默认根目录", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "filter", value = "过滤条件", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "nameService", value = "nameService", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0",
            dataType = "Int", paramType = "query"
        ),
        @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10",
            dataType = "Int", paramType = "query"
        )
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/services/{service_name}/data",
        method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterDataDiscover getServiceData(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName
    );

    /**
     * 租户查询
     *
     * @param clusterId 集群Id
     * @return 返回查询到的租户
     */
    @ApiOperation(
        value = "查询租户", httpMethod = "GET",
        notes = "查询租户：该接口用于查询容灾可用的租户。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterGetTenantsResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ApiImplicitParams(value = {
        @ApiImplicitParam(name = "parent_tenant_id", value = "父租户ID", dataType = "String", paramType = "query")}
    )
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/tenants",
        method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterGetTenantsResponse getTenants(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id")
        int clusterId);

    /**
     * 查询保护组列表
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @return 返回查询到的保护组列表
     */
    @ApiOperation(
        value = "查询保护组列表", httpMethod = "GET",
        notes = "查询保护组列表：该接口用于查询当前配置的保护组列表。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterGetProtectGroupsResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams(value = {
        @ApiImplicitParam(name = "name", value = "过滤条件", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "enable", value = "过滤条件", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int",
            paramType = "query"
        ),
        @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10",
            dataType = "Int", paramType = "query"
        )
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups",
        method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterGetProtectGroupsResponse getProtectGroups(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id")
        int clusterId, @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id")
                String protectionId
    );

    /**
     * 查询指定的保护组
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     * @return 返回查询到的保护组
     */
    @ApiOperation(
        value = "查询指定的保护组", httpMethod = "GET",
        notes = "查询指定的保护组：该接口用于查询指定的保护组。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterProtectGroup.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}",
        method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterProtectGroup getProtectGroup(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId);

    /**
     * 查询保护组运行记录
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     * @return 返回查询到的保护组运行记录
     */
    @ApiOperation(
        value = "查询保护组运行记录", httpMethod = "GET",
        notes = "查询保护组运行记录：该接口用于查询查询保护组运行记录。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterGetProtectGroupRecordsResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ApiImplicitParams(value = {
        @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0",
            dataType = "Int", paramType = "query"
        ),
        @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10",
            dataType = "Int", paramType = "query"
        )
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/records",
        method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterGetProtectGroupRecordsResponse getProtectGroupRecords(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId);

    /**
     * 查询保护组运行日志
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     * @param recordId     记录Id
     * @return 返回查询到的保护组运行日志
     */
    @ApiOperation(
        value = "查询保护组运行日志", httpMethod = "GET",
        notes = "查询保护组运行日志：该接口用于查询保护组运行日志。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterProtectGroupLog.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/" +
        "{group_id}/records/{record_id}/log",
        method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterProtectGroupLog getProtectGroupLog(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId,
        @ApiParam(value = "记录ID", required = true) @PathVariable("record_id") long recordId);

    /**
     * 查询保护组运行趋势
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     * @return 返回查询到的保护组运行趋势
     */
    @ApiOperation(
        value = "查询保护组运行趋势", httpMethod = "GET",
        notes = "查询保护组运行趋势：该接口用于查询保护组运行趋势。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterProtectGroupLog.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/trends",
        method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterProtectGroupTrends getProtectGroupTrends(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId);

    /**
     * 启用保护组
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     */
    @ApiOperation(
        value = "启用保护组", httpMethod = "POST",
        notes = "启用保护组：该接口用于启用保护组。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/enable",
        method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void protectGroupEnable(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId);

    /**
     * 停用保护组
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     * @param options      停用保护组选项
     * @return 返回停用的保护组
     */
    @ApiOperation(
        value = "停用保护组", httpMethod = "POST",
        notes = "停用保护组：该接口用于停用保护组。\n" +
            "权限：集群管理")
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/disable",
        method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    APIDisasterProtectGroupStopResponse protectGroupDisable(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId,
        @ApiParam(value = "停用保护组选项", required = true)
        @RequestBody APIDisasterProtectGroupDisableOptions options);

    /**
     * 删除指定的保护组
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     */
    @ApiOperation(
        value = "删除指定的保护组", httpMethod = "DELETE",
        notes = "删除指定的保护组：该接口用于删除指定的保护组。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}",
        method = RequestMethod.DELETE,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void deleteProtectGroup(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId);

    /**
     * 修改指定的保护组
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     * @param protectGroup 修改保护组请求
     */
    @ApiOperation(
        value = "修改指定的保护组", httpMethod = "PUT",
        notes = "修改指定的保护组：该接口用于修改指定的保护组。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}",
        method = RequestMethod.PUT,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void modifyProtectGroup(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId,
        @ApiParam(value = "修改保护组请求", required = true) @RequestBody APIDisasterProtectGroup protectGroup);

    /**
     * 手工启动一次
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     * @param options      启动选项
     */
    @ApiOperation(
        value = "手工启动一次", httpMethod = "POST",
        notes = "手工启动一次：该接口用于手工启动一次保护组复制，仅用于周期性保护组。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/start",
        method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void protectGroupStart(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId,
        @ApiParam(value = "停用保护组选项", required = true) @RequestBody APIDisasterProtectGroupStartOptions options);

    /**
     * 手工停止任务
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param groupId      保护组Id
     */
    @ApiOperation(
        value = "手工停止任务", httpMethod = "POST",
        notes = "手工停止任务：该接口用于手工停止保护组复制，仅用于周期性保护组。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/groups/{group_id}/stop",
        method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void protectGroupStop(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "保护组ID", required = true) @PathVariable("group_id") long groupId);

    /**
     * 建立保护
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     */
    @ApiOperation(
        value = "建立保护", httpMethod = "POST",
        notes = "建立保护：该接口用于建立保护。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/enable",
        method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void protectEnable(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                       @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId);

    /**
     * 停止保护
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param options      停止保护选项
     * @return 返回停止保护的结果
     */
    @ApiOperation(
        value = "停止保护", httpMethod = "POST",
        notes = "停止保护：该接口用于停止保护。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterProtectDisableResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/disable",
        method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterProtectDisableResponse protectDisable(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "停止保护选项", required = true)
        @RequestBody APIDisasterProtectDisableOptions options);

    /**
     * 发起计划性迁移
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param options      迁移选项
     */
    @ApiOperation(
        value = "发起计划性迁移", httpMethod = "POST",
        notes = "发起计划性迁移：该接口用于发起计划性迁移。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/switchover",
        method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void protectSwitchover(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
                           @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
                           @ApiParam(value = "停止保护选项", required = true) @RequestBody APIDisasterProtectSwitchoverOptions options);

    /**
     * 查询迁移进度
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @return 返回迁移进度
     */
    @ApiOperation(
        value = "查询迁移进度", httpMethod = "GET",
        notes = "查询迁移进度：该接口用于查询迁移进度。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterOperationProgress.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/switchover/progress",
        method = RequestMethod.GET,
        produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterOperationProgress getProtectSwitchoverProgress(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId);

    /**
     * 故障恢复
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @return 返回恢复结果
     */
    @ApiOperation(
        value = "故障恢复", httpMethod = "POST",
        notes = "故障恢复：该接口用于故障恢复。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/recover",
        method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterProtectRecoverResponse protectRecover(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId
    );

    /**
     * 数据冲突校验
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param request      检查请求
     * @return 返回校验结果
     */
    @ApiOperation(
        value = "数据冲突校验", httpMethod = "POST",
        notes = "数据冲突校验：该接口用于数据冲突校验，即检查容灾集群上是否已经存在同名数据。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterConflictCheck.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/conflict_check",
        method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterConflictCheck conflictCheck(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "校验请求", required = true) @RequestBody APIDisasterConflictCheck request);

    /**
     * 数据检查
     *
     * @param clusterId    集群Id
     * @param protectionId 保护Id
     * @param request      检查请求
     * @return 返回检查结果
     */
    @ApiOperation(
        value = "数据检查", httpMethod = "POST",
        notes = "数据检查：该接口用于数据检查，即检查待保护的数据是否符合被保护的规则。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterDataCheckResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/protections/{protection_id}/data_check",
        method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterDataCheckResponse dataCheck(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "校验请求", required = true) @RequestBody APIDisasterDataCheckRequest request
    );

    /**
     * 更新容灾配置
     *
     * @param clusterId    集群Id
     * @param protectionId 容灾保护Id
     * @param request      请求
     * @return 返回结果信息
     */
    @ApiOperation(
        value = "更新容灾配置", httpMethod = "PUT",
        notes = "更新容灾配置：该接口用于更新容灾配置。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @PutMapping("/disaster/clusters/{cluster_id}/protections/{protection_id}/pair_config")
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse updatePairConfig(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "容灾保护Id", required = true) @PathVariable("protection_id") String protectionId,
        @ApiParam(value = "更新容灾配置请求", required = true)
        @RequestBody APIDisasterUpdatePairConfigRequest request);

    /**
     * 服务配对前检查
     *
     * @param clusterId 集群Id
     * @param request   请求
     * @return 返回检查结果
     */
    @ApiOperation(
        value = "服务配对前检查", httpMethod = "POST",
        notes = "服务配对前检查：该接口用于服务配对前检查，检查待配对的服务是否符合规则。\n" +
            "权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIDisasterSetPairCheckResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/disaster/clusters/{cluster_id}/set_pair_check", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIDisasterSetPairCheckResponse setPairCheck(
        @ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "校验请求", required = true) @RequestBody APIDisasterSetPairCheckRequest request);
}
