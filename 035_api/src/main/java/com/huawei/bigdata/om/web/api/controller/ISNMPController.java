/*
 * Declares the REST contract for reading and replacing the SNMP configuration, one resource served
 * by GET and PUT on the same path. Both methods exchange APISNMPConfig, so the object that GET
 * returns has the shape PUT expects back.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.snmp.APISNMPConfig;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping places /snmp under /api/v2 and limits responses to JSON. By the
 * description, SNMP is off by default, and that on/off switch is part of the same configuration
 * object.
 */
@Api(value = "网管", tags = "网管", description = "该组接口用于查询和修改SNMP配置。Manager支持通过SNMP协议连接到网管，支持snmp v2和snmp v3。通过SNMP可以上报告警以及查询服务的性能监控数据。SNMP默认不开启。")
@RequestMapping(value = "/api/v2", produces = {MediaType.APPLICATION_JSON_VALUE})
@RestController
public interface ISNMPController extends IDefaultController {

    // The method-level produces value repeats the class-level JSON setting. Only 200 and 500 are
    // documented, since the call takes no input.
    @ApiOperation(value = "查询SNMP配置", httpMethod = "GET", notes = "查询SNMP配置：该接口用于查询当前的snmp配置，包括功能开关和协议参数。\n权限：系统管理")
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APISNMPConfig.class), @ApiResponse(code = 500,
        message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/snmp", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    APISNMPConfig getSnmpConfig();

    // PUT replaces the whole configuration. The notes require every protocol parameter in the body
    // and rule out changing a single attribute, so a client should GET, edit and send the full
    // object back. The JSON body is bound to snmpConfig through @RequestBody. Because the method
    // is void and the status is NO_CONTENT, success returns 204 with an empty body.
    @ApiOperation(value = "修改SNMP配置", httpMethod = "PUT", notes = "修改SNMP配置：该接口用于修改当前的snmp配置，包括功能开关和协议参数。在修改协议参数时，需要在请求中携带完整的参数，不支持单独修改某个属性。\n权限：系统管理")
    @ApiResponses(value = {@ApiResponse(code = 204, message = "NO content"), @ApiResponse(code = 400, message = "Bad request, " + "Invalid " +
        "arguments", response = APIErrorResponse.class), @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/snmp", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    void modifySNMPConfig(@ApiParam("配置") @RequestBody APISNMPConfig snmpConfig);
}
