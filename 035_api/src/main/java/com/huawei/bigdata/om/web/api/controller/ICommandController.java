/*
 * Declares the REST contract for reading and aborting asynchronous commands. Per the API
 * description, operations on clusters, services, instances and hosts start a command and return
 * its command_id, which clients then poll through these endpoints. GET /commands lists commands
 * without step data, and GET /commands/{command_id} returns one command with its steps. Two
 * overloads of getCommandStep fetch a single step, either whole or from a given log line onward.
 * PUT /commands/{command_id}/abort stops a command and answers 204. Command ids bind as long path
 * variables, and step names bind as strings.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.command.APICommand;
import com.huawei.bigdata.om.web.api.model.command.APICommandProfiles;
import com.huawei.bigdata.om.web.api.model.command.APICommandStep;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "命令", tags = "命令", description = "该组接口用于查询命令执行状态。在对集群/服务/实例/主机进行操作时，例如启动停止、安装卸载、修改配置等，"
    + "系统会启动一个异步命令并返回command_id，这些操作是异步的，通过command_id可以查询命令执行的进度信息和步骤信息。除此之外，还可以查询历史命令列表。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface ICommandController extends IDefaultController {
    /**
     * Get commands
     *
     * @return APICommandProfiles
     */
    @ApiOperation(value = "查询命令列表", httpMethod = "GET", notes = "查询命令列表。查询系统中所有已完成或进行中的命令，包括命令的名称、起止时间、状态及进" +
        "度百分比。不包括步骤信息。\n权限：集群管理，用户管理，租户管理，系统管理")
    @ApiImplicitParams(value = {
        @ApiImplicitParam(name = "cluster_id", value = "过滤参数：只返回指定集群ID的记录，默认返回所有",
            dataType = DATA_TYPE_INTEGER, paramType = PARAM_TYPE_QUERY),
        @ApiImplicitParam(name = "state", value = "过滤参数：只返回指定state的记录，默认返回所有",
            dataType = DATA_TYPE_STRING, paramType = PARAM_TYPE_QUERY),
        @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0",
            dataType = DATA_TYPE_INTEGER, paramType = PARAM_TYPE_QUERY),
        @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为" + DEFAULT_PAGE_LIMIT,
            dataType = DATA_TYPE_INTEGER, paramType = PARAM_TYPE_QUERY)})
    @ApiResponses(value = {@ApiResponse(code = 200, message = MSG_OK, response = APICommandProfiles.class),
        @ApiResponse(code = 400, message = MSG_BAD_REQUEST, response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = MSG_SERVER_ERROR,
            response = APIErrorResponse.class)})
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/commands", method = {RequestMethod.GET}, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    APICommandProfiles getCommands();

    /**
     * Get a command
     *
     * @param commandId command Id
     * @return APICommand
     */
    @ApiOperation(value = "查询指定命令", httpMethod = "GET", notes = "查询指定命令。" + "查询指定命令的信息，包括命令的名称、起止时间、状态及进度百分比，以及步骤信息。" + "支持指定" +
        "是否同时查询步骤详细信息，步骤的详细信息一般为数量较大的多行文本，不建议在该接口中直接查询。如有必要，可以使用“查询指定命令步骤”接口单独查询。\n" +
        "权限：集群管理，用户管理，租户管理，系统管理")
    @ApiImplicitParams(value = {
        @ApiImplicitParam(name = "include_details", value = "是否包含详细进度信息",
            dataType = DATA_TYPE_STRING, paramType = PARAM_TYPE_QUERY),
        @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0",
            dataType = DATA_TYPE_INTEGER, paramType = PARAM_TYPE_QUERY),
        @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为" + DEFAULT_PAGE_LIMIT,
            dataType = DATA_TYPE_INTEGER, paramType = PARAM_TYPE_QUERY)})
    @ApiResponses(value = {@ApiResponse(code = 200, message = MSG_OK, response = APICommand.class),
        @ApiResponse(code = 400, message = MSG_BAD_REQUEST, response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = MSG_RESOURCE_NOT_FOUND,
            response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = MSG_SERVER_ERROR,
            response = APIErrorResponse.class)})
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/commands/{command_id}", method = {
        RequestMethod.GET}, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    APICommand getCommand(
        @ApiParam(value = "命令Id", required = true) @PathVariable(value = "command_id") long commandId);

    /**
     * Get command step
     *
     * @param commandId command Id
     * @param stepName step name
     * @return APICommandStep
     */
    @ApiOperation(value = "查询指定命令步骤", httpMethod = "GET", notes = "查询指定命令步骤。" + "查询指定命令指定步骤的信息，包括步骤的名称、起止时间、状态及进度百分比、步骤" +
        "详细信息等。\n" + "权限：集群管理，用户管理，租户管理，系统管理")
    @ApiResponses(value = {@ApiResponse(code = 200, message = MSG_OK, response = APICommandStep.class),
        @ApiResponse(code = 400, message = MSG_BAD_REQUEST, response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = MSG_RESOURCE_NOT_FOUND,
            response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = MSG_SERVER_ERROR,
            response = APIErrorResponse.class)})
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/commands/{command_id}/steps/{step_name}", method = {
        RequestMethod.GET}, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    APICommandStep getCommandStep(
        @ApiParam(value = "命令Id", required = true) @PathVariable(value = "command_id") long commandId,
        @ApiParam(value = "步骤名称", required = true) @PathVariable(value = "step_name") String stepName);

    /**
     * Get command step
     *
     * @param commandId command Id
     * @param stepName step name
     * @param lineNum line number
     * @return APICommandStep
     */
    @ApiOperation(value = "按行号查询指定命令步骤", httpMethod = "GET", notes = "按行号查询指定命令步骤。" + "如果查询一个正在执行的步骤，其步骤详细信息是需要不断更新的，" +
        "直至该步骤执行完成。在查询指定命令步骤时，会给出当前步骤详细信息最后一条行数，使用该行号，可以继续查询后续的步骤信息。\n" + "权限：集群管理，用户管理，租户管理，系统管理")
    @ApiResponses(value = {@ApiResponse(code = 200, message = MSG_OK, response = APICommandStep.class),
        @ApiResponse(code = 400, message = MSG_BAD_REQUEST, response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = MSG_RESOURCE_NOT_FOUND,
            response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = MSG_SERVER_ERROR,
            response = APIErrorResponse.class)})
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/commands/{command_id}/steps/{step_name}/lines/{line_no}", method = {
        RequestMethod.GET}, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    APICommandStep getCommandStep(
        @ApiParam(value = "命令Id", required = true) @PathVariable(value = "command_id") long commandId,
        @ApiParam(value = "步骤名称", required = true) @PathVariable(value = "step_name") String stepName,
        @ApiParam(value = "当前步骤详细日志行号", required = true) @PathVariable(value = "line_no") int lineNum);

    /**
     * Abort a command
     *
     * @param commandId command Id
     */
    @ApiOperation(value = "中止指定任务", httpMethod = "PUT", notes = "中止指定任务的执行。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = MSG_NO_CONTENT),
        @ApiResponse(code = 400, message = MSG_BAD_REQUEST, response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = MSG_RESOURCE_NOT_FOUND,
            response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = MSG_SERVER_ERROR,
            response = APIErrorResponse.class)})
    @RequestMapping(value = "/commands/{command_id}/abort", method = {RequestMethod.PUT})
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    void abortCommand(
        @ApiParam(value = "命令Id", required = true) @PathVariable(value = "command_id") long commandId);
}
