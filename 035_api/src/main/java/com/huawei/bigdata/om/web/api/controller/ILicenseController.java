/*
 * Declares the REST contract for managing cluster licenses under /api/v2, with Spring mapping each
 * abstract method to a path and HTTP verb and Swagger annotations documenting it. Implementations
 * supply the behavior. The two queries return JSON-serialized models, while import and activate
 * answer 204 with no body. The documented workflow is to import a license file for a cluster,
 * activate it, then query status or content, but the interface itself enforces no call order.
 * Failures are documented as APIErrorResponse bodies with 400, 404 or 500.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.license.APILicFile;
import com.huawei.bigdata.om.web.api.model.license.APILicenseStatus;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The class-level path is prefixed to every method path, so "/license/status" is served at
 * "/api/v2/license/status". Because produces is fixed to application/json, Spring rejects a
 * request whose Accept header excludes JSON with 406 before any implementation runs.
 */
@Api(value = "许可证", tags = "许可证", description = "License资源，License文件是供应商与客户对所销售/购买的产品特性数量、容量和使用时间达成共识的一种合约形式。这些条件以在产品中通过软件授权的方式进行控制。License文件需要绑定特定的设备序列号，运行在指定设备上。")
@RequestMapping(value = "/api/v2", produces = "application/json")
@RestController
public interface ILicenseController extends IDefaultController{

    /**
     * Returns a list, declared to Swagger through responseContainer "List", rather than a single
     * status object. Per the notes, each status value is a code such as NOLIC, meaning no license,
     * or TEMP, meaning only a temporary license.
     */
    @ApiOperation(value = "查询License状态", httpMethod = "GET",
            notes =
                    "查询License状态：该接口用于查询License状态，查询到的状态对应的含义，NOLIC:无License，:有激活License，TEMP:仅有临时License。\n"
                            + "权限：系统管理", produces = "application/json")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "cluster_id", value = "根据集群Id过滤查询结果", dataType = "String", paramType = "query")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APILicenseStatus.class, responseContainer = "List"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/license/status", method = RequestMethod.GET)
    @ResponseBody
    List<APILicenseStatus> getLicenseStatus();

    /**
     * The cluster_id path segment is bound to an int, so a request such as
     * /api/v2/license/clusters/abc/content fails type conversion and Spring answers 400 without
     * calling the implementation. 404 is documented for a cluster or license that cannot be found.
     */
    @ApiOperation(value = "查询License", httpMethod = "GET",
            notes =
                    "查询License：该接口用于license。\n"
                            + "权限：系统管理", produces = "application/json")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "wait_for_active", value = "是否查询已激活的license", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APILicFile.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/license/clusters/{cluster_id}/content", method = RequestMethod.GET)
    @ResponseBody
    APILicFile getLicense(@ApiParam(value = "集群Id", required = true)@PathVariable("cluster_id") int clusterId);


    @ApiOperation(value = "为指定集群导入license", httpMethod = "POST",
            notes =
                    "导入License文件：该接口用于为集群导入License文件。\n"
                            + "权限：系统管理", produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/license/clusters/{cluster_id}/import", method = RequestMethod.POST)
    @ResponseBody
    void importLicense(@ApiParam(value = "导入的License文件", required = true)
            @RequestParam("file") MultipartFile file,
            @ApiParam(value = "集群Id", required = true)@PathVariable("cluster_id") int clusterId);


    /**
     * Per the notes, this activates a license file already imported into the environment, so it
     * relies on an earlier importLicense for the same cluster id. The POST carries no request
     * body, only the path variable.
     */
    @ApiOperation(value = "为指定集群激活license", httpMethod = "POST",
            notes =
                    "激活License：该接口用于激活导入环境中的License文件。\n"
                            + "权限：系统管理", produces = "application/json")
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/license/clusters/{cluster_id}/active", method = RequestMethod.POST)
    @ResponseBody
    void activeLicense(@ApiParam(value = "集群Id", required = true)@PathVariable("cluster_id") int clusterId);
}
