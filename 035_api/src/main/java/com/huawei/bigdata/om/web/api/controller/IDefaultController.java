/*
 * Holds the compile-time constants shared by the controller interfaces that extend it. These are
 * the Swagger response messages, the data-type and parameter-location names used in
 * @ApiImplicitParam, the operation_auth header name, and paging defaults of limit 10 and offset 0.
 */
package com.huawei.bigdata.om.web.api.controller;

/**
 * Interface fields are implicitly public static final, so each one can appear inside annotation
 * attributes and be named unqualified by any extending interface, as ICommandController does with
 * DATA_TYPE_INTEGER and PARAM_TYPE_QUERY. Changing a value here changes the generated
 * documentation of every such controller. DATA_TYPE_INTEGER is the text "Int", not a Java type.
 */
public interface IDefaultController {
    /**
     * MSG_SUCCESSFUL_OPERATION
     */
    String MSG_SUCCESSFUL_OPERATION = "Successful operation";

    /**
     * MSG_OK
     */
    String MSG_OK = "OK";

    /**
     * MSG_ACCEPTED
     */
    String MSG_ACCEPTED = "Accepted";

    /**
     * MSG_CREATED
     */
    String MSG_CREATED = "Created";

    /**
     * MSG_NO_CONTENT
     */
    String MSG_NO_CONTENT = "NO content";

    /**
     * MSG_SERVER_ERROR
     */
    String MSG_SERVER_ERROR = "Internal server error";

    /**
     * MSG_RESOURCE_NOT_FOUND
     */
    String MSG_RESOURCE_NOT_FOUND = "Resource not found";

    /**
     * MSG_UNAUTHORIZED
     */
    String MSG_UNAUTHORIZED = "Unauthorized";

    /**
     * MSG_BAD_REQUEST
     */
    String MSG_BAD_REQUEST = "Bad request, Invalid arguments";

    /**
     * MSG_FORBIDDEN
     */
    String MSG_FORBIDDEN = "Forbidden";

    /**
     * query fields
     */
    String QUERY_FIELDS = "fields";

    /**
     * Query description of filter fields
     */
    String QUERY_FILTER_DESCRIPTION = "Filter fields in the response (identifier fields are mandatory)";

    /**
     * DATA_TYPE_STRING
     */
    String DATA_TYPE_STRING = "String";

    /**
     * DATA_TYPE_INTEGER
     */
    String DATA_TYPE_INTEGER = "Int";

    /**
     * DATA_TYPE_LONG
     */
    String DATA_TYPE_LONG = "Long";

    /**
     * DATA_TYPE_DOUBLE
     */
    String DATA_TYPE_DOUBLE = "Double";

    /**
     * DATA_TYPE_BOOLEAN
     */
    String DATA_TYPE_BOOLEAN = "Boolean";

    /**
     * PARAM_TYPE_PATH
     */
    String PARAM_TYPE_PATH = "path";

    /**
     * PARAM_TYPE_QUERY
     */
    String PARAM_TYPE_QUERY = "query";

    /**
     * PARAM_TYPE_BODY
     */
    String PARAM_TYPE_BODY = "body";

    /**
     * PARAM_TYPE_HEADER
     */
    String PARAM_TYPE_HEADER = "header";

    /**
     * Auth
     */
    String OPERATION_AUTH_PARAM = "operation_auth";

    /**
     * DEFAULT_PAGE_LIMIT
     */
    int DEFAULT_PAGE_LIMIT = 10;

    /**
     * DEFAULT_PAGE_OFFSET
     */
    int DEFAULT_PAGE_OFFSET = 0;
}
