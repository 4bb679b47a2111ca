/*
 * Declares the REST contract for reading and changing the Syslog settings through which the
 * manager can report alarms, a feature the API description says is off by default. Both methods
 * share /api/v2/syslog and are told apart only by HTTP verb. The GET returns the same
 * configuration shape that the PUT accepts, so a read, edit and write-back cycle uses one model.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.syslog.APISyslogConfig;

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
 * The class-level produces value is repeated on each method below, and in Spring a method-level
 * value takes precedence over the type-level one.
 */
@Api(value = "系统日志",
        tags = "系统日志",
        description = "该组接口用于查询和修改Syslog配置。Manager支持通过Syslog上报告警。Syslog默认不开启。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface ISyslogController extends IDefaultController
{
	/**
	 * Returns 200 with the feature switch and the protocol parameters serialized as JSON. Only a
	 * 500 error response is documented for this call.
	 */
	@ApiOperation(value = "查询Syslog配置",
	        httpMethod = "GET",
	        notes = "查询Syslog配置。该接口用于查询当前的Syslog配置，包括功能开关和协议参数。\n权限：系统管理")
	@ApiResponses(value = {@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK",
	        response = APISyslogConfig.class), @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Internal server error",
	        response = APIErrorResponse.class)})
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value = "/syslog", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	APISyslogConfig getSyslogConfig();

	/**
	 * The notes say the body must carry the full parameter set, because a single attribute cannot
	 * be changed on its own. A client should therefore read with the GET, edit, and send
	 * everything back. The body is still required by Spring's default even though the ApiParam
	 * omits required, and success returns 204 with no payload.
	 */
	@ApiOperation(value = "修改Syslog配置",
	        httpMethod = "PUT",
	        notes = "修改Syslog配置。该接口用于修改当前的Syslog配置，包括功能开关和协议参数。"
	                + "在修改协议参数时，需要在请求中携带完整的参数，不支持单独修改某个属性。" + "\n权限：系统管理")
	@ApiResponses({@ApiResponse(code = HttpServletResponse.SC_NO_CONTENT, message = "NO content"),
	        @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST, message = "Bad request, Invalid arguments",
	                response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	        message = "Internal server error",
	        response = APIErrorResponse.class)})
	@ResponseStatus(HttpStatus.NO_CONTENT)
	@RequestMapping(value = "/syslog", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	void modifySyslogConfig(@ApiParam(value = "配置")
	@RequestBody APISyslogConfig syslogConfig);

}
