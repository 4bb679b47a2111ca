/*
 * Declares the REST surface for alarms and events under /api/v2. It covers querying, clearing,
 * exporting and downloading alarms and events; listing and shielding alarm definitions; editing
 * monitoring-to-alarm thresholds and rules for services and hosts; switching maintenance mode; and
 * alarm statistics. The interface holds no logic: an implementing controller supplies every body,
 * while the annotations fix each route's URL, HTTP verb, success status and Swagger documentation.
 * Several GET handlers declare no Java parameters, so their filters, paging and sorting arrive
 * only as query strings that the implementation reads from the request. Threshold routes nest
 * cluster, then service or hosts, then metric, rule and action, and several paths are shared by
 * more than one verb.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefaultThreshold;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmDefinitions;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmExport;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetric;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricClassifications;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricInfo;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmMetricRule;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmShieldRequests;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmSns;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmSortViews;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmThresholdAction;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarms;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsAndEvents;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsStat;
import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmsStatistics;
import com.huawei.bigdata.om.web.api.model.alarm.APIClusterMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIEvents;
import com.huawei.bigdata.om.web.api.model.alarm.APIEventsExport;
import com.huawei.bigdata.om.web.api.model.alarm.APIHostsMaintenanceMode;
import com.huawei.bigdata.om.web.api.model.alarm.APIMaintenanceModeView;
import com.huawei.bigdata.om.web.api.model.alarm.APIServicesMaintenanceMode;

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

/**
 * The class-level mapping prefixes every method path with /api/v2 and makes JSON the default
 * response type, so "/alarms" resolves to /api/v2/alarms. The two download routes override
 * produces with an octet stream. The interface extends IDefaultController, declares no fields of
 * its own and imposes no order between calls.
 */
