/*
 * Spring REST contract under /api/v2 with two POST endpoints, both documented through Swagger
 * annotations. The first takes an APICesAgentRequest body to turn the CES agent on, turn it off or
 * configure it. It answers 202 Accepted with an APIAsyncResponse, so the caller gets a handle for
 * work that is still in progress rather than a final result. The second takes an
 * APICesAgentCertificate body and returns no body with 200. Both are mapped on this interface, so
 * a bean implementing it provides the behaviour, along with whatever IDefaultController adds.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIAsyncResponse;
import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.ces.APICesAgentCertificate;
import com.huawei.bigdata.om.web.api.model.ces.APICesAgentRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Ces agent 相关接口
 */
@Api(value = "CES agent", tags = {"CES agent"}, description = ""
    + "CES agent 相关操作，包括开启、关闭、配置CES agent,以及检查CES认证配置。")
@RequestMapping(value = "/api/v2", produces = "application/json")
@RestController
public interface ICesAgentController extends IDefaultController {
    /**
     * 开启关闭配置cesAgent
     *
     * @param request request
     * @return success
     */
    @ApiOperation(value = "操作cesAgent", httpMethod = "POST", notes = "操作cesAgent。该接口用于操作cesAgent。\n"
            + "权限：集群管理")
    @ApiImplicitParams({
            // The operation_auth header is declared only in the Swagger description and is not a
            // method parameter. Spring therefore neither binds nor checks it in this signature,
            // and required = true marks it only in the generated docs.
            @ApiImplicitParam(name = "operation_auth", value = "操作cesAgent", dataType = "String", paramType = "header", required = true)
    })
    @ApiResponses(value = {@ApiResponse(code = 202, message = "Accepted", response = APIAsyncResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found",
                    response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error",
                    response = APIErrorResponse.class)})
    @RequestMapping(value = {"/ces/agent/action"}, method = {RequestMethod.POST}, produces = {
            "application/json"})
    @ResponseStatus(HttpStatus.ACCEPTED)
    @ResponseBody
    public APIAsyncResponse cesAgentAction(@ApiParam(value = "操作信息", required = true) @RequestBody APICesAgentRequest request);

    /**
     * 下发CES认证token
     *
     * @param certificate certificate
     */
    @ApiOperation(value = "下发CES认证token", httpMethod = "POST",produces = "application/json",
            notes = "下发CES认证token：该接口用于下发CES认证TOKEN。\n"
            + "权限：集群管理")
    @ApiImplicitParams({
            // Same documented header as the action endpoint. Because the method returns void and
            // is marked @ResponseStatus(OK), a successful call gives 200 with an empty body. The
            // 400, 404 and 500 entries describe APIErrorResponse bodies.
            @ApiImplicitParam(name = "operation_auth", value = "下发CES认证token", dataType = "String", paramType = "header", required = true)
    })
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                    response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found",
                    response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error",
                    response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = {"/ces/refresh/certificate"}, method = {RequestMethod.POST})
    @ResponseBody
    public void refreshCertificate(@ApiParam(value = "认证信息", required = true) @RequestBody APICesAgentCertificate certificate);
}
