/*
 * Declares the REST contract for the cluster log features under the /api/v2 prefix: gathering logs
 * into a tar archive, asynchronous keyword search, line-based browsing of one log file, and
 * collecting, preparing and cleaning thread stacks per service role or instance. The methods here
 * carry only Spring request mappings and Swagger documentation, and the implementing controller
 * supplies the behavior. Several flows span calls in a set order. Gather or prepare a file, then
 * fetch it by name through the download endpoint; start a search, then poll or stop it by the
 * returned id; collect stacks, poll progress, prepare the file, download it, then clean up. Four
 * endpoints, plus the stack progress query, declare their query values only for Swagger, so their
 * implementations must read those values from the request themselves.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.log.APIAsyncLogSearchResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogBrowseResult;
import com.huawei.bigdata.om.web.api.model.log.APILogFileNameResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogGatherResult;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchResult;
import com.huawei.bigdata.om.web.api.model.log.APILogSearchSupports;
import com.huawei.bigdata.om.web.api.model.log.APILogSourceResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackAsyncResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCleanRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCleanResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackCollectRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackDownLoadRequest;
import com.huawei.bigdata.om.web.api.model.log.APILogStackDownloadResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogStackTaskProgressResponse;
import com.huawei.bigdata.om.web.api.model.log.APILogSupportService;
import com.huawei.bigdata.om.web.api.model.log.APIStackCollectConfResponse;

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

/**
 * 日志
 */
@Api(value = "日志", tags = "日志",
        description = "该组接口用于搜集和下载运行日志，包括OMS和各服务的运行日志。支持指定时间范围、服务（角色）和主机，日志搜集后打包成tar文件下载。")
@RequestMapping(value = "/api/v2", produces = "application/json")
@RestController
public interface ILogController extends IDefaultController {
    /**
     * 采集日志
     *
     * @param request 请求：日志采集
     * @return 返回：日志采集
     */
    @ApiOperation(value = "采集日志", httpMethod = "POST",
            notes = "采集日志：该接口用于搜集指定集群的日志，支持指定时间范围、服务（角色）和主机，日志搜集后打包成tar文件。" +
                    "然后使用“下载日志文件”接口通过http方式下载到本地。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // POST /api/v2/log/gather binds the JSON body to APILogGatherRequest, and a
                    // normal return is a 200 carrying APILogGatherResult. The tar archive is not
                    // returned here. Per the notes, the client fetches it afterwards through GET
                    // /log/download, passing its name as the file_name query value. The 400 and
                    // 500 entries document APIErrorResponse bodies for bad arguments and server
                    // faults.
                    @ApiResponse(code = 200, message = "OK", response = APILogGatherResult.class),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/log/gather", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APILogGatherResult gatherLogs(
            @ApiParam(value = "日志采集请求") @RequestBody APILogGatherRequest request);

