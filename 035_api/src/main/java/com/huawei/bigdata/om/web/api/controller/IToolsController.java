/*
 * Declares helper endpoints under /api/v2/tools that, according to the API description, assist
 * other work without directly reading or changing cluster objects or system settings. Inputs
 * arrive in three ways: a JSON body bound through @RequestBody, a single multipart file part, or
 * nothing at all. Results come back as JSON model objects or as a bare status code. The notes link
 * two of the calls: the uploaded private key is kept only briefly and is meant for downloading the
 * client to a remote host, which is the request model the remote-node check takes.
 */
package com.huawei.bigdata.om.web.api.controller;

import com.huawei.bigdata.om.web.api.model.APIErrorResponse;
import com.huawei.bigdata.om.web.api.model.client.APIDownloadClientToRemote;
import com.huawei.bigdata.om.web.api.model.client.APIUploadPrivateKeyFile;
import com.huawei.bigdata.om.web.api.model.cluster.APIAllClusterNameServices;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationImportResponse;
import com.huawei.bigdata.om.web.api.model.role.APINameServicesInfos;
import com.huawei.bigdata.om.web.api.model.tool.APICharsEncryptRequest;
import com.huawei.bigdata.om.web.api.model.tool.APICharsEncryptResponse;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverRequest;
import com.huawei.bigdata.om.web.api.model.tool.APIHostDiscoverResponse;
import com.huawei.bigdata.om.web.api.model.tool.APISynchroWhiteurlResponse;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The class-level mapping supplies the /api/v2 prefix and the JSON produces value for every
 * method. The tools paths below therefore resolve to /api/v2/tools/....
 */
@Api(value = "工具",
        tags = "工具",
        description = "该组接口提供一些协助功能，不直接对集群对象或系统设置进行读取和修改。")
@RequestMapping(value = "/api/v2", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
public interface IToolsController extends IDefaultController
{
	/**
	 * Scans the network range or IP set given by the expression in the body. Per the notes, it
	 * reports each host found with its basic configuration and CPU, memory and disk data, for use
	 * when creating a cluster or adding hosts. It answers 202 Accepted rather than 200 while still
	 * returning a body, so callers must treat 202 as success.
	 */
	@ApiOperation(value = "发现主机",
	        httpMethod = "POST",
	        notes = "发现主机。用于在集群创建或主机添加时，根据输入的IP表达式，扫描给定的网段或IP地址集合，寻找可供使用的主机。扫描到的主机会给出主机的基本配置和CPU/内存/磁盘等性能数据。" + "\n权限：集群管理",
	        produces = MediaType.APPLICATION_JSON_VALUE)
	@RequestMapping(value = "/tools/discover_hosts", method = RequestMethod.POST)
	@ApiResponses({@ApiResponse(code = HttpServletResponse.SC_ACCEPTED, message = "Accepted",
	        response = APIHostDiscoverResponse.class),
	        @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST, message = "Bad request, Invalid arguments",
	                response = APIErrorResponse.class),
	        @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Internal server error",
	                response = APIErrorResponse.class)})
	@ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody
	APIHostDiscoverResponse discoverHosts(@ApiParam(value = "主机发现请求",
	        required = true) @RequestBody APIHostDiscoverRequest request);

	/**
	 * Encrypts the plaintext sent in the body and returns the ciphertext. Like the discovery call,
	 * it answers 202 Accepted with a response body. The notes require the cluster management
	 * permission, which the Swagger annotations only document.
	 */
	@ApiOperation(value = "明文加密",
	        httpMethod = "POST",
	        notes = "明文加密。用于将用户输入的明文加密，并将加密后的密文返回。" + "\n权限：集群管理",
	        produces = MediaType.APPLICATION_JSON_VALUE)
	@RequestMapping(value = "/tools/encrypt", method = RequestMethod.POST)
	@ApiResponses({@ApiResponse(code = HttpServletResponse.SC_ACCEPTED, message = "Accepted",
	        response = APIHostDiscoverResponse.class),
	        @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST, message = "Bad request, Invalid arguments",
	                response = APIErrorResponse.class),
	        @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message = "Internal server error",
	                response = APIErrorResponse.class)})
	@ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody
	APICharsEncryptResponse charsEncrypt(@ApiParam(value = "明文加密",
	        required = true) @RequestBody APICharsEncryptRequest request);

	/**
	 * Takes no input and returns NameService information for every cluster with status 200. Unlike
	 * most tools here, the notes also admit the cluster-view permission, not only cluster
	 * management.
	 */
	@ApiOperation(value = "查询所有集群的NameService的信息",
	        httpMethod = "GET",
	        notes = "查询所有集群的NameService的信息。" + "\n权限：集群查看，集群管理")
	@ApiResponses({@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK",
	        response = APINameServicesInfos.class), @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST,
	        message = "Bad request, Invalid arguments",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_NOT_FOUND,
	        message = "Resource not found",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	        message = "Internal server error",
	        response = APIErrorResponse.class)})
	@RequestMapping(value = "/tools/nameservices", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	APIAllClusterNameServices getNameService();

	@ApiOperation(value = "上传私钥文件",
	        httpMethod = "POST",
	        notes = "上传私钥文件，默认只保存30分钟，目前应用于下载客户端到远程主机。" + "\n权限：集群管理")
	@ApiResponses({@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK",
	        response = APIConfigurationImportResponse.class), @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST,
	        message = "Bad request, Invalid arguments",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_NOT_FOUND,
	        message = "Resource not found",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	        message = "Internal server error",
	        response = APIErrorResponse.class)})
	@RequestMapping(value = "/tools/upload_private_key", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	APIUploadPrivateKeyFile uploadPrivateKey(@RequestParam(value = "file") MultipartFile file);

	@ApiOperation(value = "检查远端节点是否可用",
	        httpMethod = "POST",
	        notes = "检查远端节点是否可用。" + "\n权限：集群管理")
	@ApiResponses({@ApiResponse(code = HttpServletResponse.SC_NO_CONTENT,
	        message = "NO content"), @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST,
	        message = "Bad request, Invalid arguments",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_NOT_FOUND,
	        message = "Resource not found",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	        message = "Internal server error",
	        response = APIErrorResponse.class)})
	@RequestMapping(value = "/tools/check_remote", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.NO_CONTENT)
	@ResponseBody
	void checkRemote(@ApiParam(value = "远端节点信息",
	        required = true) @RequestBody APIDownloadClientToRemote remoteClient);

	/**
	 * Starts whitelist synchronisation through a POST that takes no body or parameters, and
	 * returns a result object with status 200. Like the NameService query, its notes admit the
	 * cluster-view permission as well as cluster management.
	 */
	@ApiOperation(value = "同步白名单",
	        httpMethod = "POST",
	        notes = "同步白名单。" + "\n权限：集群查看，集群管理",
	        produces = MediaType.APPLICATION_JSON_VALUE)
	@ApiResponses({@ApiResponse(code = HttpServletResponse.SC_OK, message = "OK",
	        response = APINameServicesInfos.class), @ApiResponse(code = HttpServletResponse.SC_BAD_REQUEST,
	        message = "Bad request, Invalid arguments",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_NOT_FOUND,
	        message = "Resource not found",
	        response = APIErrorResponse.class), @ApiResponse(code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	        message = "Internal server error",
	        response = APIErrorResponse.class)})
	@RequestMapping(value = "/tools/synchro_whiteurl", method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody
	APISynchroWhiteurlResponse synchroWhiteUrl();

}
