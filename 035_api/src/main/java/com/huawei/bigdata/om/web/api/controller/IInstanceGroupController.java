/*
 * Declares the REST contract for managing instance groups under the /api/v2 prefix. It covers
 * listing groups at cluster, service and role scope; creating, renaming and deleting a group; and
 * reading, exporting and importing a group's configuration. An implementing controller supplies
 * the behaviour, while this interface fixes each route, HTTP method, response status and parameter
 * binding, plus the Swagger metadata for error responses. Group-level routes nest cluster_id,
 * service_name, role_name and group_name in that order, so each such call needs all four path
 * values. Import only parses an uploaded file, and the notes require a separate configuration save
 * call afterwards to persist the result.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.APIExportResponse;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationImportResponse;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroup;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroupConfigurations;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceGroups;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceNonuniformConfigs;
import com.huawei.bigdata.om.web.api.model.role.APIRoleInstanceGroups;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.net.HttpURLConnection;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The interface-level mapping joins /api/v2 to every method path below and sets JSON as the
 * default response type. For example, the first listing resolves to
 * /api/v2/clusters/{cluster_id}/instance_groups, and methods that repeat produces only restate the
 * same media type.
 */
@Api(
        value = "实例组",
        tags = "实例组",
        description = "该组接口用于实例组的管理，包括创建、删除、查询，以及查看和修改组的配置。实例组是实例的集合，在实例组上可以对组内的实例统一进行配置。所有的实例都必须位于一个实例组中，系统会为每个角色生成一个默认组。"
)
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface IInstanceGroupController extends IDefaultController {

    /**
     * Returns a JSON array of APIRoleInstanceGroups, matching the List container declared for the
     * 200 response, unlike the by-role endpoint further down, which returns a single object.
     * cluster_id binds to an int, so a non-numeric path segment fails Spring's type conversion and
     * never reaches the implementation.
     */
    @ApiOperation(
            value = "查询指定集群下所有实例组",
            httpMethod = "GET",
            notes = "查询指定集群下所有实例组。返回的实例组信息包括实例组名称，描述信息，实例数量等。\n" +
                    "权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiImplicitParams({
            // The services filter exists only in Swagger metadata, because the method signature
            // has no @RequestParam for it. Spring therefore passes it to no argument of this
            // method, and an implementation that honours it has to read it from the request
            // directly. The documented rule is that an empty value returns groups of all services.
            @ApiImplicitParam(
                    name = "services",
                    value = "服务列表,为空时返回所有服务的实例组",
                    dataType = "String",
                    paramType = "query"
            )
    })
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK", response = APIRoleInstanceGroups.class, responseContainer = "List"),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/instance_groups", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    List<APIRoleInstanceGroups> getInstanceGroups(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId
    );

    /**
     * Service-scoped listing that returns APIInstanceGroups, the same type as the role-scoped call
     * below, so clients can handle both results with one model. service_name is a plain String
     * segment with no pattern in the mapping, so any value reaches the implementation, and the
     * declared 404 is how a missing resource is reported.
     */
    @ApiOperation(
            value = "查询指定服务下所有实例组",
            httpMethod = "GET",
            notes = "查询指定服务下所有实例组。该接口查询指定服务下所有的实例组，返回的信息包括实例组名称，描述信息，实例数量等。\n" +
                    "权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK", response = APIInstanceGroups.class),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/instance_groups", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIInstanceGroups getServiceInstanceGroups(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName
    );

    /**
     * getRoleInstanceGroups is overloaded by arity. This three-argument form serves the role path
     * and returns the flat APIInstanceGroups, while the two-argument form below maps to
     * instance_groups_by_role and returns APIRoleInstanceGroups. Java picks the overload from the
     * parameters and Spring from the distinct URL, so changing either path or either parameter
     * list must keep the two apart.
     */
    @ApiOperation(
            value = "查询指定角色下所有实例组",
            httpMethod = "GET",
            notes = "查询指定角色下所有实例组。该接口查询指定角色下所有的实例组，返回的信息包括实例组名称，描述信息，实例数量等。\n" +
                    "权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK", response = APIInstanceGroups.class),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/instance_groups", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIInstanceGroups getRoleInstanceGroups(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable("role_name")
            final String roleName
    );

    /**
     * Covers the same service scope as getServiceInstanceGroups but returns one
     * APIRoleInstanceGroups object organised by role rather than a list. Only the
     * instance_groups_by_role segment keeps this route from colliding with
     * /services/{service_name}/instance_groups, which has the identical HTTP method and path
     * variables.
     */
    @ApiOperation(
            value = "查询按角色分组的实例组列表",
            httpMethod = "GET",
            notes = "查询按角色分组的实例组列表。该接口查询指定服务下所有的实例组，返回的数据按角色组织。\n" +
                    "权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK", response = APIRoleInstanceGroups.class),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/instance_groups_by_role", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIRoleInstanceGroups getRoleInstanceGroups(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName
    );

    @ApiOperation(
            value = "创建实例组",
            httpMethod = "POST",
            notes = "创建实例组。该接口用于创建一个实例组，创建实例组时，如果指定“配置复制源”为另外一个实例组，则新的实例组默认配置从该组复制。\n" +
                    "权限：集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "NO content"),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/instance_groups", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void addInstanceGroup(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable("role_name")
            final String roleName,
            @ApiParam(value = "实例组创建请求", required = true)
            @RequestBody
                    APIInstanceGroup instanceGroup
    );

    /**
     * The target group is addressed by group_name in the path while the body carries the new
     * attributes. A rename therefore sends the current name in the URL and the new name in the
     * body, and the notes limit changes to name and description. Like the other mutations, it
     * answers 204 with an empty body.
     */
    @ApiOperation(
            value = "修改指定实例组",
            httpMethod = "PUT",
            notes = "修改指定实例组。该接口用于修改实例组的属性，支持修改实例组名称和描述信息。\n" +
                    "权限：集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "NO content"),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/instance_groups/{group_name}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void updateInstanceGroup(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable("role_name")
            final String roleName,
            @ApiParam(value = "实例组名称", required = true)
            @PathVariable("group_name")
            final String groupName,
            @ApiParam(value = "实例组", required = true)
            @RequestBody
                    APIInstanceGroup instanceGroup
    );

    /**
     * Shares its URL with updateInstanceGroup and is told apart only by the DELETE method; it
     * takes no body and returns none. The notes state that removal is refused while the group
     * still contains instances, so its instances have to leave the group before it can be deleted.
     */
    @ApiOperation(
            value = "删除指定实例组",
            httpMethod = "DELETE",
            notes = "删除指定实例组。该接口用于删除指定实例组，如果实例组内还有实例，则不允许删除。\n" +
                    "权限：集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_NO_CONTENT, message = "NO content"),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/instance_groups/{group_name}", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    void removeInstanceGroup(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable("role_name")
            final String roleName,
            @ApiParam(value = "实例组名称", required = true)
            @PathVariable("group_name")
            final String groupName
    );

    /**
     * Reads the group's current configuration as APIInstanceGroupConfigurations. This is the read
     * side of the round trip with the export and import operations below, and the import result is
     * later saved through a separate call.
     */
    @ApiOperation(
            value = "查询指定实例组配置",
            httpMethod = "GET",
            notes = "查询指定实例组配置。该接口用于查询指定实例组配置。\n" +
                    "权限：集群查看，集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiImplicitParams({
            // is_install, documented to default to false, marks a read made while adding an
            // instance or a node. Like the other implicit parameters in this interface, it has no
            // matching method argument, so its binding lies outside this signature.
            @ApiImplicitParam(
                    name = "is_install",
                    value = "是否在添加实例或添加节点过程中，默认为false",
                    dataType = "Boolean",
                    paramType = "query"
            )
    })
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK", response = APIInstanceGroupConfigurations.class),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/instance_groups/{group_name}/configs", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIInstanceGroupConfigurations getInstanceGroupConfigs(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable("role_name")
            final String roleName,
            @ApiParam(value = "实例组名称", required = true)
            @PathVariable("group_name")
            final String groupName
    );

    /**
     * Nonuniform values are those that differ from the directly enclosing level. A change made at
     * a higher level does not overwrite them, so this call is how a client finds the
     * instance-level values that a group-level edit would leave untouched. Here produces is set on
     * the mapping itself, while the operation metadata omits it.
     */
    @ApiOperation(
            value = "查询指定实例组级别配置项的差异化配置值",
            httpMethod = "GET",
            notes = "查询指定实例组级别配置项的差异化配置值。该接口查询指定实例组的差异化配置值。差异化配置即配置值不同于直接上级对象的值，在修改配置值时，不会覆盖下层对象的差异化值，使用该接口查看差异化值。在实例组上查询，可以获得实例上的差异化值。\n" +
                    "权限：集群查看，集群管理"
    )
    @ApiImplicitParams({
            // Four query filters are documented only through Swagger. config_name and config_file
            // narrow the lookup, and offset and limit page the instance-level results, defaulting
            // to 0 and 10. For example, offset 20 with limit 10 asks for the records at positions
            // 20 to 29, the third page of ten.
            @ApiImplicitParam(
                    name = "config_name",
                    value = "配置项名称",
                    dataType = "String",
                    paramType = "query"
            ),
            @ApiImplicitParam(
                    name = "config_file",
                    value = "配置文件名称",
                    dataType = "String",
                    paramType = "query"
            ),
            @ApiImplicitParam(
                    name = "offset",
                    value = "返回实例级别差异化的分页参数：指定返回记录的开始位置，默认为0",
                    dataType = "Int",
                    paramType = "query"
            ),
            @ApiImplicitParam(
                    name = "limit",
                    value = "返回实例级别差异化的分页参数：指定返回记录的数量,默认为10",
                    dataType = "Int",
                    paramType = "query"
            )
    })
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK", response = APIInstanceNonuniformConfigs.class),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/instance_groups/{group_name}/nonuniform_configs", method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIInstanceNonuniformConfigs getNonUniformConfigValues(
            @ApiParam(value = "集群Id", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable("role_name")
            final String roleName,
            @ApiParam(value = "实例组名称", required = true)
            @PathVariable("group_name")
            final String groupName
    );

    /**
     * Export is a POST that returns APIExportResponse with status 200 rather than the file itself.
     * The notes describe a second step in which a download-configuration call fetches the
     * generated XML, so export must run before that download.
     */
    @ApiOperation(
            value = "导出指定实例组配置",
            httpMethod = "POST",
            notes = "导出指定实例组配置。该接口用于将指定实例组的配置导出成xml文件。导出后使用“下载配置”接口将配置文件下载到本地。\n" +
                    "权限：集群查看，集群管理"
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK", response = APIExportResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/instance_groups/{group_name}/configs/export", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIExportResponse exportInstanceGroupConfigs(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable("role_name")
            final String roleName,
            @ApiParam(value = "实例组名称", required = true)
            @PathVariable("group_name")
            final String groupName
    );

    @ApiOperation(
            value = "导入指定实例组配置",
            httpMethod = "POST",
            notes = "导入指定实例组配置。该接口用于将配置xml文件导入，注意，导入并不能替代配置保存，导入过程只是将xml解析为json格式，并进行一些校验。取得导入结果后，仍需要使用配置保存接口保存配置。\n" +
                    "权限：集群管理",
            produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ApiResponses(value = {
            @ApiResponse(code = HttpURLConnection.HTTP_OK, message = "OK", response = APIConfigurationImportResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_BAD_REQUEST, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_NOT_FOUND, message = "Resource not found", response = APIErrorResponse.class),
            @ApiResponse(code = HttpURLConnection.HTTP_INTERNAL_ERROR, message = "Internal server error", response = APIErrorResponse.class)
    })
    @RequestMapping(value = "/clusters/{cluster_id}/services/{service_name}/roles/{role_name}/instance_groups/{group_name}/configs/import", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    APIConfigurationImportResponse importInstanceGroupConfigs(
            @ApiParam(value = "集群ID", required = true)
            @PathVariable("cluster_id")
            final int clusterId,
            @ApiParam(value = "服务名称", required = true)
            @PathVariable("service_name")
            final String serviceName,
            @ApiParam(value = "角色名称", required = true)
            @PathVariable("role_name")
            final String roleName,
            @ApiParam(value = "实例组名称", required = true)
            @PathVariable("group_name")
            final String groupName,
            @ApiParam(value = "实例组配置文件", required = true)
            @RequestParam("file")
            final MultipartFile configFile
    );
}
