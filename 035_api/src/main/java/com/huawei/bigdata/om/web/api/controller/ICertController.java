/*
 * Declares the certificate part of the REST API under /api/v2 as annotated interface methods with
 * no bodies, so the HTTP contract and its Swagger documentation live here while the behaviour
 * comes from an implementing class. Two POST endpoints each take a multipart part named "file",
 * one to import a CA certificate and one to import a third-party SSO certificate. A third POST
 * restarts the web services, and one GET returns an APICertificate for the certificate type named
 * in the path. The three POSTs answer 204 with no body and the GET answers 200; error codes are
 * documented with APIErrorResponse bodies.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.cert.APICertificate;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(value = "证书", tags = "证书", description = "证书资源。CA证书用于FusionInsight Manager各个模块、FusionInsight集群的组件客户端与服务端"
    + "在通信过程中加密数据，实现安全通信。FusionInsight Manager支持快速导入CA证书，以确保产品安全使用。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface ICertController extends IDefaultController {

    /**
     * Import ca certificate
     *
     * @param file MultipartFile
     */
    @ApiOperation(value = "导入CA证书", httpMethod = "POST", notes = "导入证书：该接口用于为指定集群导入CA证书。\n" + "权限：系统管理")
    @RequestMapping(value = "/certificate/ca/import", method = {RequestMethod.POST}, produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = MSG_NO_CONTENT),
        @ApiResponse(code = 400, message = MSG_BAD_REQUEST, response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = MSG_SERVER_ERROR,
            response = APIErrorResponse.class)})
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void importCaCertificate(
        @ApiParam(value = "证书文件包", required = true) @RequestParam(value = "file") MultipartFile file);

    /**
     * Restart managerWeb service
     */
    @ApiOperation(value = "重启web服务", httpMethod = "POST", notes = "重启web服务。该接口用于重启web服务，包括tomcat,httpd，请慎重使用该接口，"
        + "重启会导致manager功能中断。\n权限：系统管理")
    @ApiImplicitParams(
        @ApiImplicitParam(name = IDefaultController.OPERATION_AUTH_PARAM, value = "操作认证密码，API调用可以不指定",
            dataType = IDefaultController.DATA_TYPE_STRING, paramType = IDefaultController.PARAM_TYPE_HEADER,
            required = true))
    @ApiResponses(value = {@ApiResponse(code = 204, message = MSG_NO_CONTENT),
        @ApiResponse(code = 500, message = MSG_SERVER_ERROR,
            response = APIErrorResponse.class)})
    @RequestMapping(value = "/certificate/restart_web", method = {
        RequestMethod.POST}, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    void restartWeb();

    /**
     * Get certificate information
     *
     * @param certificateType certificateType
     * @return APICertificate
     */
    @ApiOperation(value = "查询证书信息", httpMethod = "GET", notes = "查询证书信息。\n权限：系统管理", produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 200, message = MSG_OK, response = APICertificate.class),
        @ApiResponse(code = 400, message = MSG_BAD_REQUEST, response = APIErrorResponse.class),
        @ApiResponse(code = 404, message = MSG_RESOURCE_NOT_FOUND,
            response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = MSG_SERVER_ERROR,
            response = APIErrorResponse.class)})
    @RequestMapping(value = "/certificate/{certificate_type}", method = {RequestMethod.GET})
    @ResponseStatus(value = HttpStatus.OK)
    @ResponseBody
    APICertificate getCertificate(
        @ApiParam(value = "证书类型", required = true) @PathVariable(value = "certificate_type") String certificateType);

    /**
     * Import SSO certificate
     *
     * @param file MultipartFile
     */
    @ApiOperation(value = "导入第三方SSO证书", httpMethod = "POST", notes = "导入证书：该接口用于为指定集群导入第三方SSO证书。\n" + "权限：系统管理")
    @RequestMapping(value = "/certificate/sso/import", method = {
        RequestMethod.POST}, produces = MediaType.APPLICATION_JSON_VALUE)
    @ApiResponses(value = {@ApiResponse(code = 204, message = MSG_NO_CONTENT),
        @ApiResponse(code = 400, message = MSG_BAD_REQUEST, response = APIErrorResponse.class),
        @ApiResponse(code = 500, message = MSG_SERVER_ERROR,
            response = APIErrorResponse.class)})
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @ResponseBody
    void importSsoCertificate(@ApiParam(value = "证书文件", required = true) @RequestParam(value = "file")
        MultipartFile file);
}
