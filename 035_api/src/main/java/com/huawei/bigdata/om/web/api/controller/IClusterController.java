/*
 * Declares the REST contract for cluster operations under /api/v2, covering install, queries,
 * start, stop and restart commands, uninstall, configuration changes, client packages and
 * registrations, install templates, configuration export, history and restore. A class
 * implementing this interface is routed by the mapping, status and Swagger annotations declared
 * here, so the behaviour lives there and the contract stays here. Many features are two calls: a
 * POST that prepares a file or starts work, then a GET that downloads the file or polls progress.
 * Long-running commands answer 202 with an APIAsyncResponse, reads answer 200, and edits that
 * return nothing answer 204. Query values described only by @ApiImplicitParam are not method
 * arguments, so the implementation has to read them from the request itself.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientAdminResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateAsynResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateProgress;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateRequest;
import com.huawei.bigdata.om.web.api.model.client.APIClientCreateResponse;
import com.huawei.bigdata.om.web.api.model.client.APIClientInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APICluster;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterAlarmStatInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterClientInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterCreateRequest;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterGlobalConfigs;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterHistoryConfigs;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterHistoryConfigurations;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterImportResponse;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterInfo;
import com.huawei.bigdata.om.web.api.model.cluster.APIUninstallRequest;
import com.huawei.bigdata.om.web.api.model.config.APIConfigIdList;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationsUpdateRequest;
import com.huawei.bigdata.om.web.api.model.config.APIRollingRestartRequest;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMPPDBClientCnInfo;
import com.huawei.bigdata.om.web.api.model.mppdb.APIMPPDBClientManageResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(value = "集群", tags = "集群", description = "该组接口用于查询系统中的集群，以及对指定集群进行一些操作，"
    + "例如集群的安装卸载、启动停止以及下载客户端等。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface IClusterController extends IDefaultController {

    @ApiOperation(value = "安装集群", httpMethod = "POST", notes = "安装集群。"
        + "该接口用于创建一个集群，需要在创建请求中填写主机，服务及其配置，实例部署关系等。"
        + "\n权限：集群管理", produces = "application/json")
    @RequestMapping(value = "/clusters", method = RequestMethod.POST)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse installCluster(@ApiParam(value = "集群创建请求", required = true)
        @RequestBody APIClusterCreateRequest request);

    /**
     * getClusters shares the /clusters path with installCluster, and only the HTTP method tells
     * the two apart. It takes no arguments, and the notes require only a logged-in session.
     * responseContainer = "List" tells Swagger that the body is a JSON array of APICluster
     * entries, not a single object.
     */
    @ApiOperation(value = "获取所有集群的基本信息",
        httpMethod = "GET",
        notes = "获取所有集群的基本信息。"
        + "该接口用于查询系统中已经安装的集群信息，包括集群的名称、描述信息、认证模式，以及简单的状态统计信息。"
        + "\n权限：登录成功即可访问")
    @RequestMapping(value = "/clusters", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APICluster.class, responseContainer = "List"),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APICluster> getClusters();

    /**
     * GET, PUT and DELETE on /clusters/{cluster_id} are separate handlers: getCluster,
     * updateCluster and uninstallCluster. The path segment is bound to an int, so a segment that
     * is not an integer, such as "abc", fails conversion before the method body runs. A
     * well-formed id with no matching cluster is the case documented as 404.
     */
    @ApiOperation(value = "获取集群基本信息",
        httpMethod = "GET",
        notes = "获取集群基本信息。"
        + "该接口用于查询指定集群的信息，包括集群的名称、描述信息、认证模式，以及简单的状态统计信息。"
        + "\n权限：集群查看，集群管理")
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIClusterInfo.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}", method = RequestMethod.GET, produces =
        MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIClusterInfo getCluster(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId);

    /**
     * updateCluster accepts the same APIClusterInfo type that getCluster returns, so a caller can
     * read a cluster, change it and send it back. The notes say that only the name and description
     * are applied, and that the change is refused while the cluster is in an observation period or
     * update mode. The method is void with NO_CONTENT, so a successful call answers 204 with an
     * empty body.
     */
    @ApiOperation(value = "修改集群信息",
        httpMethod = "PUT",
        notes = "修改集群信息。"
        + "该接口用于修改集群属性，只支持修改集群名称和集群描述信息，在修改之前，"
        + "会校验集群是否处于观察期或更新模式，若是，则不能进行修改操作。"
        + "\n权限：集群管理")
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}", method = RequestMethod.PUT, produces =
        MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void updateCluster(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId,
                       @ApiParam(value = "集群基本信息", required = true)
                       @RequestBody APIClusterInfo clusterInfo);


    /**
     * getClusterAlarmStatistics is read-only. Per the notes it counts, for each service in the
     * cluster, the alarms not yet cleared, grouped by severity level. Like the other per-cluster
     * reads, it documents 404 for an unknown cluster id.
     */
    @ApiOperation(value = "获取集群的告警统计信息",
        httpMethod = "GET",
        notes = "获取集群的告警统计信息。"
        + "该接口用于查询指定集群上所有服务的告警统计，即按级别统计每个服务上未恢复告警的数量。"
        + "\n权限：集群查看，集群管理",
        produces = "application/json")
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIClusterAlarmStatInfo.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/alarm_stat", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIClusterAlarmStatInfo getClusterAlarmStatistics(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId);

    /**
     * startCluster has no request body; the path segment alone names the cluster. Among the
     * cluster commands, this one documents a 403 response but no operation_auth header, while
     * stop, restart, rolling restart, restart of expired instances and uninstall all document that
     * header.
     */
    @ApiOperation(value = "启动集群",
        httpMethod = "POST",
        notes = "启动集群。"
        + "该接口用于启动指定的集群。"
        + "\n权限：集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/commands/start",
        method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 403, message = "Forbidden", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse startCluster(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId);

    /**
     * stopCluster has the same shape as startCluster: POST with the cluster id only, and a 202
     * answer once the command is accepted. A stop is disruptive, so it adds the operation_auth
     * header described below.
     */
    @ApiOperation(value = "停止集群",
        httpMethod = "POST",
        notes = "停止集群。"
        + "该接口用于停止指定的集群。"
        + "\n权限：集群管理")
    @ApiImplicitParams({
        // operation_auth is documented as a header holding an operation authentication password,
        // and its description says API calls may leave it out. It is an implicit parameter, not a
        // method argument, so Spring never binds it; any check on it has to read the header from
        // the request directly.
        @ApiImplicitParam(name = "operation_auth",
            value = "操作认证密码，API调用可以不指定",
            dataType = "String",
            paramType = "header",
            required = true),
    })
    @RequestMapping(value = "/clusters/{cluster_id}/commands/stop",
        method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse stopCluster(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId);

    /**
     * restartCluster repeats the stop contract on its own command path. It returns 202 once the
     * restart is accepted, and the whole cluster is named by the path id alone.
     */
    @ApiOperation(value = "重启集群",
        httpMethod = "POST",
        notes = "重启集群。"
        + "该接口用于重启指定的集群。"
        + "\n权限：集群管理")
    @ApiImplicitParams({
        // This is the same operation_auth header as on stop. The trailing comma after the
        // annotation is legal inside a Java annotation array, so the array still holds exactly one
        // implicit parameter.
        @ApiImplicitParam(name = "operation_auth",
            value = "操作认证密码，API调用可以不指定",
            dataType = "String",
            paramType = "header",
            required = true),
    })
    @RequestMapping(value = "/clusters/{cluster_id}/commands/restart",
        method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse restartCluster(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId);

    /**
     * rollingRestartCluster is the only restart that takes a body, APIRollingRestartRequest. The
     * notes state that a service which does not support rolling restart is restarted in the
     * ordinary way. A cluster-wide rolling request can therefore still restart some services all
     * at once.
     */
    @ApiOperation(value = "滚动重启集群",
        httpMethod = "POST",
        notes = "滚动重启集群。"
        + "该接口对指定集群进行滚动重启，滚动重启能够最大程度地较少对业务的影响。"
        + "事实上，并非所有的服务都支持滚动重启，如果集群中存在部分服务不支持滚动重启，将以普通方式重启。"
        + "\n权限：集群管理"
    )
    @ApiImplicitParams({
        // The header is documented again here because each method carries its own
        // @ApiImplicitParams. Removing it from one method drops it only from that operation's
        // docs.
        @ApiImplicitParam(name = "operation_auth",
            value = "操作认证密码，API调用可以不指定",
            dataType = "String",
            paramType = "header",
            required = true),
    })
    @RequestMapping(value = "/clusters/{cluster_id}/commands/rolling_restart",
        method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse rollingRestartCluster(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId,
                                           @ApiParam(value = "滚动重启请求", required = true)
                                           @RequestBody APIRollingRestartRequest request);

    /**
     * restartExpiredInstances is the follow-up to updateConfigs. A configuration change leaves one
     * or more services with expired configuration, and this call restarts every instance in the
     * cluster whose configuration has expired. The expected order is updateConfigs, then this call
     * or a rolling restart.
     */
    @ApiOperation(value = "重启集群中配置过期的实例",
        httpMethod = "POST",
        notes = "重启集群中配置过期的实例。"
        + "该接口用于重启集群中所有配置过期的实例。"
        + "在修改配置操作后，可能会引起一个或多个服务的配置过期，使用该接口重启所有配置过期的实例。"
        + "\n权限：集群管理")
    @ApiImplicitParams({
        // This is the same operation_auth header as on the other disruptive commands. Restarting
        // expired instances can touch many services at once, so it is documented as required like
        // the full restart.
        @ApiImplicitParam(name = "operation_auth",
            value = "操作认证密码，API调用可以不指定",
            dataType = "String",
            paramType = "header",
            required = true),
    })
    @RequestMapping(value = "/clusters/{cluster_id}/commands/restart_expired_instances",
        method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse restartExpiredInstances(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId);

    /**
     * synchronizeClusterConfig pushes the stored configuration into each instance's configuration
     * directory. The notes say that saving configuration normally syncs automatically. This call
     * is for a manual retry after a host that was down during the save has recovered. It documents
     * no operation_auth header.
     */
    @ApiOperation(value = "同步集群配置",
        httpMethod = "POST",
        notes = "同步集群配置。"
        + "该接口用于同步集群配置，即将配置下发到每个实例的配置文件目录中。"
        + "一般而言，在保存配置时，会自动进行配置同步，但如果同步配置时个别主机故障，"
        + "导致配置未下发，在故障解决后可以采用该接口手工进行一次同步。"
        + "\n权限：集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/commands/synchronize_config",
        method = RequestMethod.POST,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse synchronizeClusterConfig(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId);

    /**
     * uninstallCluster uses DELETE on the same path as getCluster, and it also reads an
     * APIUninstallRequest JSON body. Its method-level mapping sets no produces value, so the class
     * default of JSON applies. The 202 answer only acknowledges that the uninstall was accepted.
     */
    @ApiOperation(value = "卸载集群",
        httpMethod = "DELETE",
        notes = "卸载集群。"
        + "该接口用于卸载指定的集群。"
        + "\n权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
        // This is the same operation_auth header as above. Unlike the command paths, uninstall is
        // reached through DELETE on the resource itself, so this header belongs to the DELETE
        // /clusters/{cluster_id} operation only.
        @ApiImplicitParam(name = "operation_auth",
            value = "操作认证密码，API调用可以不指定",
            dataType = "String",
            paramType = "header",
            required = true)
    })
    @RequestMapping(value = "/clusters/{cluster_id}", method = RequestMethod.DELETE)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse uninstallCluster(@ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
                                      @ApiParam(value = "集群卸载请求", required = true)
                                      @RequestBody APIUninstallRequest request);

    /**
     * updateConfigs accepts changes at service, role, instance-group or instance level in one
     * APIConfigurationsUpdateRequest. The notes say the change takes effect only after a restart,
     * which is why restartExpiredInstances and rollingRestartCluster exist. The response is 202,
     * so the save itself is reported as accepted, not finished.
     */
    @ApiOperation(value = "修改配置", httpMethod = "PUT",
        notes = "修改配置。"
        + "该接口用于修改配置，支持修改服务、角色、实例组、实例的配置。"
        + "修改配置后会引起配置过期，需要重启才能生效。"
        + "\n权限：集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/configs", method = RequestMethod.PUT,
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse updateConfigs(@ApiParam(value = "集群Id", required = true)
       @PathVariable("cluster_id") int clusterId,
                                   @ApiParam(value = "集群配置", required = true)
                                   @RequestBody APIConfigurationsUpdateRequest request);

    /**
     * createCluserClient builds a client package synchronously and answers 200 with
     * APIClientCreateResponse. The notes give the order: choose a platform from
     * getClusterClientPlatform, create the package here, then fetch it with downloadCluserClient.
     * If the request asks for the package to be generated on the server only, it is left at a
     * server path to copy by scp, and the download step is skipped.
     */
    @ApiOperation(value = "生成客户端",
                  httpMethod = "POST",
                  notes = "生成客户端。“生成客户端”和“下载客户端”两个接口用于客户端安装包的获取。"
                          + "先使用“生成客户端”接口，创建指定服务的客户端安装包，"
                          + "然后使用“下载客户端”通过http方式下载到本地。"
                          + "在生成客户端时，可指定“仅生成在服务器”，生成的客户端安装包将保存在指定位置，"
                          + "然后通过scp等方式拷贝，此时则不需要使用“下载客户端”接口下载安装包。"
                          + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/client/create", method = RequestMethod.POST,
                    produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIClientCreateResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ResponseStatus(HttpStatus.OK)
    APIClientCreateResponse createCluserClient(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId,
                                               @ApiParam(value = "客户端创建请求", required = true)
                                               @RequestBody APIClientCreateRequest request);

    /**
     * downloadCluserClient has no cluster id in its path and no Java parameters. Its return is
     * void with 204, so any file bytes the caller receives are written to the response by the
     * implementation itself. Its path has three segments, so it cannot be confused with the
     * two-segment /clusters/{cluster_id}.
     */
    @ApiOperation(value = "下载客户端",
        httpMethod = "GET",
        notes = "下载客户端。“生成客户端”和“下载客户clients_admin/clients端”两个接口用于客户端安装包的获取。"
        + "先使用“生成客户端”接口，创建指定服务的客户端安装包，"
        + "然后使用“下载客户端”通过http方式下载到本地。"
        + "在生成客户端时，可指定“仅生成在服务器”，生成的客户端安装包将保存在指定位置，"
        + "然后通过scp等方式拷贝，此时则不需要使用“下载客户端”接口下载安装包。"
        + "\n权限：集群查看，集群管理")
    @ApiImplicitParams({
        // client_name is read from the query string by the implementation. Per the notes, it names
        // a package made earlier by createCluserClient, so a download cannot precede creation.
        @ApiImplicitParam(name = "client_name", value = "客户端名称", dataType = "String", paramType = "query",
            required = true)
    })
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/client/download", method = RequestMethod.GET, produces =
        "application/json")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    void downloadCluserClient();

    /**
     * createClusterClientAsyn takes the same APIClientCreateRequest body as the synchronous
     * version, so a caller can switch between the two without changing the request. It answers 200
     * at once with APIClientCreateAsynResponse. The package is then tracked through
     * getClusterClientProgress.
     */
    @ApiOperation(value = "生成客户端(异步)",
            httpMethod = "POST",
            notes = "生成客户端（异步）。“生成客户端”和“查询客户端生成进度”两个接口配合使用。"
                    + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/client/create_asyn", method = RequestMethod.POST,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIClientCreateAsynResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ResponseStatus(HttpStatus.OK)
    APIClientCreateAsynResponse createClusterClientAsyn(@ApiParam(value = "集群Id", required = true)
                                               @PathVariable("cluster_id") int clusterId,
                                               @ApiParam(value = "客户端创建请求", required = true)
                                               @RequestBody APIClientCreateRequest request);


    /**
     * getClusterClientProgress binds both path segments as int: the cluster id and the client id
     * returned from the asynchronous create. It is a read meant for repeated polling until
     * generation ends. Either segment that is not an integer fails conversion before the method
     * runs.
     */
    @ApiOperation(value = "查询客户端生成进度",
            httpMethod = "GET",
            notes = "查看异步生成客户端的进度。"
                    + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/client/progress/{client_id}",
                    method = RequestMethod.GET,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIClientCreateProgress.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIClientCreateProgress getClusterClientProgress(@ApiParam(value = "集群Id", required = true)
                                                     @PathVariable("cluster_id") int clusterId,
                                                     @ApiParam(value = "客户端Id", required = true)
                                                     @PathVariable("client_id") int clientId);

    /**
     * getClusterClientPlatform is the first step of the client flow. It returns the list of
     * platforms this cluster can build clients for. The notes say a UI offers these as options,
     * and the chosen one goes into the create request.
     */
    @ApiOperation(value = "获取客户端平台类型",
        httpMethod = "GET",
        notes = "获取客户端平台类型。"
        + "该接口用于查询指定集群的可下载客户端平台类型。先使用“获取客户端平台类型”接口查询集群支持的客户端平台类型列表，"
        + "在界面提供平台类型选项，然后使用“生成客户端”接口创建指定平台的客户端安装包。"
        + "\n权限：集群查看，集群管理")
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIClientInfo.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/client/platforms", method = RequestMethod.GET, produces =
        "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APIClientInfo> getClusterClientPlatform(@ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId);

    /**
     * exportCluserTemplate writes the cluster's full description to an XML file on the server and
     * answers 200 with APIExportResponse. The notes say the file can recreate an identical
     * cluster. It is fetched afterwards through downloadCluserTemplate with the file_name query
     * parameter.
     */
    @ApiOperation(value = "导出安装模板",
            httpMethod = "POST",
            notes = "导出安装模板。“导出安装模板”和“下载安装模板”两个接口用于获得安装模板文件。"
                    + "安装模板文件记录了当前集群的所有信息，使用这个模板文件可以创建一个完全一样的集群。"
                    + "先使用“导出安装模板”接口，将集群信息导出成xml文件，"
                    + "然后使用“下载安装模板”接口，通过http方式下载到本地。"
                    + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/template/export",
                    method = RequestMethod.POST,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ResponseStatus(HttpStatus.OK)
    APIExportResponse exportCluserTemplate(@ApiParam(value = "集群Id", required = true)
                                                 @PathVariable("cluster_id") int clusterId);


    /**
     * downloadCluserTemplate produces application/octet-stream, unlike the JSON default, so Spring
     * matches it only when the request's Accept header allows that type. For example, a request
     * that accepts only application/json finds no handler here. Like the other downloads it is
     * void, so the implementation writes the file bytes itself.
     */
    @ApiOperation(value = "下载安装模板",
        httpMethod = "GET",
        notes = "下载安装模板。“导出安装模板”和“下载安装模板”两个接口用于获得安装模板文件。"
        + "安装模板文件记录了当前集群的所有信息，使用这个模板文件可以创建一个完全一样的集群。"
        + "先使用“导出安装模板”接口，将集群信息导出成xml文件，"
        + "然后使用“下载安装模板”接口，通过http方式下载到本地。"
        + "\n权限：集群查看，集群管理")
    @ApiImplicitParams({
        // file_name is taken from the query string by the implementation. The notes expect it to
        // name the XML file created by a preceding exportCluserTemplate call.
        @ApiImplicitParam(name = "file_name", value = "文件名称", dataType = "String", paramType = "query",
            required = true)
    })
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/template/download", method = RequestMethod.GET, produces = MediaType
        .APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    void downloadCluserTemplate();

    @ApiOperation(value = "导入安装模板",
        httpMethod = "POST",
        notes = "导入安装模板。"
        + "该接口用于处理集群安装模板文件，注意，这个文件并不能替代集群安装请求，"
        + "这个接口只是将安装模板解析为json格式返回。"
        + "如果要创建一个集群，集群安装请求中的参数填写是必不可少的。"
        + "\n权限：集群管理")
    @RequestMapping(value = "/clusters/template", method = RequestMethod.POST, produces = MediaType
        .APPLICATION_JSON_VALUE)
    @ResponseBody
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIClusterImportResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    APIClusterImportResponse importCluserTemplate(@ApiParam(value = "集群安装模板", required = true)
    @RequestParam("file") final MultipartFile file);

    /**
     * exportClusterConfigs writes the cluster's configuration to an XML file on the server, to be
     * fetched with downloadConfigFile. Its notes list only cluster-management permission, while
     * the matching download also lists cluster view.
     */
    @ApiOperation(value = "导出指定集群配置",
            httpMethod = "POST",
            notes = "导出指定集群配置。“导出指定集群配置”和“下载配置”两个接口用于将集群配置导出成xml文件。"
                    + "先使用“导出指定集群配置”接口，将集群配置导出成xml文件，"
                    + "然后使用“下载配置”接口，通过http方式下载到本地。"
                    + "\n权限：集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/configs/export",
                    method = RequestMethod.POST,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ResponseStatus(HttpStatus.OK)
    APIExportResponse exportClusterConfigs(@ApiParam(value = "集群Id", required = true)
                                           @PathVariable("cluster_id") int clusterId);

    /**
     * downloadConfigFile follows the same pattern as the template download: no path id, void
     * return, octet-stream output. The file to send is chosen only by the file_name query value,
     * not by a cluster id.
     */
    @ApiOperation(value = "下载配置",
            httpMethod = "GET",
            notes = "下载配置。“导出指定集群配置”和“下载配置”两个接口用于将集群配置导出成xml文件。"
                    + "先使用“导出指定集群配置”接口，将集群配置导出成xml文件，"
                    + "然后使用“下载配置”接口，通过http方式下载到本地。"
                    + "\n权限：集群查看，集群管理")
    @ApiImplicitParams({
            // This is the file name produced by exportClusterConfigs. It is documented as required
            // but, being implicit, it is checked only by code that reads it.
            @ApiImplicitParam(name = "file_name",
                    value = "文件名称",
                    dataType = "String",
                    paramType = "query",
                    required = true) })
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/configs/download",
                    method = RequestMethod.GET,
                    produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    void downloadConfigFile();

    /**
     * synchronizeClustersConfig is the all-clusters form of synchronizeClusterConfig. Its path
     * /clusters/commands/synchronize_config has three segments, while the per-cluster form has
     * four, so the literal "commands" is never read as a cluster id. It answers 202.
     */
    @ApiOperation(value = "同步所有集群配置",
            httpMethod = "POST",
            notes = "同步所有集群配置。"
                    + "该接口用于同步所有集群配置，即将配置下发到每个实例的配置文件目录中。"
                    + "一般而言，在保存配置时，会自动进行配置同步，但如果同步配置时个别主机故障，"
                    + "导致配置未下发，在故障解决后可以采用该接口手工进行一次同步。"
                    + "\n权限：集群管理")
    @RequestMapping(value = "/clusters/commands/synchronize_config",
                    method = RequestMethod.POST,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    @ApiResponses(value = {
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ResponseStatus(HttpStatus.ACCEPTED)
    APIAsyncResponse synchronizeClustersConfig();

    /**
     * Mppdb客户端下载管理接口
     *
     * @param clusterId 集群id
     * @return Mppdb客户端下载管理接口
     */
    @ApiOperation(value = "查询GaussDB客户端",
            httpMethod = "GET",
            notes = "MPPDB集群客户端信息管理查询功能。"
                    + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/gaussclients",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseBody
    @ApiImplicitParams({
            // These query values are documented for getMPPDBClientInfo but are not among its
            // arguments, which hold only clusterId. The documented defaults are low_version false,
            // offset 0 and limit 10, so a request with neither paging value gets the first ten
            // records. offset=20&limit=10 asks for the ten records that start at position 20.
            // cn_hostname narrows the records to one CN host name, such as one returned by
            // getMPPDBClientAllCnInfos.
            @ApiImplicitParam(name = "low_version",
                    value = "是否按低版本过滤，默认为false",
                    dataType = "Boolean",
                    paramType = "query",
                    allowMultiple = false),
            @ApiImplicitParam(name = "cn_hostname",
                    value = "按cnHostname过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "offset",
                    value = "分页参数：指定返回记录的开始位置，默认为0",
                    dataType = "Int",
                    paramType = "query"),
            @ApiImplicitParam(name = "limit",
                    value = "分页参数：指定返回记录的数量,默认为10",
                    dataType = "Int", paramType = "query")})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIMPPDBClientManageResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    APIMPPDBClientManageResponse getMPPDBClientInfo(@ApiParam(value = "集群ID", required = true)
                                                  @PathVariable("cluster_id") int clusterId
                                                  );



    /**
     * 查询连接到Mppdb客户端的所有CN信息
     *
     * @param clusterId 集群id
     * @return CN信息列表
     */
    @ApiOperation(value = "查询GaussDB客户端CN信息",
            httpMethod = "GET",
            notes = "获取连接到MPPDB客户端的所有CN 主机名称。"
                    + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/gaussclients/cninfos",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseBody
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIMPPDBClientCnInfo.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    List<APIMPPDBClientCnInfo> getMPPDBClientAllCnInfos(@ApiParam(value = "集群ID", required = true)
                                                  @PathVariable("cluster_id") int clusterId);

    /**
     * 集群客户端信息管理接口
     *
     * @param clusterId 集群id
     * @return 客户端信息
     */
    @ApiOperation(value = "查询集群客户端信息",
            httpMethod = "GET",
            notes = "集群客户端信息管理查询功能。"
                    + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/clients_admin/clients",
            method = RequestMethod.GET,
            produces = "application/json")
    @ResponseBody
    @ApiImplicitParams({
            // The /clients_admin/clients path carries four handlers: GET lists, POST adds, DELETE
            // removes a list of ids from the body, and PUT with /{client_id} edits one client. The
            // client_id filter here is a String, delClientInfo takes List<String> ids, and
            // updateClientInfo binds its path id as a long. order documents asc and desc, but
            // allowableValues constrains only the docs. For example,
            // order_by=version&order=desc&offset=0&limit=10 would ask for the first ten clients
            // sorted by version in descending order.
            @ApiImplicitParam(name = "client_id",
                    value = "按客户端id进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "client_addr",
                    value = "按客户端IP进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "client_path",
                    value = "按客户端安装路径进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "version",
                    value = "按客户端版本进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "auto_reg",
                    value = "按客户端注册方式进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "install_user",
                    value = "按客户端安装用户进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "platform",
                    value = "按平台类型进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "order",
                    value = "排序方式",
                    dataType = "String",
                    paramType = "query",
                    allowableValues = "asc,desc"),
            @ApiImplicitParam(name = "order_by",
                    value = "按指定字段排序",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "offset",
                    value = "分页参数：指定返回记录的开始位置，默认为0",
                    dataType = "Int",
                    paramType = "query"),
            @ApiImplicitParam(name = "limit",
                    value = "分页参数：指定返回记录的数量,默认为10",
                    dataType = "Int", paramType = "query")})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIClientAdminResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    APIClientAdminResponse getClusterClientInfos(@ApiParam(value = "集群ID", required = true)
                                                  @PathVariable("cluster_id") int clusterId);

    /**
     * 集群客户端信息添加接口
     *
     * @param clusterId 集群id
     * @param clientInfo 客户端信息
     */
    @ApiOperation(value = "添加集群客户端信息",
            httpMethod = "POST",
            notes = "手动在客户端管理界面注册客户端信息。"
                    + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/clients_admin/clients",
            method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void addClientInfo(@ApiParam(value = "集群ID", required = true)
                           @PathVariable("cluster_id") int clusterId,
                                 @ApiParam(value = "客户端信息", required = true)
                                 @RequestBody APIClusterClientInfo clientInfo);

    /**
     * 集群客户端信息删除接口
     *
     * @param clusterId 集群id
     * @param clientIds 待删除的客户端id列表
     */
    @ApiOperation(value = "删除客户端信息",
            httpMethod = "DELETE",
            notes = "在客户端管理界面删除客户端信息。"
                    + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/clients_admin/clients",
            method = RequestMethod.DELETE,
            produces = "application/json")
    @ResponseBody
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void delClientInfo(@ApiParam(value = "集群ID", required = true)
                       @PathVariable("cluster_id") int clusterId,
                       @ApiParam(value = "客户端信息", required = true)
                       @RequestBody List<String> clientIds);

    /**
     * 集群客户端信息编辑接口
     *
     * @param clusterId 集群id
     * @param clientId 客户端id
     * @param clientInfo 客户端信息
     */
    @ApiOperation(value = "编辑集群客户端信息",
            httpMethod = "PUT",
            notes = "在客户端管理界面编辑客户端信息。"
                    + "\n权限：集群查看，集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/clients_admin/clients/{client_id}",
            method = RequestMethod.PUT,
            produces = "application/json")
    @ResponseBody
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void updateClientInfo(@ApiParam(value = "集群ID", required = true)
                           @PathVariable("cluster_id") int clusterId,
                          @ApiParam(value = "客户端ID", required = true)
                          @PathVariable("client_id") long clientId,
                          @ApiParam(value = "客户端信息", required = true)
                          @RequestBody APIClusterClientInfo clientInfo);

    /**
     * 集群客户端信息管理导出接口
     *
     * @param clusterId 集群id
     * @return 导出结果
     */
    @ApiOperation(value = "导出集群客户端信息",
            httpMethod = "POST",
            notes = "在客户端管理界面导出客户端信息。"
                    + "\n权限：集群查看，集群管理")

    @RequestMapping(value = "/clusters/{cluster_id}/clients_admin/export",
            method = RequestMethod.POST,
            produces = "application/json")
    @ResponseBody
    @ApiImplicitParams({
            // exportClientInfos documents the same filters as the client list except client_id,
            // order, order_by, offset and limit. With no paging documented, the export covers
            // every matching record rather than one page. The file it produces is fetched with
            // downloadClientInfoData and file_name.
            @ApiImplicitParam(name = "client_addr",
                    value = "按客户端IP进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "client_path",
                    value = "按客户端安装路径进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "version",
                    value = "按客户端版本进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "auto_reg",
                    value = "按客户端注册方式进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "install_user",
                    value = "按客户端安装用户进行过滤",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "platform",
                    value = "按平台类型进行过滤",
                    dataType = "String",
                    paramType = "query")})
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    APIExportResponse exportClientInfos(@ApiParam(value = "集群ID", required = true)
                                                           @PathVariable("cluster_id") int clusterId);

    /**
     * 集群客户端信息下载接口
     */
    @ApiOperation(value = "下载客户端信息",
            httpMethod = "GET",
            notes = "下载客户端信息。"
                    + "\n权限：集群查看，集群管理")
    @ApiImplicitParams({
            // downloadClientInfoData has no cluster id in its path; the file it sends is chosen
            // only by this file_name value, which comes from a preceding exportClientInfos call.
            @ApiImplicitParam(name = "file_name",
                    value = "文件名称",
                    dataType = "String",
                    paramType = "query",
                    required = true)
    })
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/clients_admin/download", method = RequestMethod.GET, produces = MediaType
            .APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ResponseBody
    void downloadClientInfoData();

    /**
     * getClusterGlobalConfig returns APIClusterGlobalConfigs for one cluster. The task query value
     * chooses which settings it lists: those that differ from their defaults, or those whose
     * values are not the same across the cluster.
     */
    @ApiOperation(value = "获取集群全局配置", httpMethod = "GET",
            notes = "获取集群全局配置。"
                    + "该接口用于查询指定集群的所有非默认值或所有非统一值。"
                    + "\n权限：集群查看，集群管理")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIClusterInfo.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({
            // task accepts "non_default" or "non_uniform", as the docs state. allowableValues only
            // documents this; the method does not receive task as an argument, so any check on it
            // happens where the implementation reads it.
            @ApiImplicitParam(name = "task",
                    value = "查询类型",
                    dataType = "String",
                    paramType = "query",
                    allowableValues = "non_default, non_uniform")
    })
    @RequestMapping(value = "/clusters/{cluster_id}/global_config",
                    method = RequestMethod.GET,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIClusterGlobalConfigs getClusterGlobalConfig(@ApiParam(value = "集群Id", required = true)
                                           @PathVariable("cluster_id") int clusterId);

    /**
     * getClusterHistoryConfig lists past configuration changes for a cluster. The ids it returns
     * are the config_id used by getClusterHistoryConfigDetail and the ids sent in
     * restoreClusterHistoryConfig's APIConfigIdList. A typical sequence is list, then detail, then
     * restore.
     */
    @ApiOperation(value = "获取集群历史配置列表",
            httpMethod = "GET",
            notes = "获取集群历史配置列表。"
                    + "该接口用于查询指定集群的历史配置列表。"
                    + "\n权限：集群查看，集群管理"
    )
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIClusterInfo.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ApiImplicitParams({
            // service and config_name narrow the history, and offset and limit page it with the
            // same documented defaults of 0 and 10. For example, service=HDFS&limit=5 would ask
            // for the first five history entries for that service. All four are read from the
            // request, not bound as arguments.
            @ApiImplicitParam(name = "service",
                    value = "服务",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "config_name",
                    value = "配置项名称",
                    dataType = "String",
                    paramType = "query"),
            @ApiImplicitParam(name = "offset",
                    value = "分页参数：指定返回记录的开始位置，默认为0",
                    dataType = "Int",
                    paramType = "query"),
            @ApiImplicitParam(name = "limit",
                    value = "分页参数：指定返回记录的数量,默认为10",
                    dataType = "Int", paramType = "query")
    })
    @RequestMapping(value = "/clusters/{cluster_id}/history_configuration",
                    method = RequestMethod.GET,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIClusterHistoryConfigurations getClusterHistoryConfig(
            @ApiParam(value = "集群Id", required = true)
                @PathVariable("cluster_id") int clusterId);


    /**
     * getClusterHistoryConfigDetail binds config_id as an int from the path, next to the cluster
     * id. It returns the details of one recorded change so that it can be inspected before it is
     * restored.
     */
    @ApiOperation(value = "获取集群指定历史配置修改详情",
            httpMethod = "GET",
            notes = "获取集群指定历史配置修改详情。"
                    + "该接口用于查询指定集群指定历史配置修改详情。"
                    + "\n权限：集群查看，集群管理")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIClusterInfo.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/history_configuration/{config_id}",
            method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIClusterHistoryConfigs getClusterHistoryConfigDetail(
            @ApiParam(value = "集群Id", required = true)
                @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "配置修改Id", required = true)
                @PathVariable("config_id") int configId);

    /**
     * restoreClusterHistoryConfig takes an APIConfigIdList body holding the history ids to
     * restore, such as those from getClusterHistoryConfig. It answers 202 once the restore is
     * accepted. Its notes require cluster-management permission, and it documents 403 in addition
     * to the usual errors.
     */
    @ApiOperation(value = "还原集群历史配置",
            httpMethod = "POST",
            notes = "还原集群历史配置。"
                    + "该接口用于还原集群历史配置。"
                    + "\n权限：集群管理")
    @RequestMapping(value = "/clusters/{cluster_id}/commands/restore_configuration",
                    method = RequestMethod.POST,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    @ApiResponses(value = {
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 403, message = "Forbidden", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.ACCEPTED)
    APIAsyncResponse restoreClusterHistoryConfig(@ApiParam(value = "集群Id", required = true)
                                        @PathVariable("cluster_id") int clusterId,
                                        @ApiParam(value = "待还原的配置id列表", required = true)
                                        @RequestBody APIConfigIdList configIds);
}
