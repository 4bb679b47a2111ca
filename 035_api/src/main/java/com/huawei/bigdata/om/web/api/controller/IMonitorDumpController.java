/*
 * Declares the REST contract for reading and replacing the configuration that dumps performance
 * monitoring data to a server over FTP, both served at /api/v2/monitor_dump. GET returns the
 * current APIMonitorDumpConfig as JSON. PUT takes a complete config in the JSON request body and
 * answers 204. Per the notes, protocol parameters cannot be changed one at a time, so a client
 * should GET the config, edit it and PUT the whole object back.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.monitordump.APIMonitorDumpConfig;

import io.swagger.annotations.Api;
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
 * The description states the dump feature is off by default, so a GET on a fresh system reports
 * the switch as disabled. Each method repeats produces application/json, matching the class-level
 * value.
 */
@Api(value = "监控转储配置", tags = "监控转储配置",
        description = "该组接口用于查询和修改监控转储配置。Manager支持通过FTP将性能监控数据转储到服务器。该功能默认不开启。")
@RequestMapping(value = "/api/v2", produces = "application/json")
@RestController
public interface IMonitorDumpController extends IDefaultController {

    /**
     * 查询监控转储配置
     */
    @ApiOperation(value = "查询监控转储配置", httpMethod = "GET",
            notes = "查询监控转储配置：该接口用于查询当前的监控转储配置，包括功能开关和协议参数。\n" + "权限：系统管理")
    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK", response = APIMonitorDumpConfig.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/monitor_dump", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    APIMonitorDumpConfig getMonitorDumpConfig();

    /**
     * 修改监控转储配置
     */
    @ApiOperation(value = "修改监控转储配置", httpMethod = "PUT",
            notes =
                    "修改监控转储配置：该接口用于修改当前的监控转储配置，包括功能开关和协议参数。在修改协议参数时，需要在请求中携带完整的参数，不支持单独修改某个属性。"
                            + "\n" + "权限：系统管理")
    @ApiResponses(value = {
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/monitor_dump", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    void modifyMonitorDumpConfig(@ApiParam("配置") @RequestBody APIMonitorDumpConfig config);

}
