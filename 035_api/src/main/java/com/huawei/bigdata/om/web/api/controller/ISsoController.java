/*
 * Declares the REST contract for reading and saving the system's single sign-on settings, which
 * the API description says may point at a third-party CAS server. Spring MVC maps both methods to
 * the same path, /api/v2/oms/sso/config, and tells them apart only by HTTP verb. The same
 * APISsoServerInfo shape is sent on save and returned on read. The Swagger annotations only
 * describe the endpoints for generated documentation and change neither routing nor status codes.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.auth.APISsoServerInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping puts /api/v2 in front of every method path and makes JSON the produced
 * media type. Spring therefore refuses a client whose Accept header excludes JSON before any
 * method runs.
 */
@Api(value = "单点登录",
        tags = "单点登录",
        description = "使用该组接口查询和修改系统的单点登录设置，支持设置使用第三方的CAS单点登录服务器。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface ISsoController extends IDefaultController
{
	@ApiOperation(value = "保存单点登录信息",
	        httpMethod = "PUT",
	        notes = "保存单点登录信息。\n权限：系统管理",
	        produces = MediaType.APPLICATION_JSON_VALUE)
	@ApiResponses({@ApiResponse(code = HttpServletResponse.SC_NO_CONTENT,
	        message = "NO content"), @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST,
	        message = "Bad request, Invalid arguments",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_NOT_FOUND,
	        message = "Resource not found",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	        message = "Internal server error",
	        response = APIErrorResponse.class)})
	@RequestMapping(value = "/oms/sso/config", method = RequestMethod.PUT)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	void refreshSsoInfo(@ApiParam(value = "单点登录信息",
	        required = true) @RequestBody APISsoServerInfo ssoServerInfo);

	@ApiOperation(value = "查询单点登录信息",
	        httpMethod = "GET",
	        notes = "查询单点登录信息。\n权限：系统管理",
	        produces = MediaType.APPLICATION_JSON_VALUE)
	@ApiResponses({@ApiResponse(code = HttpServletResponse.SC_OK,
	        message = "OK",
	        response = APISsoServerInfo.class),
	        @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST,
	                message = "Bad request, Invalid arguments",
	                response = APIErrorResponse.class),
	        @ApiResponse(code = HttpServletResponse.SC_NOT_FOUND,
	                message = "Resource not found",
	                response = APIErrorResponse.class),
	        @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	                message = "Internal server error",
	                response = APIErrorResponse.class)})
	@RequestMapping(value = "/oms/sso/config", method = RequestMethod.GET)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	APISsoServerInfo getSsoInfo();

}
