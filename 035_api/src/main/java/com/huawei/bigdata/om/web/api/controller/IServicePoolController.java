/*
 * Declares the REST contract for a cluster's static service pool, where each service gets a fixed
 * share of compute resources that it does not share with other services. All four endpoints sit
 * under /api/v2/clusters/{cluster_id}/service_pool and return JSON. Read, calculate and list calls
 * answer 200 with a body. A modification is accepted with 202 and completes asynchronously. Spring
 * binds the path segment to an int cluster id, so a non-numeric id fails conversion before any
 * method is invoked.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPCalcRequest;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPDetailConfig;
import com.huawei.bigdata.om.web.api.model.servicepool.APISSPSupportedService;
import com.huawei.bigdata.om.web.api.model.servicepool.APIStaticServicePool;

import io.swagger.annotations.Api;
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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Swagger tag groups these operations in the generated docs, while the class-level mapping
 * supplies the /api/v2 prefix and JSON media type that each method mapping repeats.
 */
@Api(value = "静态服务池",
        tags = "静态服务池",
        description = "静态服务池资源。集群分配给各个服务的资源是静态服务资源，这些服务包括FTP-Server、Flume、HBase、HDFS、Solr和Yarn等。每个服务的计算资源总量固定，不与其他服务共享，是静态的。"
                + "租户通过独占或共享一个服务来获取这个服务运行时需要的资源。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface IServicePoolController extends IDefaultController {


    /**
     * Returns both the pool's basic information and all of its detailed configuration in one
     * object, and requires cluster-management permission.
     */
    @ApiOperation(
            value = "查询静态服务池配置",
            httpMethod = "GET",
            notes = "查询静态服务池配置：包含静态服务池的基本信息和所有详细信息。\n"
                    + "权限：集群管理"
    )
    @ApiResponses({
            // These entries only document outcomes for Swagger. The success code actually sent
            // comes from @ResponseStatus, and the error codes depend on the implementation.
            @ApiResponse(code = 200, message = "OK", response = APIStaticServicePool.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/service_pool", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIStaticServicePool getStaticServicePool(@ApiParam(value = "集群Id", required = true)
                                              @PathVariable("cluster_id") int clusterId);


    /**
     * The caller must send the group configuration in full, but only the changed detailed settings
     * inside each group. Omitting a group therefore means something different from omitting one of
     * its details.
     */
    @ApiOperation(
            value = "修改静态服务池配置",
            httpMethod = "PUT",
            notes = "修改静态服务池配置：修改静态服务池时,组配置模型需要全量传给后台，组内的详细配置增量传给后台。\n"
                    + "权限：集群管理"
    )
    @ApiResponses({
            // 202 matches @ResponseStatus(ACCEPTED). The body describes a task that has been
            // started, not the resulting pool.
            @ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/service_pool", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    APIAsyncResponse modifyStaticServicePool(
            @ApiParam(value = "集群Id", required = true)
            @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "静态服务池", required = true)
            @RequestBody APIStaticServicePool servicePool);


    /**
     * A POST to the calc sub-path derives detailed configurations from each service's I/O, memory
     * and CPU weight ratios in the request. The signature returns only the computed list, so
     * nothing here shows the pool being changed.
     */
    @ApiOperation(
            value = "动态计算详细配置",
            httpMethod = "POST",
            notes = "动态计算详细配置：根据各服务的I/O、Memory、CPU占比权重计算详细配置。\n"
                    + "权限：集群管理"
    )
    @ApiResponses({
            // responseContainer "List" tells Swagger the 200 body is a JSON array of detail
            // configs rather than a single object.
            @ApiResponse(code = 200, message = "OK", response = APISSPDetailConfig.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/service_pool/calc", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APISSPDetailConfig> calcDetailConfigs(
            @ApiParam(value = "集群Id", required = true)
            @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "动态计算请求", required = true)
            @RequestBody APISSPCalcRequest calcRequest);


    /**
     * Lists the services the given cluster's static pool can manage, with their name information,
     * which is useful for building a valid modification or calculation request.
     */
    @ApiOperation(
            value = "查询静态服务池支持的服务列表",
            httpMethod = "GET",
            notes = "查询静态服务池支持的服务列表：查询指定集群的静态服务池支持的服务列表，给出服务名称相关信息。\n"
                    + "权限：集群管理"
    )
    @ApiResponses({
            // As with the calc endpoint, the 200 body is documented as an array, here of
            // supported-service entries.
            @ApiResponse(code = 200, message = "OK", response = APISSPSupportedService.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/service_pool/services/supported", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APISSPSupportedService> getSupportedServices(@ApiParam(value = "集群Id", required = true)
                                                      @PathVariable("cluster_id") int clusterId);

}
