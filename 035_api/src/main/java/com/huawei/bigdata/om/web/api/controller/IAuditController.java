/*
 * Declares the REST contract for audit records under /api/v2. Through it a client can list records
 * with filters and paging, list the operation types seen so far, export a filtered set to a file
 * and download it, and read or replace the dump settings. Spring MVC mapping annotations sit on
 * the interface methods, and Swagger annotations with Chinese text describe them for the generated
 * docs. The JSON content type set at class level holds unless a method sets its own, as download
 * does with octet-stream. Export and download are used in that order: export produces a file on
 * the server, and download fetches it by the file_name query parameter.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditConfig;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditItems;
import com.huawei.bigdata.om.web.api.model.audit.APIAuditTypes;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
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
 * Swagger group text: these endpoints query audit records, which cover every operation done on the
 * Manager pages or through the API; records can be exported or dumped to an FTP server, with the
 * dump triggered at a set time or once a record count is reached.
 */
@Api(value = "审计", tags = "审计", description = "该组接口用于查询审计记录。审计记录了所有在Manager页面上进行的操作（或通过API进行的操作）。审计记录支持导出和转储到ftp服务器，可以设置转储的时间或者触发转储时的记录数量。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface IAuditController extends IDefaultController {

    /**
     * None of the filters below are Java parameters, so Spring binds none of them to this method
     * and they only describe the query string in the docs; per those docs limit defaults to 10,
     * offset to 0 and order to descending. The notes state the audit management permission is
     * needed, but nothing in this interface checks it.
     */
    @ApiOperation(value = "查询审计", httpMethod = "GET", notes = "查询审计。该接口用于查询所有的审计，支持条件过滤和排序。\n" +
            "权限：审计管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
            // serviceNames and operations allow repeated values, for example
            // ?operations=a&operations=b, while levels and result are documented as single
            // strings.
            @ApiImplicitParam(name = "serviceNames", value = "服务名", dataType = "String", paramType = "query",
                    allowMultiple = true),
            @ApiImplicitParam(name = "hostname", value = "主机名", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "instance", value = "实例", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "operations", value = "操作名", dataType = "String", paramType = "query",
                    allowMultiple = true),
            @ApiImplicitParam(name = "levels", value = "操作级别", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "result", value = "操作结果", dataType = "String", paramType = "query"),

            @ApiImplicitParam(name = "user", value = "操作用户", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "user_ip", value = "用户IP", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "start_time", value = "起始时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "end_time", value = "终止时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "keyword", value = "内容过滤关键字", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "source", value = "来源", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
            @ApiImplicitParam(name = "order", value = "排序方法：升序还是降序。默认为降序", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "orderBy", value = "排序字段", dataType = "String", paramType = "query")
    })
    @ApiResponses({
            // These entries only document that failures come back as APIErrorResponse with status
            // 400 or 500; they do not produce those responses.
            @ApiResponse(code = 200, message = "OK", response = APIAuditItems.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/audits", method = RequestMethod.GET)
    @ResponseBody
    APIAuditItems getAudits();

    /**
     * Per the notes, this returns the operation types that have already occurred, meant as the
     * values to pass in the operations filter of getAudits.
     */
    @ApiOperation(value = "查询所有审计操作类型", httpMethod = "GET", notes = "查询所有审计操作类型：该接口用于查询系统中所有的审计操作类型（已经发生过的操作），在使用“查询审计”接口时，使用该信息作为操作类型过滤的参考。\n" +
            "权限：审计管理",
            produces = MediaType.APPLICATION_JSON_VALUE)

    @ApiResponses({
            @ApiResponse(code = 200, message = "OK", response = APIAuditTypes.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/audits/operations", method = RequestMethod.GET)
    @ResponseBody
    APIAuditTypes getAuditsOperations();

    /**
     * Takes the same filters as getAudits without paging and sorting, plus format, and uses POST
     * since it creates a file on the server rather than returning records.
     */
    @ApiOperation(value = "导出审计日志", httpMethod = "POST", notes = "导出审计日志：接口“导出审计日志”和“下载审计日志”用于将审计记录导出。先使用前者将审计记录生成一个文件，支持条件过滤，然后使用后者将生成的文件通过http方式下载到本地。\n" +
            "权限：审计管理",
            produces = MediaType.APPLICATION_JSON_VALUE)

    @ApiImplicitParams({
            // format is documented as txt or csv through allowableValues, which Swagger only
            // displays and nothing here enforces.
            @ApiImplicitParam(name = "serviceNames", value = "服务名", dataType = "String", paramType = "query",
                    allowMultiple = true),
            @ApiImplicitParam(name = "hostname", value = "主机名", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "instance", value = "实例", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "operations", value = "操作名", dataType = "String", paramType = "query",
                    allowMultiple = true),
            @ApiImplicitParam(name = "levels", value = "操作级别", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "result", value = "操作结果", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "user", value = "操作用户", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "user_ip", value = "用户IP", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "start_time", value = "起始时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "end_time", value = "终止时间", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "keyword", value = "内容过滤关键字", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "source", value = "来源", dataType = "String", paramType = "query"),
            @ApiImplicitParam(name = "format", value = "导出格式",
                    dataType = "String", paramType = "query", allowableValues = "txt,csv")
    })
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK", response = APIExportResponse.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/audits/export", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    APIExportResponse exportAudits();

    /**
     * The mapping overrides the class-level JSON type with application/octet-stream, and the
     * method returns void, so any file bytes have to be written to the response by the
     * implementation.
     */
    @ApiOperation(value = "下载审计日志", httpMethod = "GET", notes = "下载审计日志：接口“导出审计日志”和“下载审计日志”用于将审计记录导出。先使用前者将审计记录生成一个文件，支持条件过滤，然后使用后者将生成的文件通过http方式下载到本地。\n" +
            "权限：审计管理")

    @ApiImplicitParams({
            // file_name is the only required query parameter in this interface and names the file
            // that exportAudits produced.
            @ApiImplicitParam(name = "file_name", value = "文件名称",
                    dataType = "String", paramType = "query", required = true)
    })
    @ApiResponses({
            // The 200 entry has no response class because the body is the raw file rather than a
            // JSON model.
            @ApiResponse(code = 200, message = "OK"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/audits/download", method = RequestMethod.GET, produces = "application/octet-stream")
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    void downloadAudits();

    /**
     * Returns the dump settings as the same APIAuditConfig type that modifyAuditsConfig accepts,
     * so a read can be edited and sent back.
     */
    @ApiOperation(value = "查询审计配置", httpMethod = "GET", notes = "查询审计配置：该接口用于查询审计转储配置。\n" +
            "权限：审计管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({
            @ApiResponse(code = 200, message = "OK", response = APIAuditConfig.class),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(value = HttpStatus.OK)
    @RequestMapping(value = "/audits/config", method = RequestMethod.GET)
    @ResponseBody
    APIAuditConfig getAuditsConfig();

    /**
     * Per the notes the request must carry the whole configuration, since single fields cannot be
     * changed alone; a client should GET the config, change what it needs and PUT the full object
     * back.
     */
    @ApiOperation(value = "修改审计配置", httpMethod = "PUT", notes = "修改审计配置：该接口用于设置审计转储配置。在修改参数时，需要在请求中携带完整的参数，不支持单独修改某个属性。\n" +
            "权限：审计管理",
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses({
            // Success is 204 with no body, matching the NO_CONTENT status below and the void
            // return.
            @ApiResponse(code = 204, message = "NO content"),
            @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/audits/config", method = RequestMethod.PUT)
    void modifyAuditsConfig(@ApiParam(value = "审计配置", required = true)
                            @RequestBody
                                    APIAuditConfig config);

}
