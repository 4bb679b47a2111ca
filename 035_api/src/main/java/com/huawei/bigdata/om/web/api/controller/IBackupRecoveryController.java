/*
 * Defines the REST contract for backup and recovery management as a Spring MVC interface, with
 * Swagger annotations that feed the generated API documentation. Backup tasks are created,
 * changed, listed, verified and driven through start, stop, suspend and resume actions. Recovery
 * tasks follow the same pattern, with retry added, and also expose history, backup package lookup
 * and remote snapshot queries. Single tasks are addressed by the task_name path variable, and
 * cluster-scoped lookups by an int cluster_id. Action endpoints answer 202 Accepted, while create,
 * modify, delete and verify answer 204 No Content. Queries answer 200, including the two POST
 * queries that carry their filter in the body.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupBatchAction;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupDataList;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupEntity;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupEntitySnapShots;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupPackage;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupQuery;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupQueue;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupTaskRecords;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupTasks;
import com.huawei.bigdata.om.web.api.model.backup.APIBackupVerifyParams;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryConfig;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoverySnapShotQuery;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTaskRecords;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTaskResponse;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryTasks;
import com.huawei.bigdata.om.web.api.model.backup.APIRecoveryVerifyParams;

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
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "备份恢复",
        tags = { "备份恢复" },
        description = "备份恢复资源。用于日常备份，确保系统及组件的数据安全。当系统故障导致无法工作时，使用已备份的数据完成恢复操作。当主集群完全故障，需要创建一个与主集群完全相同的镜像集群，可以使用已备份的数据完成恢复操作。")
@RequestMapping(value = "/api/v2", produces = { MediaType.APPLICATION_JSON_VALUE })
@RestController
public interface IBackupRecoveryController extends IDefaultController {

    /**
     * 创建备份任务
     * @param backupConfig
     */
    @ApiOperation(value = "创建备份任务", httpMethod = "POST", notes = "创建备份任务：该接口用于为指定集群创建备份任务，对指定的数据进行备份。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void createBackupTask(@ApiParam(value = "备份配置", required = true) @RequestBody APIBackupConfig backupConfig);

    /**
     * 删除备份任务
     * @param taskName
     */
    @ApiOperation(value = "删除备份任务", httpMethod = "DELETE", notes = "删除备份任务：该接口用于删除指定集群的指定备份任务。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/{task_name}", method = RequestMethod.DELETE)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void deleteBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 修改备份任务
     * @param taskName
     * @param backupConfig
     */
    @ApiOperation(value = "修改备份任务", httpMethod = "PUT", notes = "修改备份任务：该接口用于修改指定集群的指定备份任务。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/{task_name}", method = RequestMethod.PUT)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void modifyBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName,
            @ApiParam(value = "备份配置", required = true) @RequestBody APIBackupConfig backupConfig);

    /**
     * 查询所有的备份任务
     */
    @ApiOperation(value = "查询所有的备份任务", httpMethod = "GET", notes = "查询所有的备份任务：该接口用于查询所有的备份任务，支持排序。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
            // These six entries only describe query parameters for the documentation, and
            // getBackupTasks declares no arguments, so Spring binds none of them to the call. The
            // descriptions give offset as the zero-based start record with default 0, and limit as
            // the page size with default 10. For example, offset=20&limit=10 asks for records 20
            // to 29. The allowableValues lists (ASC/DESC, OMS/CLUSTER) restrict only what the
            // documentation offers. Unlike the recovery list, this one also documents the
            // clusterId and objectType filters.
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "clusterId", value = "按照集群ID过滤", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "objectType", value = "按照备份来源类型", dataType = "String", paramType = "query", allowableValues = "OMS,CLUSTER") })
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupTasks.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIBackupTasks getBackupTasks();

    /**
     * 查询指定的备份任务配置
     * @param taskName
     */
    @ApiOperation(value = "查询指定的备份任务配置", httpMethod = "GET", notes = "查询指定的备份任务配置：该接口用于查询指定集群的指定的备份任务的配置。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupConfig.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/{task_name}", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIBackupConfig getBackupTaskConfig(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 查询指定集群中可备份实体
     * @param clusterId
     */
    @ApiOperation(value = "查询指定集群中可备份的实体", httpMethod = "GET", notes = "查询指定集群中可备份的实体：该接口用于查询指定集群的所有可备份实体。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupEntity.class, responseContainer = "list"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/entities/clusters/{cluster_id}", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    List<APIBackupEntity> getBackupEntities(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);

    /**
     * 查询OMS可备份实体
     */
    @ApiOperation(value = "查询OMS中可备份的实体", httpMethod = "GET", notes = "查询OMS可备份的实体：该接口用于查询OMS的所有可备份实体。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupEntity.class, responseContainer = "list"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/entities/oms", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    List<APIBackupEntity> getOMSBackupEntity();

    /**
     * 校验备份配置
     * @param verifyParams
     */
    @ApiOperation(value = "校验备份配置", httpMethod = "POST", notes = "校验备份配置：该接口用于对指定集群的备份实体配置进行校验。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/task_verify", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void verifyBackupTaskConfig(@ApiParam(value = "备份实体配置", required = true) @RequestBody APIBackupVerifyParams verifyParams);

    /**
     * 查询指定备份目录中的内容
     * @param clusterId
     * @param query
     */
    @ApiOperation(value = "查询指定备份目录中的内容", httpMethod = "POST", notes = "查询指定备份目录中的内容：该接口用于查询指定集群的指定别分目录中的内容。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupDataList.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/data_query/clusters/{cluster_id}", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIBackupDataList queryBackupData(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "过滤条件", required = true) @RequestBody APIBackupQuery query);

    /**
     * 查找队列列表
     * @param clusterId
     */
    @ApiOperation(value = "查找队列列表", httpMethod = "GET", notes = "查找队列列表：该接口用于查询指定集群的队列列表。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupQueue.class, responseContainer = "list"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/queues/clusters/{cluster_id}", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    List<APIBackupQueue> getQueues(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);

    /**
     * 批量启动备份任务
     * @param taskAction
     */
    @ApiOperation(value = "批量启动备份任务", httpMethod = "POST", notes = "批量启动备份任务：该接口用于使指定多个集群的指定的备份任务开始备份。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/batch_actions/start", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    void batchStartBackupTask(@ApiParam(value = "批量启动任务列表", required = true) @RequestBody APIBackupBatchAction taskAction);

    /**
     * 启动指定的备份任务
     * @param taskName
     */
    @ApiOperation(value = "启动指定的备份任务", httpMethod = "POST", notes = "指定的备份任务：该接口用于使指定集群的指定的备份任务开始备份。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/{task_name}/actions/start", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    void startBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 停止指定的备份任务
     * @param taskName
     */
    @ApiOperation(value = "停止指定的备份任务", httpMethod = "POST", notes = "停止指定的备份任务：该接口用于使指定集群的指定的已启动的备份任务停止。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/{task_name}/actions/stop", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    void stopBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 挂起指定的备份任务
     * @param taskName
     */
    @ApiOperation(value = "挂起指定的备份任务", httpMethod = "POST", notes = "挂起指定的备份任务：该接口用于使指定集群的指定的备份任务挂起。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/{task_name}/actions/suspend", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    void suspendBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 继续执行指定的备份任务
     * @param taskName
     */
    @ApiOperation(value = "继续执行指定的备份任务", httpMethod = "POST", notes = "继续执行指定的备份任务：该接口用于使指定集群的指定的已停止的备份任务继续执行。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/{task_name}/actions/resume", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    void resumeBackupTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 查询指定备份任务的备份记录
     * @param taskName
     */
    @ApiOperation(value = "查询指定备份任务的历史备份记录", httpMethod = "GET", notes = "查询指定备份任务的历史备份记录：该接口用于查询指定集群的指定备份任务的历史备份记录，支持排序。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
            // The paging and sorting parameters here match the task list, but the set of records
            // is already narrowed by the task_name path variable. For that reason no cluster or
            // source-type filter is documented. As with the other implicit parameters, they appear
            // only in the generated docs and are not arguments of getBackupTaskHistory. A 404
            // response is documented for a task name that does not resolve.
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query") })
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupTaskRecords.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/{task_name}/history", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIBackupTaskRecords getBackupTaskHistory(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 查询指定备份任务下所有的快照点
     * @param taskName
     */
    @ApiOperation(value = "查询指定备份任务下所有的快照点", httpMethod = "GET", notes = "查询指定备份任务下所有的快照点：查询指定集群的指定的备份任务下所有的快照点。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupEntitySnapShots.class, responseContainer = "list"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/backup/tasks/{task_name}/snapshots", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    List<APIBackupEntitySnapShots> getTaskSnapshots(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 创建恢复任务
     * @param recoveryConfig
     */
    @ApiOperation(value = "创建恢复任务", httpMethod = "POST", notes = "创建恢复任务：该接口用于为指定集群创建恢复任务。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/tasks", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void createRecoveryTask(@ApiParam(value = "恢复配置", required = true) @RequestBody APIRecoveryConfig recoveryConfig);

    /**
     * 删除恢复任务
     * @param taskName
     */
    @ApiOperation(value = "删除恢复任务", httpMethod = "DELETE", notes = "删除恢复任务：该接口用于删除指定集群的指定的恢复任务。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/tasks/{task_name}", method = RequestMethod.DELETE)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void deleteRecoveryTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 查询所有的恢复任务
     */
    @ApiOperation(value = "查询所有的恢复任务", httpMethod = "GET", notes = "查询所有的恢复任务：该接口用于查询所有的恢复任务。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
            // The recovery task list documents only order_by, order, offset and limit. The
            // clusterId and objectType filters that the backup task list offers are absent here.
            // The defaults of 0 for offset and 10 for limit are stated only in the description
            // text and are not enforced by these annotations.
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query") })
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIRecoveryTasks.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/tasks", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIRecoveryTasks getRecoveryTasks();

    /**
     * 查询指定的恢复任务配置
     * @param taskName
     */
    @ApiOperation(value = "查询指定的恢复任务配置", httpMethod = "GET", notes = "查询指定的恢复任务：该接口用于查询指定集群的指定的恢复任务配置。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIRecoveryConfig.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/tasks/{task_name}", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIRecoveryConfig getRecoveryTaskConfig(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 启动指定的恢复任务
     * @param taskName
     */
    @ApiOperation(value = "启动指定的恢复任务", httpMethod = "POST", notes = "启动指定的恢复任务：该接口用于启动指定集群的指定的恢复任务。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/tasks/{task_name}/actions/start", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    APIRecoveryTaskResponse startRecoveryTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 停止指定的恢复任务
     * @param taskName
     */
    @ApiOperation(value = "停止指定的恢复任务", httpMethod = "POST", notes = "停止指定的备份任务：该接口用于使指定集群的指定的恢复任务停止。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/tasks/{task_name}/actions/stop", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    void stopRecoveryTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 重试指定的恢复任务
     * @param taskName
     */
    @ApiOperation(value = "重试指定的恢复任务", httpMethod = "POST", notes = "重试指定的恢复任务：该接口用于使指定集群的指定的恢复任务重新执行。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 202, message = "Accepted"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/tasks/{task_name}/actions/retry", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.ACCEPTED)
    @ResponseBody
    APIRecoveryTaskResponse retryRecoveryTask(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 校验恢复配置
     * @param verifyParams
     */
    @ApiOperation(value = "校验恢复配置", httpMethod = "POST", notes = "校验恢复配置：该接口用于校验指定集群的恢复任务的配置。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/task_verify", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void verifyRecoveryTaskConfig(@ApiParam(value = "恢复实体配置", required = true) @RequestBody APIRecoveryVerifyParams verifyParams);

    /**
     * 查询指定恢复任务的历史恢复记录
     * @param taskName
     */
    @ApiOperation(value = "查询指定恢复任务的历史恢复记录", httpMethod = "GET", notes = "查询指定恢复任务的历史恢复记录：该接口用于查询指定集群的指定恢复任务的历史恢复记录。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
            // The history of one recovery task takes the same four documented query parameters as
            // the backup history endpoint. The task is chosen by task_name in the path, and
            // getRecoveryTaskRecords receives only that value from Spring. Any sorting or paging
            // values therefore reach the implementation only if it reads them from the request
            // itself.
            @ApiImplicitParam(name = "order_by", value = "按指定字段排序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方式", dataType = "String", paramType = "query", allowableValues = "ASC,DESC"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query") })
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIRecoveryTaskRecords.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/tasks/{task_name}/history", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIRecoveryTaskRecords getRecoveryTaskRecords(@ApiParam(value = "任务名称", required = true) @PathVariable("task_name") String taskName);

    /**
     * 检索备份包
     * @param clusterId
     */
    @ApiOperation(value = "检索备份包", httpMethod = "GET", notes = "检索备份包：该接口用于查询指定集群的备份包。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({ @ApiImplicitParam(name = "entity_name", value = "备份实体", dataType = "String", paramType = "query", required = true) })
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupPackage.class, responseContainer = "list"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/backup_packages/clusters/{cluster_id}", method = RequestMethod.GET)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    List<APIBackupPackage> retrieveLocalBackupPackages(@ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId);

    /**
     * 查询对端集群指定路径下所有的快照点
     */
    @ApiOperation(value = "查询对端集群指定路径下所有的快照点", httpMethod = "POST", notes = "查询对端集群指定路径下所有的快照点：该接口用于查询指定集群的对端集群的所有的快照点。\n权限：集群管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", response = APIBackupEntitySnapShots.class, responseContainer = "list"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class) })
    @RequestMapping(value = "/recovery/snapshots", method = RequestMethod.POST)
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APIBackupEntitySnapShots getRemoteTaskSnapshots(@ApiParam(value = "快照查询条件", required = true) @RequestBody APIRecoverySnapShotQuery query);
}