@Api(value = "告警", tags = "告警", description = "提供系统告警的查询和清除，以及告警阈值设置和告警屏蔽功能。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface IAlarmEventController extends IDefaultController {

    @ApiOperation(value = "查询告警", httpMethod = "GET",
              notes = "查询告警：该接口支持按条件查询告警。\n权限：集群查看，集群管理，系统管理，租户管理",
              produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
        // Per the descriptions, offset is the start position and limit is the count, so
        // limit=10&offset=20 asks for up to ten records starting at position 20. status 0 means
        // all, 1 unrecovered and 2 recovered. level 0 means all, then 1 Critical through 4
        // Warning. order_by accepts occurTime or level, and omitting order is described as
        // descending.
        @ApiImplicitParam(name="object", value = "告警对象", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="name", value = "告警名称", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="source", value = "来源", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="id", value = "告警ID", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="start_time", value = "按时间段查询的起始时间。填写例子：startTime=2014-10-01T16%3A05%3A02",
                          dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="end_time", value = "按时间段查询的结束时间，填写格式同起始时间",
                          dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="status", required = true, value = "告警类型。取值范围：0：全部（默认）1 : 未恢复告警 2 : 已恢复告警",
                          dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="level", required = true, value = "告警级别。0：全部（默认）1 : Critical 2 : Major 3 : Minor 4 : Warning",
                          dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="order", value = "排序方法：升序还是降序。默认为降序", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="order_by", value = "排序字段：使用哪个字段做排序。取值范围如下：'occurTime' (默认)'level'",
                          dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="is_fuzzy", value = "是否模糊查询", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarms.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms", method = RequestMethod.GET)
    public @ResponseBody
    APIAlarms getAlarmInfos();

    /**
     * The sort view, per its notes, returns unrecovered alarms grouped by category as
     * APIAlarmSortViews. Like getAlarmInfos, it has no Java parameters and receives its filters
     * only through the raw query string. It documents no time range, status or is_fuzzy filter,
     * which the plain alarm query offers.
     */
    @ApiOperation(value = "告警归类视图查询", httpMethod = "GET",
                  notes = "按照类别查看未恢复告警：该接口支持按条件查询告警并且归类。\n权限：集群查看，集群管理，系统管理，租户管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
        // id, name and source narrow the grouped result, and level uses the same 0-to-4 scale as
        // the alarm query. Compared with the plain query, order_by gains one extra value,
        // noClearCount, so groups can be sorted by their count of uncleared alarms. Paging follows
        // the same offset/limit pair.
        @ApiImplicitParam(name="id", value = "告警ID", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="name", value = "告警名称", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="level", required = true, value = "告警级别。0：全部（默认）1 : Critical 2 : Major 3 : Minor 4 : Warning",
                          dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="source", required = false, value = "来源", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="order", value = "排序方法：升序还是降序。默认为降序", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="order_by", value = "排序字段：使用哪个字段做排序。取值范围如下：'occurTime' (默认)'level','noClearCount'",
                          dataType = "String", paramType = "query")
        })
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarms.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/alarmsSortView", method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmSortViews getAlarmsSortView();

    @ApiOperation(value = "查询服务的关键事件和告警", httpMethod = "GET",
              notes = "查询服务的关键事件和告警：该接口用于获取指定集群和服务的事件和告警列表。\n权限：集群管理",
              produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", responseContainer = "List", response = String.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/clusters/{cluster_id}/services/{service_name}/alarms_and_events", method = RequestMethod.GET)
    public @ResponseBody
    List<APIAlarmsAndEvents> getServiceAlarmsAndEvents(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name") String serviceName);

    /**
     * No cluster segment appears in this route, so the host name alone selects the target. The
     * literal segment here is singular "host", unlike the "hosts" used by the threshold and
     * maintenance routes. A request sent to /alarms/hosts/{name}/alarms_and_events therefore does
     * not match this mapping.
     */
    @ApiOperation(value = "查询主机的关键事件和告警", httpMethod = "GET",
                  notes = "查询主机的关键事件和告警：该接口用于获取指定主机的事件和告警列表。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", responseContainer = "List", response = String.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/host/{host_name}/alarms_and_events", method = RequestMethod.GET)
    public @ResponseBody
    List<APIAlarmsAndEvents> getHostAlarmsAndEvents(
        @ApiParam(value = "主机名称", required = true)
        @PathVariable("host_name") String hostName);

    @ApiOperation(value = "清除告警", httpMethod = "POST",
                  notes = "清除告警：该接口用于清除告警，可以清除指定告警也可以批量清除。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value="/alarms/operations/clear", method = RequestMethod.POST)
    public void clearAlarms(
        @ApiParam(value = "告警sn号", required = true)
        @RequestBody APIAlarmSns alarm_sns);

    /**
     * getEvents mirrors the alarm query for events and again has no Java parameters, so every
     * filter is read from the request by the implementation. It documents no status parameter. Its
     * level is typed String in the documentation, where the alarm query uses Int, though the same
     * 0-to-4 meanings are listed.
     */
    @ApiOperation(value = "查询事件", httpMethod = "GET",
          notes = "查询事件：该接口支持按条件查询事件。\n权限：集群查看，集群管理，系统管理，租户管理",
          produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
        // object, name, id and source narrow the events; start_time and end_time bound the
        // occurrence time; and limit/offset page the result as in the alarm query. order_by
        // accepts occurTime, the default, or level. is_fuzzy documents whether the text filters
        // match partially, but its handling lives entirely in the implementation.
        @ApiImplicitParam(name="object", value = "事件对象", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="level", value = "事件级别。0：全部（默认）1 : Critical 2 : Major 3 : Minor 4 : Warning",
                          dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="name", value = "事件名称", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="id", value = "事件id", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="source", value = "来源",dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="start_time", value = "按时间段查询的起始时间。填写例子：startTime=2014-10-01T16%3A05%3A02",
                      dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="end_time", value = "按时间段查询的结束时间，填写格式同起始时间",dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="offset", value = "分页参数：指定返回记录的开始位置，默认值为0，", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="order", value = "排序方法：升序还是降序。默认为降序", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="order_by", value = "排序字段：使用哪个字段做排序。取值范围如下：'occurTime' (默认)'level'",
                      dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="is_fuzzy", value = "是否模糊查询", dataType = "Boolean", paramType = "query")
    })
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIEvents.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/events", method = RequestMethod.GET)
    public @ResponseBody
    APIEvents getEvents();

    /**
     * exportAlarms uses POST so that its export criteria can travel in the APIAlarmExport body
     * rather than the query string. It answers 200 with an APIExportResponse serialized as JSON.
     * Per the notes of the alarm download route, the exported file is then fetched with a separate
     * GET on /alarms/download.
     */
    @ApiOperation(value = "导出告警", httpMethod = "POST",
                  notes = "导出告警：该接口用于导出告警信息。\n权限：集群查看，集群管理，系统管理，租户管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = byte[].class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/export", method = RequestMethod.POST)
    public @ResponseBody APIExportResponse exportAlarms(
        @ApiParam("告警操作")
        @RequestBody APIAlarmExport alarmExport);

    /**
     * exportEvents is the event counterpart of the alarm export. It takes an APIEventsExport body
     * by POST and returns an APIExportResponse as JSON with status 200. Per the notes of the event
     * download route, the file it produces is then retrieved from /events/download.
     */
    @ApiOperation(value = "导出事件", httpMethod = "POST",
          notes = "导出事件：该接口用于导出事件。\n权限：集群查看，集群管理，系统管理，租户管理",
          produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = byte[].class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/events/export", method = RequestMethod.POST)
    public @ResponseBody APIExportResponse exportEvents(
        @ApiParam("事件告警操作")
        @RequestBody APIEventsExport eventsExport);

    /**
     * The method-level produces overrides the interface's JSON default with
     * application/octet-stream, so Spring matches this route only for requests that accept that
     * type. The method returns void, so any file content has to be written to the response by the
     * implementation rather than returned. The declared success status is 204.
     */
    @ApiOperation(value = "下载告警导出文件", httpMethod = "GET",
                  notes = "下载告警导出文件：该接口用于下载告警的导出文件。\n权限：集群查看，集群管理，系统管理，租户管理")
    @ApiImplicitParams({
        // file_name is documented as required, but the method declares no parameters, so Spring
        // enforces nothing at binding time. Any check on the name's presence or content happens in
        // the implementation. The trailing comma inside the annotation array is legal Java and
        // adds no element.
        @ApiImplicitParam(name="file_name", value = "文件名称", required = true, dataType = "String", paramType = "query"),})
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/alarms/download", method = RequestMethod.GET, produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public @ResponseBody void downloadAlarmExportFile();

    /**
     * The event download has the same shape as the alarm download. It is a GET with no Java
     * parameters, an octet-stream produces override and a void return, so the implementation must
     * write the event export file to the response itself.
     */
    @ApiOperation(value = "下载事件导出文件", httpMethod = "GET",
                  notes = "下载事件导出文件：该接口用于下载事件导出的文件。\n权限：集群查看，集群管理，系统管理，租户管理")
    @ApiImplicitParams({
        // As with the alarm download, file_name exists only in the Swagger description, and the
        // implementation has to read it from the query string. Nothing in this declaration rejects
        // a missing or empty value before the implementation runs.
        @ApiImplicitParam(name="file_name", value = "文件名称", required = true, dataType = "String", paramType = "query"),})
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/events/download", method = RequestMethod.GET, produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public @ResponseBody void downloadEventExportFile();

    /**
     * The result is a bare List<String>, serialized as a JSON array of service names, for example
     * ["svcA","svcB"], for the cluster in the path. Because cluster_id binds to int, a non-numeric
     * id never reaches the implementation. A 404 is documented for a resource that is not found.
     */
    @ApiOperation(value = "查询指定集群中支持告警的服务列表", httpMethod = "GET",
                  notes = "查询指定集群中支持告警的服务列表：该接口用于获取指定集群的支持告警的服务列表。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", responseContainer = "List", response = String.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/clusters/{cluster_id}/services", method = RequestMethod.GET)
    public @ResponseBody
    List<String> getSupportAlarmServices(@ApiParam(value = "集群ID", required = true)
                                @PathVariable("cluster_id") int clusterId);

    /**
     * The cluster comes from the path, and every other filter comes from the query string, which
     * the implementation reads itself. object selects a service by its name, or host definitions
     * by the literal value HOST. is_shield filters by shield state, and order_by accepts occurTime
     * or alarmLevel.
     */
    @ApiOperation(value = "查询指定集群中服务或主机的告警定义", httpMethod = "GET",
                  notes = "查询指定集群中服务或主机的告警定义：该接口用于查询指定集群的服务或主机的告警定义。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
        // As an example, object=HOST&is_shield=true&limit=20 asks for up to twenty
        // already-shielded host alarm definitions, starting at the default offset of 0. Omitting
        // order gives descending order, per the description text.
        @ApiImplicitParam(name="object", value = "告警对象,如果是服务,object为服务名称，如果是主机，object=\"HOST\"",
                          dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="id", value = "告警ID", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="is_shield", value = "是否已屏蔽", dataType = "Boolean", paramType = "query"),
        @ApiImplicitParam(name="limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="order", value = "排序方法：升序还是降序。默认为降序", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="order_by", value = "排序字段：使用哪个字段做排序。取值范围如下：'occurTime' (默认)'alarmLevel'",
                          dataType = "String", paramType = "query"),})
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmDefinitions.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/definitions/clusters/{cluster_id}", method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmDefinitions getServiceAlarmDefinitions(@ApiParam(value = "集群ID", required = true)
                                             @PathVariable("cluster_id") int clusterId);

    /**
     * The OMS variant has no cluster segment, because the definitions it returns are not scoped to
     * a cluster. Apart from that, its query contract matches the cluster version, and it returns
     * the same APIAlarmDefinitions type, so one client model serves both.
     */
    @ApiOperation(value = "查询OMS告警定义", httpMethod = "GET",
                  notes = "查询OMS告警定义：该接口用于查询OMS告警定义。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
        // Here object names a host or an OMS service, with HOST again selecting host definitions.
        // id, is_shield, paging and ordering mean the same as in the cluster-scoped definition
        // query.
        @ApiImplicitParam(name="object", value = "告警对象,主机或者OMS服务，object=\"HOST\"",
                          dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="id", value = "告警ID", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="is_shield", value = "是否已屏蔽", dataType = "Boolean", paramType = "query"),
        @ApiImplicitParam(name="limit", value = "分页参数：指定返回记录的数量,默认为10", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="offset", value = "分页参数：指定返回记录的开始位置，默认为0", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="order", value = "排序方法：升序还是降序。默认为降序", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="order_by", value = "排序字段：使用哪个字段做排序。取值范围如下：'occurTime' (默认)'alarmLevel'",
                          dataType = "String", paramType = "query"),})
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmDefinitions.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/definitions/oms", method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmDefinitions getOMSAlarmDefinitions();

    /**
     * shieldServiceAlarms targets the cluster in the path, and the APIAlarmShieldRequests body
     * lists the alarm ids to shield. Success returns 204 with no body. The undo_shield route for
     * the same cluster takes the identical body type, so a shield request's payload is also a
     * valid undo payload in type.
     */
    @ApiOperation(value = "屏蔽指定集群中服务或主机的告警", httpMethod = "POST",
                  notes = "屏蔽指定集群中服务或主机的告警：该接口用于屏蔽指定集群的服务或者主机的告警。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/operations/shield/clusters/{cluster_id}", method = RequestMethod.POST)
    public void shieldServiceAlarms(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "告警Id列表", required = true)
        @RequestBody APIAlarmShieldRequests shieldRequests);

    /**
     * The OMS shield route drops the cluster segment and takes the same APIAlarmShieldRequests
     * body as the cluster route. Unlike the cluster routes, it documents no 404, only 400 and 500
     * errors.
     */
    @ApiOperation(value = "屏蔽OMS告警", httpMethod = "POST",
                  notes = "屏蔽OMS告警：该接口用于屏蔽OMS的告警。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/operations/shield/oms", method = RequestMethod.POST)
    public void shieldOMSAlarms(
        @ApiParam(value = "告警Id列表", required = true)
        @RequestBody APIAlarmShieldRequests shieldRequests);

    /**
     * The path mirrors the shield route, with undo_shield in place of shield and the same
     * cluster_id segment, so both operations address the same scope. The request body lists the
     * alarm ids whose shielding is removed. Success is 204.
     */
    @ApiOperation(value = "取消屏蔽指定集群中服务或主机的告警", httpMethod = "POST",
                  notes = "取消屏蔽指定集群中服务或主机的告警：该接口用于取消指定集群的已屏蔽的服务或主机的告警。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/operations/undo_shield/clusters/{cluster_id}", method = RequestMethod.POST)
    public void undoServiceShieldAlarms(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "告警Id列表", required = true)
        @RequestBody APIAlarmShieldRequests shieldRequests);

    /**
     * The OMS undo route pairs with /alarms/operations/shield/oms and takes the same body type, so
     * the two calls together shield a set of OMS alarms and then restore it.
     */
    @ApiOperation(value = "取消OMS告警屏蔽", httpMethod = "POST",
                  notes = "取消OMS告警屏蔽：该接口用于取消指定的已屏蔽的OMS告警。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/operations/undo_shield/oms", method = RequestMethod.POST)
    public void undoOMSShieldAlarms(
        @ApiParam(value = "告警Id列表", required = true)
        @RequestBody APIAlarmShieldRequests shieldRequests);

    /**
     * This route lives under /alarms/threshold, while getSupportAlarmServices sits directly under
     * /alarms/clusters. The two differ only in path and in what the returned names qualify for:
     * here, support for threshold settings. Both return a bare JSON array of service names.
     */
    @ApiOperation(value = "查询指定集群中支持告警阈值设置的服务列表", httpMethod = "GET",
                  notes = "查询指定集群中支持告警阈值设置的服务列表：该接口用于获取指定集群的支持告警阈值设置的服务列表。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", responseContainer = "List", response = String.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/services",method = RequestMethod.GET)
    public @ResponseBody
    List<String> getSupportAlarmThresholdServices(@ApiParam(value = "集群ID", required = true)
                                                 @PathVariable("cluster_id") int clusterId);

    @ApiOperation(value = "获取指定服务上支持转告警的所有监控指标", httpMethod = "GET",
                  notes = "获取指定服务上支持转告警的所有监控指标：该接口用于获取指定集群指定服务上支持转告警的所有监控指标。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmMetricClassifications.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/services/{service_name}/metrics",method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmMetricClassifications getServiceAlarmMetrics(@ApiParam(value = "集群ID", required = true)
                                                         @PathVariable("cluster_id") int clusterId,
                                              @ApiParam(value = "服务名称", required = true)
                                              @PathVariable("service_name") String service_name);

    /**
     * A GET on .../metrics/{metric_name} lands here, while a PUT on the same path goes to
     * updateServiceAlarmMetricConfig, with Spring choosing by verb. For example, GET
     * /api/v2/alarms/threshold/clusters/1/services/svc/metrics/m1 returns the APIAlarmMetricInfo
     * for metric m1 of service svc in cluster 1.
     */
    @ApiOperation(value = "查询服务告警阈值设置", httpMethod = "GET",
                  notes = "查询服务告警阈值设置：该接口用于查询指定集群指定服务指定监控指标的阈值。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmMetricInfo.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/services/{service_name}/metrics/{metric_name}",
            method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmMetricInfo getServiceAlarmThresholdConfig(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name") String service_name,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name);

    /**
     * Per the notes, the APIAlarmMetric body carries metric-level settings such as whether alarms
     * are sent and the smoothing count. Individual threshold rules are changed through the
     * .../rules routes instead. The metric is chosen entirely by the three path segments, and
     * success returns 204 with no body.
     */
    @ApiOperation(value = "修改服务监控指标转告警属性", httpMethod = "PUT",
                  notes = "修改服务监控指标转告警属性：该接口用于修改指定集群指定服务指定监控指标转告警属性，包括是否发送告警，修改平滑次数等。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/services/{service_name}/metrics/{metric_name}",
            method = RequestMethod.PUT)
    public void updateServiceAlarmMetricConfig(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name") String service_name,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "告警指标")
        @RequestBody APIAlarmMetric metric);

    /**
     * default_threshold is a literal segment after the metric name, so it cannot clash with the
     * .../rules collection beside it. This read-only GET returns an APIAlarmDefaultThreshold for
     * the metric, which a client can compare against or reuse when it builds a rule.
     */
    @ApiOperation(value = "获取服务监控转告警指标默认阈值", httpMethod = "GET",
                  notes = "获取服务监控转告警指标默认阈值：该接口用于获取指定集群指定服务指定指标的监控转告警指标的默认阈值。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmDefaultThreshold.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/services/{service_name}/metrics/{metric_name}/default_threshold",
        method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmDefaultThreshold getServiceAlarmDefaultThreshold(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name") String service_name,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name);

    @ApiOperation(value = "增加服务告警阈值规则", httpMethod = "POST",
                  notes = "增加服务告警阈值规则：该接口用于给指定集群指定服务指定指标的告警阈值规则。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/services/{service_name}/metrics/{metric_name}/rules",
        method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public @ResponseBody
    void addServiceAlarmThresholdRule(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name") String service_name,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "告警规则")
        @RequestBody APIAlarmMetricRule metricRule);

    /**
     * The rule is chosen by rule_name in the path, and its new content comes from the body. The
     * same path with DELETE reaches removeServiceAlarmThresholdRule. For example, PUT
     * /api/v2/alarms/threshold/clusters/1/services/svc/metrics/m1/rules/r1 replaces rule r1 of
     * metric m1.
     */
    @ApiOperation(value = "修改服务告警阈值规则", httpMethod = "PUT",
          notes = "修改服务告警阈值规则：该接口用于修改指定集群指定服务指定指标的指定的告警阈值规则。\n权限：集群管理",
          produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/services/{service_name}/metrics/{metric_name}/rules/{rule_name}",
            method = RequestMethod.PUT)
    public void updateServiceAlarmThresholdConfig(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name") String service_name,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "规则名称", required = true)
        @PathVariable("rule_name") String rule_name,
        @ApiParam(value = "告警规则")
        @RequestBody APIAlarmMetricRule metricRule);

    /**
     * The DELETE on a rule path takes no body, because all four path segments fully identify the
     * rule to remove. Success returns 204, and a 404 is documented for a resource that is not
     * found.
     */
    @ApiOperation(value = "删除服务告警阈值规则", httpMethod = "DELETE",
          notes = "删除服务告警阈值规则：该接口用于删除指定集群指定服务指定指标的指定的告警阈值规则。\n权限：集群管理",
          produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/services/{service_name}/metrics/{metric_name}/rules/{rule_name}",
        method = RequestMethod.DELETE)
    public void removeServiceAlarmThresholdRule(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name") String service_name,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "规则名称", required = true)
        @PathVariable("rule_name") String rule_name);

    /**
     * Per the notes, one route both puts a rule into effect and withdraws it, and the
     * APIAlarmThresholdAction body decides which. The trailing /actions segment separates this PUT
     * from the rule-update PUT on the parent path, so the two never collide.
     */
    @ApiOperation(value = "应用服务告警阈值规则", httpMethod = "PUT",
          notes = "应用服务告警阈值规则：该接口用于使指定集群指定服务指定指标的指定的告警阈值规则用于生效或者取消其应用，使其失效。\n权限：集群管理",
          produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/services/{service_name}/metrics/{metric_name}/rules/{rule_name}/actions",
            method = RequestMethod.PUT)
    public void applyServiceAlarmThresholdRule(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务名称", required = true)
        @PathVariable("service_name") String service_name,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "规则名称", required = true)
        @PathVariable("rule_name") String rule_name,
        @ApiParam(value = "告警操作",required = true)
        @RequestBody APIAlarmThresholdAction thresholdAction);

    //////////////////////////////////////Begin the api of Host monitoring/alarms config////////////////////////////////

    @ApiOperation(value = "获取主机上支持转告警的所有监控指标", httpMethod = "GET",
                  notes = "获取主机上支持转告警的所有监控指标：该接口用于获取指定集群的主机上支持告警的所有监控指标。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmMetricClassifications.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/hosts/metrics",method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmMetricClassifications getHostAlarmMetrics(@ApiParam(value = "集群ID", required = true)
                                                             @PathVariable("cluster_id") int clusterId);

    /**
     * The host threshold routes repeat the service ones without the services/{service_name}
     * segment, so host metrics are addressed per cluster only. The metric listing they rely on
     * comes from getHostAlarmMetrics on .../hosts/metrics, declared just above. A PUT on this same
     * path reaches updateHostAlarmMetricConfig.
     */
    @ApiOperation(value = "查询主机告警阈值设置", httpMethod = "GET",
                  notes = "查询主机告警阈值设置：该接口用于查询指定集群指定指标的告警阈值。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmMetricInfo.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/hosts/metrics/{metric_name}",method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmMetricInfo getHostAlarmThresholdConfig(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name);

    @ApiOperation(value = "修改主机监控指标转告警属性", httpMethod = "PUT",
                  notes = "修改主机监控指标转告警属性：该接口用于修改指定集群的主机上指定监控指标转告警阈值属性，包括是否发送告警，修改平滑次数等。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/hosts/metrics/{metric_name}",method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public @ResponseBody
    void updateHostAlarmMetricConfig(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "告警指标")
        @RequestBody APIAlarmMetric metric);

    /**
     * This is the host counterpart of the service default-threshold lookup. It is a read-only GET
     * on the literal default_threshold segment under a host metric, and it returns an
     * APIAlarmDefaultThreshold.
     */
    @ApiOperation(value = "获取主机监控转告警指标默认阈值", httpMethod = "GET",
                  notes = "获取主机监控转告警指标默认阈值。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmDefaultThreshold.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/hosts/metrics/{metric_name}/default_threshold",
        method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmDefaultThreshold getHostAlarmDefaultThreshold(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name);

    /**
     * Per the notes, the APIAlarmMetricRule body carries the rule name, alarm level, threshold
     * type and date, which is why the collection path needs no rule_name. The service variant uses
     * the same body type.
     */
    @ApiOperation(value = "增加主机告警阈值规则", httpMethod = "POST",
                  notes = "增加主机告警阈值规则：该接口用于给指定集群指定指标增加告警阈值规则，包含规则名、告警级别、阈值类型、日期。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/hosts/metrics/{metric_name}/rules",
        method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public @ResponseBody
    void addHostAlarmThresholdRule(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "告警规则")
        @RequestBody APIAlarmMetricRule metricRule);

    /**
     * Here rule_name in the path selects the host rule to replace, and the body supplies its new
     * content. The same path with DELETE reaches removeHostAlarmThresholdRule, and the same path
     * plus /actions reaches applyHostAlarmThresholdRule.
     */
    @ApiOperation(value = "修改主机告警阈值规则", httpMethod = "PUT",
                  notes = "修改主机告警阈值规则：该接口用于修改指定集群指定指标的指定的主机告警阈值规则。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/hosts/metrics/{metric_name}/rules/{rule_name}",
            method = RequestMethod.PUT)
    public void updateHostAlarmThresholdConfig(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "规则名称", required = true)
        @PathVariable("rule_name") String rule_name,
        @ApiParam(value = "告警规则")
        @RequestBody APIAlarmMetricRule metricRule);

    /**
     * The host rule removal takes no body, because cluster, metric and rule name are enough to
     * identify the rule. Success returns 204.
     */
    @ApiOperation(value = "删除主机告警阈值规则", httpMethod = "DELETE",
                  notes = "删除主机告警阈值规则：该接口用于删除指定集群指定指标的指定的主机告警阈值规则。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/hosts/metrics/{metric_name}/rules/{rule_name}",
        method = RequestMethod.DELETE)
    public void removeHostAlarmThresholdRule(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "规则名称", required = true)
        @PathVariable("rule_name") String rule_name);

    /**
     * A single PUT both enables and disables a host rule, and the APIAlarmThresholdAction body,
     * documented as required, decides which. The path adds /actions after the rule name, so it
     * never collides with the rule-update route.
     */
    @ApiOperation(value = "应用主机告警阈值规则", httpMethod = "PUT",
                  notes = "应用主机告警阈值规则：该接口用于使指定集群指定指标的指定的主机告警阈值规则生效或者取消其应用，使其失效。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/threshold/clusters/{cluster_id}/hosts/metrics/{metric_name}/rules/{rule_name}/actions",
            method = RequestMethod.PUT)
    public void applyHostAlarmThresholdRule(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "监控指标名称", required = true)
        @PathVariable("metric_name") String metric_name,
        @ApiParam(value = "规则名称", required = true)
        @PathVariable("rule_name") String rule_name,
        @ApiParam(value = "告警操作",required = true)
        @RequestBody APIAlarmThresholdAction thresholdAction);

    /////////////////////////End of monitoring/alarms config for Services and Hosts///////////////////////////////////

    ////////////////////////////////////Begin the api of Maintenance Mode Management////////////////////////////////

    @ApiOperation(value = "集群维护模式操作", httpMethod = "POST",
                  notes = "集群维护模式操作：该接口用于集群进入或退出维护模式。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/maintenance_mode/clusters/{cluster_id}", method = RequestMethod.POST)
    public void operateClusterMaintenanceMode(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "维护模式状态")
        @RequestBody APIClusterMaintenanceMode cluster);

    /**
     * Service maintenance appends /service to the cluster path used by
     * operateClusterMaintenanceMode above. The services to switch and their target state travel in
     * the APIServicesMaintenanceMode body. Only 400 and 500 errors are documented here.
     */
    @ApiOperation(value = "服务维护模式操作", httpMethod = "POST",
        notes = "服务维护模式操作：该接口用于服务进入或退出维护模式。\n权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/maintenance_mode/clusters/{cluster_id}/service", method = RequestMethod.POST)
    public void operateServiceMaintenanceMode(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "服务维护模式状态")
        @RequestBody APIServicesMaintenanceMode serviceMaintenanceMode);

    /**
     * No cluster segment appears in this route, so the hosts to move into or out of maintenance
     * mode are chosen entirely by the APIHostsMaintenanceMode body.
     */
    @ApiOperation(value = "主机维护模式操作", httpMethod = "POST",
        notes = "主机维护模式操作：该接口用于主机进入或退出维护模式。\n权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/maintenance_mode/hosts", method = RequestMethod.POST)
    public void operateHostMaintenanceMode(
        @ApiParam(value = "主机维护模式")
        @RequestBody APIHostsMaintenanceMode hostsMaintenanceMode);

    /**
     * The OMS operation reuses APIClusterMaintenanceMode as its body, so the same enter-or-exit
     * payload shape that drives the cluster operation also drives OMS. Only the path differs:
     * /maintenance_mode/oms instead of a cluster path.
     */
    @ApiOperation(value = "OMS维护模式操作", httpMethod = "POST",
        notes = "OMS维护模式操作：该接口用于OMS进入或退出维护模式。\n权限：集群管理",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/maintenance_mode/oms", method = RequestMethod.POST)
    public void operateOmsMaintenanceMode(
        @ApiParam(value = "维护模式状态")
        @RequestBody APIClusterMaintenanceMode oms);

    /**
     * This GET shares its path with the POST of operateClusterMaintenanceMode, and Spring routes
     * the two by verb alone. A GET on /api/v2/alarms/maintenance_mode/clusters/1 returns the view
     * for cluster 1, while a POST there changes that cluster's maintenance mode.
     */
    @ApiOperation(value = "查询集群维护模式视图", httpMethod = "GET",
                  notes = "查询集群维护模式视图：该接口用于查询指定集群维护模式视图。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmMetricInfo.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/maintenance_mode/clusters/{cluster_id}", method = RequestMethod.GET)
    public @ResponseBody
    APIMaintenanceModeView getMaintenanceModeView(
        @ApiParam(value = "集群Id", required = true)
        @PathVariable("cluster_id") int clusterId);

    /**
     * updateMaintenanceMode accepts the same APIMaintenanceModeView type that
     * getMaintenanceModeView returns. A client can therefore take the view, keep the host and
     * service entries to release, and post it back to /global to take them all out of maintenance
     * mode in one call, per the notes.
     */
    @ApiOperation(value = "修改维护模式", httpMethod = "POST",
                  notes = "修改维护模式：该接口用于维护模式视图页面批量操作主机、服务退出维护模式。\n权限：集群管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {
        @ApiResponse(code = 204, message = "NO content"),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(value = "/alarms/maintenance_mode/clusters/{cluster_id}/global", method = RequestMethod.POST)
    public void updateMaintenanceMode(
        @ApiParam(value = "集群ID", required = true)
        @PathVariable("cluster_id") int clusterId,
        @ApiParam(value = "退出维护模式列表", required = true)
        @RequestBody APIMaintenanceModeView maintenanceModeView);

    /////////////////////////////////////End of Maintenance Mode Management//////////////////////////////////////////

    @ApiOperation(value = "查询告警统计", httpMethod = "GET",
                  notes = "告警统计查询：该接口支持按条件查询告警并统计。\n权限：集群查看，集群管理，系统管理，租户管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
        // Per the descriptions, stat_num defaults to 20 and time_span to 7 days, so
        // stat_num=5&time_span=30 asks for five counted entries over thirty days.
        // getAlarmsStatistics has no Java parameters, so both values must be read from the request
        // by the implementation.
        @ApiImplicitParam(name="stat_num", value = "统计个数，默认为20", dataType = "Int", paramType = "query"),
        @ApiImplicitParam(name="time_span", value = "时间范围，默认为7天", dataType = "Int", paramType = "query"),
    })
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmsStatistics.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/alarm_stat", method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmsStatistics getAlarmsStatistics();

    /**
     * getAlarmsBarStatistics returns the daily counts of one alarm, as its notes describe. It
     * shares the APIAlarmsStat return type with the per-cluster distribution below, so one model
     * carries both breakdowns and only the route decides which one is filled.
     */
    @ApiOperation(value = "查询top告警时间统计分布", httpMethod = "GET",
                  notes = "查询top告警时间统计分布：查询指定告警在各日期中的数量。\n权限：集群查看，集群管理，系统管理，租户管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
        // The alarm id is documented as optional, and time_span sets how many days are covered, 7
        // by default. Neither value is bound by Spring, because the method declares no parameters.
        @ApiImplicitParam(name="id", required = false, value = "告警ID", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="time_span", value = "时间范围，默认为7天", dataType = "Int", paramType = "query"),
        })
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmsStat.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/alarm_stat_by_time", method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmsStat getAlarmsBarStatistics();
    /**
     * getAlarmsPieStatistics returns how the chosen alarm is spread across clusters. Its route,
     * /alarms/alarm_stat_by_cluster, differs from the time breakdown only in the final path word,
     * and both breakdowns use the same APIAlarmsStat type.
     */
    @ApiOperation(value = "查询top告警集群统计分布", httpMethod = "GET",
                  notes = "查询top告警集群统计分布：查询指定告警在各集群中的分布数量。\n权限：集群查看，集群管理，系统管理，租户管理",
                  produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams({
        // This route takes the same two query values as the time breakdown. For example,
        // id=A1&time_span=14 asks for alarm A1's per-cluster counts over fourteen days, and
        // omitting time_span falls under the documented 7-day default.
        @ApiImplicitParam(name="id", required = false, value = "告警ID", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name="time_span", value = "时间范围，默认为7天", dataType = "Int", paramType = "query"),
        })
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIAlarmsStat.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)
    })
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/alarms/alarm_stat_by_cluster", method = RequestMethod.GET)
    public @ResponseBody
    APIAlarmsStat getAlarmsPieStatistics();
}
