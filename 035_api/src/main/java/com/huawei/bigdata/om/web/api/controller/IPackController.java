/*
 * Declares the read-only REST contract for packs, installable products, pack combinations per
 * product, and components with their required configs, config classifications and full configs.
 * Every endpoint is a GET that returns JSON and answers 200 when the method returns normally,
 * because of @ResponseStatus. Error bodies are documented as APIErrorResponse. Spring routes each
 * request to the matching method of whichever bean implements this interface. The Swagger
 * annotations only describe the API: path segments reach the methods through @PathVariable, but
 * the query parameters listed in @ApiImplicitParams are not method arguments.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfigClassifications;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfiguration;
import com.huawei.bigdata.om.web.api.model.config.APIComponentConfigurations;
import com.huawei.bigdata.om.web.api.model.pack.APIComponents;
import com.huawei.bigdata.om.web.api.model.pack.APIPackList;
import com.huawei.bigdata.om.web.api.model.pack.APIPacks;
import com.huawei.bigdata.om.web.api.model.pack.APIProducts;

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

/**
 * The class-level mapping puts /api/v2 in front of every method path and limits responses to
 * application/json. For example, /packs is served at /api/v2/packs, and a request whose Accept
 * header rules out JSON does not match.
 */
@Api(value = "部件", tags = "部件", description = "该组接口提供部件信息的查询。部件定义为组件的集合，可以安装在Manager上。部件安装后，可以在集群创建或服务添加时安装其中的组件。")
@RequestMapping(value = "/api/v2", produces = {MediaType.APPLICATION_JSON_VALUE})
@RestController
public interface IPackController extends IDefaultController {

    // Takes no input. Only 200 and 500 are documented, so callers have no argument that could
    // produce a 400.
    @ApiOperation(value = "获取所有已安装的部件", httpMethod = "GET", notes = "获取所有已安装的部件。该接口查询系统中所有已经安装的部件，包括部件名称、版本，以及依赖的部件。\n权限：系统管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIPacks.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/packs", method = RequestMethod.GET)
    @ResponseBody
    APIPacks getPacks();


    // Takes no arguments. Its documented permissions are wider than those of getPacks, since
    // cluster management is listed alongside system management.
    @ApiOperation(value = "查询可安装的产品", httpMethod = "GET", notes = "查询可安装的产品。\n权限：集群管理，系统管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIProducts.class), @ApiResponse(code = 500,
        message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/products", method = RequestMethod.GET)
    @ResponseBody
    APIProducts getProducts();


    // The {product} path segment is bound to the product argument and is required.
    // reference_cluster_id is documented as an integer query parameter, but it is not in the
    // signature, so Spring does not bind it. For example, GET
    // /api/v2/products/X/pack_combination?reference_cluster_id=1 passes only X to this method.
    @ApiOperation(value = "查询指定产品可选的部件组合", httpMethod = "GET", notes = "查询指定产品可选的部件组合\n权限：集群管理，系统管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "reference_cluster_id", value = "关联集群ID", dataType = "Int",
        paramType = "query")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIPackList.class), @ApiResponse(code = 400,
        message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/products/{product}/pack_combination", method = RequestMethod.GET)
    @ResponseBody
    APIPackList getPackCombination(@ApiParam(value = "产品名称", required = true) @PathVariable("product") String product);


    // By their descriptions, pack_name and component_id take comma-separated lists, for example
    // pack_name=A,B. None of the three query parameters is a method argument, so splitting and
    // checking them, which is where the documented 400 could come from, does not happen through
    // this signature.
    @ApiOperation(value = "获取组件列表", httpMethod = "GET", notes = "获取组件列表。该接口查询指定部件中包括的所有组件，包括组件的名称，版本，描述信息，依赖的组件等。\n权限：集群管理，系统管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "product", value = "产品名称", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "pack_name", value = "部件ID,支持一次查询多个部件,以逗号分隔", dataType = "String", paramType = "query"),
        @ApiImplicitParam(name = "component_id", value = "组件ID，支持多项，多项之间用逗号分隔", dataType = "String", paramType = "query")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIComponents.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/components", method = RequestMethod.GET)
    @ResponseBody
    APIComponents getComponents();


    @ApiOperation(value = "获取组件的必填配置项", httpMethod = "GET", notes = "获取组件的必填配置项。该接口用于查询组件安装时，必须指定的配置项。如果这些配置项没有指定，则无法安装。接口支持按照组件名称查询。\n权限：集群管理，系统管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "component_id", value = "组件ID，不指定该参数时默认获取所有组件的必填配置项, " +
        "以,分隔多个组件名,例如FusionInsight_HD_6.5.0_HDFS,FusionInsight_HD_6.5.0_HBase",
        dataType = "String", paramType = "query", allowMultiple = true),
        @ApiImplicitParam(name = "security_mode", value = "集群模式，安全模式或非安全模式", dataType = "String",
            paramType = "query", allowableValues = "Sec,NoSec")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIComponentConfigurations.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/components/required_configs", method = RequestMethod.GET)
    @ResponseBody
    APIComponentConfigurations getRequiredConfigurations();


    // component_id comes from the path and is required. The 404 response covers a component that
    // cannot be found. By the notes, the classifications group configuration items for web UI
    // display rather than carrying the values themselves.
    @ApiOperation(value = "获取指定组件的所有配置分类", httpMethod = "GET", notes = "获取指定组件的所有配置分类。该接口用于查询组件的配置项分类，分类信息主要用于webUI显示。\n权限：集群管理，系统管理", produces = MediaType
        .APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "security_mode", value = "集群模式，安全模式或非安全模式", dataType = "String",
        paramType = "query", allowableValues = "Sec,NoSec")})
    @ApiResponses(value = {
        @ApiResponse(code = 200, message = "OK", response = APIComponentConfigClassifications.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/components/{component_id}/config_classifications", method = RequestMethod.GET)
    @ResponseBody
    APIComponentConfigClassifications getComponentConfigClassifications(@ApiParam(value = "组件ID", required = true) @PathVariable
        ("component_id") String componentId);


    // Uses the same path variable and security_mode documentation as the classifications endpoint,
    // but returns the component's full configuration with its default values. The two paths differ
    // only in their last segment, configs versus config_classifications.
    @ApiOperation(value = "获取指定组件的所有配置项", httpMethod = "GET", notes = "获取指定组件的所有配置项。该接口用于查询指定组件的所有配置项，在安装组件时，可以查看和修改默认的配置值。\n权限：集群管理，系统管理", produces = MediaType
        .APPLICATION_JSON_VALUE)
    @ApiImplicitParams(value = {@ApiImplicitParam(name = "security_mode", value = "集群模式，安全模式或非安全模式", dataType = "String",
        paramType = "query", allowableValues = "Sec,NoSec")})
    @ApiResponses(value = {@ApiResponse(code = 200, message = "OK", response = APIComponentConfiguration.class),
        @ApiResponse(code = 400, message = "Bad request, Invalid arguments", response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = "Resource not found", response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = "Internal server error", response = APIErrorResponse.class)})
    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value = "/components/{component_id}/configs", method = RequestMethod.GET)
    @ResponseBody
    APIComponentConfiguration getComponentConfigurations(@ApiParam(value = "组件ID", required = true) @PathVariable
        ("component_id") String componentId);

}
