/*
 * Declares the Spring MVC REST contract for managing cross-AZ disaster recovery under /api/v2. It
 * covers listing a cluster's AZs and reading one AZ's details, running and reverting a disaster
 * practice, checking prerequisites, and reading or changing AZ configuration and turning the
 * feature off. It also covers AZ-aware host discovery, rack listing, topology checks and policy
 * expression checks. Every method is abstract: annotations carry the URL, HTTP method, status
 * code, JSON output and Swagger documentation, and an implementing class supplies the behaviour.
 * Practice, recovery, config change and turn-off answer 202 with an APIAsyncResponse, and host
 * discovery answers 202 with its own response type; the remaining queries and checks answer 200
 * with model objects. Fourteen of the eighteen endpoints take an integer cluster_id path segment,
 * and discover_hosts, /hosts/az, /az/racks and ployExpressionCheck do not.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzAvailableRole;
import com.huawei.bigdata.om.web.api.model.az.APIAzBasicConfigInfo;
import com.huawei.bigdata.om.web.api.model.az.APIAzBasicInfoResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigDistance;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigModel;
import com.huawei.bigdata.om.web.api.model.az.APIAzConfigRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzDetailInfoResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzPathCheckInfo;
import com.huawei.bigdata.om.web.api.model.az.APIAzPathRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzPloyExpressionCheckResponse;
import com.huawei.bigdata.om.web.api.model.az.APIAzPloyExpressionRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzRack;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoCheckRequest;
import com.huawei.bigdata.om.web.api.model.az.APIAzTopoCheckResponse;
import com.huawei.bigdata.om.web.api.model.az.APITurnonAzResponse;
import com.huawei.bigdata.om.web.api.model.cluster.APIClusterAzInfo;
import com.huawei.bigdata.om.web.api.model.disaster.APIHdfsDisasterDirectory;
import com.huawei.bigdata.om.web.api.model.tool.APIAzHostDiscoverRequest;
import com.huawei.bigdata.om.web.api.model.tool.APIAzHostDiscoverResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "跨AZ容灾", tags = "跨AZ容灾",
    description = "该组接口用于查询和操作Azone。例如查询Azone列表。")
@RequestMapping(value = "/api/v2", produces = "application/json")
@RestController
public interface IAzController extends IDefaultController {

    /**
     * Returns every AZ configured for the cluster as one APIAzBasicInfoResponse, which the notes
     * say includes AZ health state and available O&M operations. The notes allow the cluster view
     * or cluster manage permission. Because cluster_id binds to an int, a non-numeric segment such
     * as "abc" fails type conversion before the handler runs.
     */
    @ApiOperation(value = "获取集群已配置的AZ列表", httpMethod = "GET",
        notes = "获取集群已经设置所有AZ列表。包括AZ健康状态、运维操作。\n权限：集群查看，集群管理",
            produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIAzBasicInfoResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @ApiImplicitParams({
            // These four query parameters are documented for Swagger only. The method signature
            // binds none of them, so nothing in this interface applies the offset default of 0 or
            // the limit default of 10 stated in the text, and nothing here restricts order to ASC
            // or DESC.
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query",
                    allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query")
    })
    @RequestMapping(value = "/az/clusters/{cluster_id}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAzBasicInfoResponse getAzInfo(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);

        @ApiOperation(value = "获取AZ详细信息", httpMethod = "GET",
                notes = "获取AZ详细信息\n权限：集群管理",
                produces = "application/json")
        @ApiResponses(value = {
                @ApiResponse(code = 200, message = "OK", response = APIAzDetailInfoResponse.class),
                @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
                @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
        @RequestMapping(value = "/az/clusters/{cluster_id}/azs/{azName}", method = RequestMethod.GET)
        @ResponseStatus(HttpStatus.OK)
        @ResponseBody
        APIAzDetailInfoResponse queryAzDetailInfo(
                @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
                @ApiParam(value = "az名称", required = true) @PathVariable("azName") String azName);

    @ApiOperation(value = "跨AZ容灾演练", httpMethod = "POST",
        notes = "跨AZ容灾演练\n权限：集群管理",
            produces = "application/json")
    @ApiImplicitParams({
            // The migrate_az_task flag is documented as a string query value limited to true or
            // false, defaulting to false. The signature does not bind it, so any use of it depends
            // on the implementation reading the request.
            @ApiImplicitParam(name = "migrate_az_task", 
                              value = "是否强制迁移AZ任务(默认false)", 
                              dataType = "String", 
                              paramType = "query", 
                              allowableValues = "true,false")
        })
    @ApiResponses(value = {
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/az/clusters/{cluster_id}/azs/{az_name}/practice", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse azDisasterPractice(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "AZ名称", required = true) @PathVariable("az_name") String azName);

    /**
     * Reverts a disaster practice. It uses the same cluster and AZ path shape as
     * azDisasterPractice but ends in /recovery, and it also answers 202 with an APIAsyncResponse.
     * Both path variables must be present, because the template has no optional segments.
     */
    @ApiOperation(value = "跨AZ容灾演练恢复", httpMethod = "POST",
        notes = "跨AZ容灾演练恢复\n权限：集群管理",
        produces = "application/json")
    @ApiResponses(value = {
        @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/az/clusters/{cluster_id}/azs/{az_name}/recovery", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse azDisasterPracticeRecovery(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "AZ名称", required = true) @PathVariable("az_name") String azName);

    /**
     * A POST with no request body that returns an APITurnonAzResponse with status 200. According
     * to the notes, it checks that Yarn uses the superior scheduler, that the license includes the
     * cross-AZ advanced feature, and that the HDFS and Yarn services are healthy. Callers can run
     * it before configAzInfo enables the feature.
     */
    @ApiOperation(value = "跨AZ容灾能力开启检查", httpMethod = "POST",
        notes = "跨AZ容灾能力开启检查。检查项包括yarn是否超级调度器，license是否购买跨az高级特性，检查HDFS和Yarn的服务健康状态。\n权限：集群查看，集群管理",
        produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APITurnonAzResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/az/clusters/{cluster_id}/turn_on_check", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APITurnonAzResponse azTurnOnCheck(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);


    /**
     * Returns the topology distances between AZs as a list of APIAzConfigDistance. The Swagger
     * responseContainer of "List" matches the List return type, so the generated docs show an
     * array.
     */
    @ApiOperation(value = "查询AZ拓扑信息", httpMethod = "GET",
        notes = "查询AZ拓扑信息：该接口一般用于获取az之间拓扑距离信息。\n权限：集群查看，集群管理",
        produces = "application/json")
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAzConfigDistance.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/clusters/{cluster_id}/config/distance", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APIAzConfigDistance> getAzConfigDistance(
        @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);
    
    /**
     * Returns the HDFS directory disaster recovery policies of the cluster as a list of
     * APIHdfsDisasterDirectory, which Swagger documents as an array.
     */
    @ApiOperation(value = "查询hdfs容灾目录", httpMethod = "GET",
            notes = "查询hdfs容灾目录：该接口一般用于获取hdfs目录容灾策略信息。\n权限：集群查看，集群管理",
            produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIHdfsDisasterDirectory.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/clusters/{cluster_id}/config/hdfs_directory", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APIHdfsDisasterDirectory> getHdfsDisasterDirectorys(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);
    
	/**
	 * Returns a single APIAzBasicConfigInfo holding the basic HDFS and Yarn configuration named in
	 * the operation value. A 404 response is declared alongside the usual 400 and 500.
	 */
	@ApiOperation(value = "查询hdfs、yarn基本配置信息", httpMethod = "GET",
			notes = "查询hdfs容灾目录：该接口一般用于获取hdfs容灾目录信息。\n权限：集群查看，集群管理",
			produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIAzBasicConfigInfo.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/clusters/{cluster_id}/config/basic", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAzBasicConfigInfo getAzBasicConfigInfo(
			@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);
    
    
	@ApiOperation(value = "修改az配置", httpMethod = "POST",
			notes = "修改az配置：该接口用于修改创建容灾相关配置信息，开启az容灾管理能力。\n权限：集群管理",
			produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/clusters/{cluster_id}/config", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse configAzInfo(
    		@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    		@ApiParam(value = "az配置信息", required = true) @RequestBody APIAzConfigRequest azConfigRequest);
    
    /**
     * Sets the disaster recovery switch to off. The notes say component configuration items are
     * rolled back to their values from before the feature was turned on and pushed to the
     * components again. No request body is bound, and a successful call answers 202 with an
     * APIAsyncResponse.
     */
    @ApiOperation(value = "关闭跨AZ容灾", httpMethod = "POST",
			notes = "修改容灾特性开关配置为关闭状态，下发给组件的配置项回滚到开启之前配置，并下发给组件\n权限：集群管理",
			produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/clusters/{cluster_id}/turn_off", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse azTurnOff(
    		@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);
    
    
	/**
	 * Checks whether the paths entered for disaster recovery exist. The paths arrive in the
	 * APIAzPathRequest body, and the outcome returns synchronously as an APIAzPathCheckInfo with
	 * status 200. The check does not go through the async task flow used by the configuration
	 * endpoints.
	 */
	@ApiOperation(value = "路径是否存在校验检查", httpMethod = "POST",
			notes = "查看容灾输入路径是否存在。\n权限：集群查看，集群管理",
			produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/clusters/{cluster_id}/config/path_check", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAzPathCheckInfo azPathCheck(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    		@ApiParam(value = "路径信息", required = true) @RequestBody APIAzPathRequest pathRequest);
    
    
    
    
	/**
	 * Lists, per service role, whether the role supports disaster recovery, as APIAzAvailableRole
	 * entries. The method is a read-only GET with only the cluster id bound, and the notes allow
	 * the cluster view or cluster manage permission.
	 */
	@ApiOperation(value = "组件角色具有容灾能力列表", httpMethod = "GET",
			notes = "获取服务下角色是否具有容灾能力。\n权限：集群查看，集群管理",
			produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/clusters/{cluster_id}/available_role", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APIAzAvailableRole> getAzAvailableRole(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);	


	/**
	 * This endpoint is not scoped to a cluster: the path is /api/v2/az/tool/discover_hosts. It is
	 * meant for creating a cluster or adding nodes in single-cluster cross-AZ deployment mode,
	 * where hosts are discovered per AZ. The request travels in an APIAzHostDiscoverRequest body,
	 * and the response is 202 with an APIAzHostDiscoverResponse rather than an APIAsyncResponse.
	 */
	@ApiOperation(value = "按照az发现主机", httpMethod = "POST",
			notes = "按照az发现主机：该接口用于选择按照单集群跨AZ模式部署创建集群或者添加节点时按照AZ发现主机。\n权限：集群管理",
			produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 202, message = "Accepted", response = APIAzHostDiscoverResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/tool/discover_hosts", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAzHostDiscoverResponse discoverHosts(
    		@ApiParam(value = "按照az发现主机请求", required = true) @RequestBody APIAzHostDiscoverRequest request);
    
    /**
     * This path, /api/v2/hosts/az, lies outside the /az prefix that the other endpoints use. The
     * method binds no arguments, so the cluster_id query value appears here only in the Swagger
     * documentation, typed as a String. The result is a list of APIClusterAzInfo with status 200.
     */
    @ApiOperation(value = "获取集群对应az信息", httpMethod = "GET",
			notes = "获取集群对应az信息\n权限：集群管理",
			produces = "application/json")
    @ApiImplicitParams(
            value = {
                    @ApiImplicitParam(name = "cluster_id", value = "集群id", dataType = "String", paramType = "query")
            }
    )
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIClusterAzInfo.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/hosts/az", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APIClusterAzInfo> queryClusterAzInfo();
    
	/**
	 * Validates service role placement for the single-cluster cross-AZ feature. The roles to check
	 * arrive in the APIAzTopoCheckRequest body, and the verdict returns synchronously as an
	 * APIAzTopoCheckResponse with status 200.
	 */
	@ApiOperation(value = "单集群跨AZ拓扑校验", httpMethod = "POST",
			notes = "单集群跨AZ拓扑校验：该接口用于单集群跨AZ特性下服务角色校验。\n权限：集群管理",
			produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIAzTopoCheckResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/clusters/{cluster_id}/topo_check", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIAzTopoCheckResponse azTopoCheck(
    		@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
    		@ApiParam(value = "AZ拓扑校验请求", required = true) @RequestBody APIAzTopoCheckRequest topoCheckRequest);
    
    @ApiOperation(value = "获取所有AZ下主机分配的机架列表", httpMethod = "GET",
		notes = "获取所有AZ下主机分配的机架列表。该接口用于查询AZ下所有的机架，以及该机架下主机的数量。\n权限：集群查看，集群管理",
		produces = "application/json")
	@ApiImplicitParams(
        value = {
                @ApiImplicitParam(name = "cluster_id", value = "集群ID", dataType = "Int", paramType = "query")
        })
	@ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAzRack.class, responseContainer = "List"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/racks", method = RequestMethod.GET)
    @ResponseBody
	List<APIAzRack> getAllAzRacks();
    
	/**
	 * Validates an HDFS disaster recovery directory policy expression sent in an
	 * APIAzPloyExpressionRequest body and returns an APIAzPloyExpressionCheckResponse. The path
	 * segment ployExpressionCheck is camelCase, unlike the snake_case segments elsewhere, so
	 * clients must use exactly that spelling. The endpoint takes no cluster id.
	 */
	@ApiOperation(value = "AZ策略表达式校验", httpMethod = "POST",
			notes = "AZ容灾特性，HDFS容灾目录策略表达式校验。\n权限：集群查看，集群管理",
			produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIAzPloyExpressionCheckResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/ployExpressionCheck", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
	APIAzPloyExpressionCheckResponse azDirectoryPloyCheck(
			@ApiParam(value = "HDFS策略表达式", required = true) @RequestBody APIAzPloyExpressionRequest ployExpressionRequest);
	
	/**
	 * Returns the cluster's AZ configuration as a list of APIAzConfigModel from GET /config/view.
	 * configAzInfo POSTs to /config itself; the two paths differ and neither overlaps the other's
	 * mapping.
	 */
	@ApiOperation(value = "查询AZ配置信息", httpMethod = "GET",
			notes = "查询AZ配置信息：该接口一般用于获取az配置信息。\n权限：集群查看，集群管理",
			produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIAzConfigModel.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/az/clusters/{cluster_id}/config/view", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APIAzConfigModel> getAzConfig(@ApiParam(value = "集群ID", required = true) @PathVariable("cluster_id") int clusterId);
    

}