    /**
     * 查询支持日志采集的服务
     *
     * @return 服务列表
     */
    @ApiOperation(value = "查询支持日志采集的服务", httpMethod = "GET",
            notes = "查询支持日志采集的服务：该接口用于查询指定集群日志采集的所有服务列表，即当前安装的服务。" +
                    "这个接口主要为页面选择服务（角色）时提供参照。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // This endpoint takes no input, so its answer depends only on the services
                    // installed when it is called; clients use it to fill the service or role
                    // choice of a gather request. The response entries only shape the generated
                    // documentation. The JSON actually sent is the serialized List returned by the
                    // method.
                    @ApiResponse(code = 200, message = "OK", response = APILogSupportService.class, responseContainer = "list"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/log/gather/support_services", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    List<APILogSourceResponse> getLogGatherSupportServices();

    /**
     * 查询支持日志检索的服务
     *
     * @return 日志服务信息
     */
    @ApiOperation(value = "查询支持日志检索的服务", httpMethod = "GET",
            notes = "查询支持日志检索的服务：该接口用于查询支持日志检索的服务。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // This lists the services that log search can target, so a client can fill the
                    // service field of an APILogSearchRequest before calling POST /log/search.
                    // Like the gather list, it needs no parameters.
                    @ApiResponse(code = 200, message = "OK", response = APILogSearchSupports.class, responseContainer = "list"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/log/search/support_services", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    List<APILogSearchSupports> getLogSearchSupportServices();

    /**
     * 启动日志检索
     *
     * @param request 请求：日志搜索
     * @return 返回信息
     */
    @ApiOperation(value = "启动日志检索", httpMethod = "POST",
            notes = "启动日志检索：该接口启动一个日志检索过程，支持指定关键字，主机，服务等。启动检索成功，会返回一个命令id，" +
                    "通过该id查询检索状态和结果。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // Because @ResponseStatus is ACCEPTED, every normal return is a 202, which
                    // signals that the search keeps running after the response. Per the notes, the
                    // returned APIAsyncLogSearchResponse carries the id that the progress and stop
                    // endpoints take as their search_id path value. For example, an id of abc is
                    // polled at /api/v2/log/search/progress/abc.
                    @ApiResponse(code = 202, message = "Accepted", response = APIAsyncLogSearchResponse.class),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/log/search", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APIAsyncLogSearchResponse searchLogs(@ApiParam(value = "日志搜索请求") @RequestBody APILogSearchRequest request);

    /**
     * 停止日志检索
     *
     * @param searchId 参数：检索任务id
     */
    @ApiOperation(value = "停止日志检索", httpMethod = "POST",
            notes = "停止日志检索：该接口停止一个日志检索过程。停止成功会返回一个成功信息。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // Stopping takes no body; the search_id path segment binds to searchId. The
                    // method returns void under an ACCEPTED status, so a successful stop answers
                    // 202 with an empty body. The 400 and 500 entries document the failure bodies.
                    @ApiResponse(code = 202, message = "Accepted", response = APIAsyncLogSearchResponse.class),
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.ACCEPTED)
    @RequestMapping(value = "/log/search/stop/{search_id}", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    void stopLogs(
            @ApiParam(value = "检索任务id",
                    required = true) @PathVariable("search_id") String searchId);

    /**
     * 日志检索结果
     *
     * @param searchId 参数：检索任务id
     * @return 检索结果
     */
    @ApiOperation(value = "查询指定检索任务", httpMethod = "GET",
            notes = "查询指定检索任务：启动日志检索后，使用该接口查询日志检索的状态和结果，需要指定任务id。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // A client polls this after the 202 from POST /log/search, using the same id
                    // as the search_id path value. Each call returns the status and result of that
                    // search as APILogSearchResult.
                    @ApiResponse(code = 200, message = "OK", response = APILogSearchResult.class),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/log/search/progress/{search_id}", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    APILogSearchResult getLogSearchProgress(
            @ApiParam(value = "检索任务id", required = true) @PathVariable("search_id") String searchId);

    /**
     * 浏览指定日志文件的内容
     *
     * @return 日志内容
     */
    @ApiOperation(value = "浏览指定日志文件的内容", httpMethod = "GET",
            notes = "浏览指定日志文件的内容：通过指定主机、日志文件、起至行号等，浏览日志文件内容。" +
                    "接口按照行来返回日志文本内容。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // The method declares no parameters, so Spring binds none of the four query
                    // values described below. The implementation has to read hostname, file_name,
                    // start_line and end_line from the current request. Only hostname and
                    // file_name (a full path) are marked required, so the implementation decides
                    // which lines apply when the line numbers are absent. A 404 is documented for
                    // a target that cannot be found.
                    @ApiResponse(code = 200, message = "OK", response = APILogBrowseResult.class),
                    @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ApiImplicitParams({
            // An example query is ?hostname=h1&file_name=/var/log/a.log&start_line=10&end_line=20.
            // The two line numbers use the Int data type, and per the notes the content comes back
            // line by line.
            @ApiImplicitParam(name = "hostname", value = "主机名称", dataType = "String", paramType = "query",
                    required = true),
            @ApiImplicitParam(name = "file_name", value = "日志文件名称全路径", dataType = "String",
                    paramType = "query", required = true),
            @ApiImplicitParam(name = "start_line", value = "起始日志行号", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "end_line", value = "结束日志行号", dataType = "Int", paramType = "query")
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/log/browse", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    APILogBrowseResult getLogContent();

    /**
     * 查询指定日志文件的精确名称
     *
     * @return 返回信息
     */
    @ApiOperation(value = "查询指定日志文件的精确名称", httpMethod = "GET",
            notes = "查询指定日志文件的精确名称：通过指定主机、日志文件类别等，查询日志文件的精确文件名。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // This resolves the exact file name from a host, a log category and a path.
                    // Its answer can supply the full-path file_name that /log/browse and /log/file
                    // require. As with browsing, there are no method parameters, so the query
                    // values below are not bound by Spring.
                    @ApiResponse(code = 200, message = "OK", response = APILogBrowseResult.class),
                    @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ApiImplicitParams({
            // All three query values are marked required, so the implementation has to handle
            // requests that omit any of hostname, category_name or path.
            @ApiImplicitParam(name = "hostname", value = "主机名称", dataType = "String", paramType = "query",
                    required = true),
            @ApiImplicitParam(name = "category_name", value = "日志文件类别名称", dataType = "String",
                    paramType = "query", required = true),
            @ApiImplicitParam(name = "path", value = "日志文件路径", dataType = "String",
                    paramType = "query", required = true)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/log/logfile", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    APILogFileNameResponse getLogFileName();

    /**
     * 准备指定的日志文件
     *
     * @return 返回信息
     */
    @ApiOperation(value = "准备指定的日志文件", httpMethod = "GET",
            notes = "准备指定的日志文件：该接口配合“下载日志文件”接口使用。先指定一个日志文件，再使用下载接口进行下载。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // Despite being a GET, this is the first step of a two-step download: it
                    // prepares one log file and returns APIExportResponse. The client then
                    // requests GET /log/download with a file_name to receive the content. The
                    // hostname and file_name query values are again read by the implementation,
                    // not bound to parameters.
                    @ApiResponse(code = 200, message = "OK", response = APILogBrowseResult.class),
                    @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ApiImplicitParams({
            // The trailing comma after the last entry of this annotation array is legal Java and
            // adds no element.
            @ApiImplicitParam(name = "hostname", value = "主机名称", dataType = "String", paramType = "query",
                    required = true),
            @ApiImplicitParam(name = "file_name", value = "日志文件名称全路径", dataType = "String",
                    paramType = "query", required = true),
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/log/file", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    APIExportResponse getBrowsedFile();

    /**
     * 下载日志文件
     */
    @ApiOperation(value = "下载日志文件", httpMethod = "GET",
            notes = "下载日志文件：该接口配合“采集日志”“准备指定的日志文件”接口使用，用于在下载内容准备好后，" +
                    "通过http方式将生成的tar压缩包文件下载到本地。\n" +
                    "权限：集群管理")
    @ApiImplicitParams({
            // The single file_name query value names content prepared earlier by /log/gather,
            // /log/file or a stack prepare_file call. The method returns void, so the file bytes
            // must be written to the HTTP response by the implementation. Because produces names
            // application/json, a request whose Accept header excludes that type does not match
            // this mapping.
            @ApiImplicitParam(name = "file_name", value = "文件名称", dataType = "String", paramType = "query",
                    required = true)
    })
    @ApiResponses(
            {
                    // The 200 entry has no response model because the content is the prepared tar
                    // file rather than a JSON object.
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)

            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/log/download", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    void downloadLogFile();

    /**
     * 指定角色采集堆栈信息
     *
     * @param clusterId     集群id
     * @param serviceName   服务名称
     * @param stackCollectRequest 堆栈采集请求
     * @return 堆栈采集状态信息
     */
    @ApiOperation(value = "指定角色采集堆栈信息", httpMethod = "POST",
            notes = "采集堆栈信息，根据角色列表采集堆栈信息。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // Role-level stack collection. The class prefix and this path combine so that
                    // cluster 1 and service svc map to
                    // /api/v2/clusters/1/services/svc/log/stack/collect. If cluster_id is not
                    // numeric, Spring cannot convert it to int and rejects the request before the
                    // method runs. The returned APILogStackAsyncResponse reflects a task that
                    // continues after the reply, so clients follow it with the progress endpoint.
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/log/stack/collect",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APILogStackAsyncResponse collectServiceStack(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "堆栈采集请求") @RequestBody APILogStackCollectRequest stackCollectRequest);

    /**
     * 指定实例采集堆栈信息
     *
     * @param clusterId     集群id
     * @param serviceName   服务名称
     * @param stackCollectRequest 堆栈采集请求
     * @return 堆栈采集状态信息
     */
    @ApiOperation(value = "指定实例采集堆栈信息", httpMethod = "POST",
            notes = "采集堆栈信息：该接口根据下发的实例列表采集堆栈信息。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // This takes the same path values and the same APILogStackCollectRequest body
                    // as the role variant; only the extra /instances segment differs. Per the
                    // notes, the body here lists instances rather than roles. There is no separate
                    // instance progress path, so both variants are polled through the single
                    // /log/stack/progress endpoint.
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/instances/log/stack/collect",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APILogStackAsyncResponse collectInstancesStack(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "堆栈采集请求") @RequestBody APILogStackCollectRequest stackCollectRequest);

    /**
     * 获取堆栈采集进度
     *
     * @param clusterId   集群id
     * @param serviceName 服务名称
     * @return 任务进度信息
     */
    @ApiOperation(value = "获取堆栈采集进度", httpMethod = "GET",
            notes = "获取堆栈采集进度：根据任务ID查询堆栈采集进度。\n" +
                    "权限：集群管理")
    @ApiImplicitParams(
            @ApiImplicitParam(name = "task_id", value = "任务ID", dataType = "String",
                    paramType = "query", required = true)
    )
    @ApiResponses(
            {
                    // Spring binds cluster_id and service_name from the path, but task_id appears
                    // only in @ApiImplicitParams, so the implementation reads it from the request.
                    // It identifies which collection task to report. Omitting it fails the
                    // required rule that the documentation states, but enforcing that rule is left
                    // to the implementation.
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments",
                            response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/log/stack/progress",
            method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    APILogStackTaskProgressResponse getStackTaskProgress(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName);

    /**
     * 指定角色准备要下载的堆栈文件
     *
     * @param clusterId     集群id
     * @param serviceName   服务名称
     * @param downLoadRequest     生成下载文件请求
     * @return APILogStackDownloadResponse
     */
    @ApiOperation(value = "指定角色准备要下载的堆栈文件", httpMethod = "POST",
            notes = "准备要下载的堆栈文件：该接口配合“下载日志文件”接口使用，" +
                    "用于准备待下载的堆栈文件。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // Despite the get prefix, this is a POST that prepares the role-level stack
                    // file described by APILogStackDownLoadRequest. Per the notes, the prepared
                    // file is then fetched through GET /log/download, so it belongs between a
                    // finished collection and the download call.
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/log/stack/prepare_file",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APILogStackDownloadResponse getServiceStackFile(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "下载堆栈请求") @RequestBody APILogStackDownLoadRequest downLoadRequest);

    /**
     * 指定实例准备要下载的堆栈文件
     *
     * @param clusterId         集群id
     * @param serviceName       服务名称
     * @param downLoadRequest 生成下载文件请求
     * @return APILogStackDownloadResponse
     */
    @ApiOperation(value = "指定实例准备要下载的堆栈文件", httpMethod = "POST",
            notes = "准备要下载的堆栈文件：该接口配合“下载日志文件”接口使用，" +
                    "用于准备待下载的堆栈文件。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // This is the instance-level counterpart of role preparation, under the
                    // /instances segment, with the same request and response types. The follow-up
                    // download goes through the same /log/download endpoint.
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/instances/log/stack/prepare_file",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APILogStackDownloadResponse getInstancesStackFile(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "下载堆栈请求") @RequestBody APILogStackDownLoadRequest downLoadRequest);

    /**
     * 指定角色清理堆栈信息
     *
     * @param clusterId     集群id
     * @param serviceName   服务名称
     * @param cleanRequest     堆栈清理请求
     * @return APILogStackCleanResponse
     */
    @ApiOperation(value = "指定角色清理堆栈信息", httpMethod = "POST",
            notes = "清理堆栈信息：指定角色删除已经采集到的堆栈信息。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // This deletes stack information already collected for the roles named in
                    // APILogStackCleanRequest. Call it only once the stacks are no longer needed,
                    // because later prepare and download steps depend on what collection gathered.
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/log/stack/clean",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APILogStackCleanResponse cleanServiceStack(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "堆栈清理请求") @RequestBody APILogStackCleanRequest cleanRequest);

    /**
     * 指定实例清理堆栈信息
     *
     * @param clusterId     集群id
     * @param serviceName   服务名称
     * @param cleanRequest     堆栈清理请求
     * @return APILogStackCleanResponse
     */
    @ApiOperation(value = "指定实例清理堆栈信息", httpMethod = "POST",
            notes = "清理堆栈信息：指定实例删除已经采集到的堆栈信息。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // This is the instance-level clean, under the /instances path, with the same
                    // request and response types as the role variant. It removes collected stacks
                    // for the listed instances.
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/instances/log/stack/clean",
            method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    APILogStackCleanResponse cleanInstancesStack(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName,
            @ApiParam(value = "堆栈清理请求") @RequestBody APILogStackCleanRequest cleanRequest);

    /**
     * 查询堆栈采集参数
     *
     * @param clusterId     集群id
     * @param serviceName   服务名称
     * @return APIStackCollectConfResponse
     */
    @ApiOperation(value = "查询堆栈采集参数", httpMethod = "GET",
            notes = "查询堆栈采集参数：查询已经设置的堆栈采集高级选项参数。\n" +
                    "权限：集群管理")
    @ApiResponses(
            {
                    // This is a read-only GET with no body that returns the advanced stack
                    // collection options already set for the service. Although it is mounted under
                    // /instances, it takes only the cluster and service path values. For cluster 1
                    // and service svc the path is
                    // /api/v2/clusters/1/services/svc/instances/log/stack/conf.
                    @ApiResponse(code = 200, message = "OK"),
                    @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
                    @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
            })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/instances/log/stack/conf",
            method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    APIStackCollectConfResponse getStackCollectConf(
            @ApiParam(value = "集群Id", required = true) @PathVariable("cluster_id") int clusterId,
            @ApiParam(value = "服务名称", required = true) @PathVariable("service_name") String serviceName);
}
