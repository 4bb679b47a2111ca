/*
 * Response subclass that adds no fields or methods of its own.
 */
package com.huawei.bigdata.om.web.model.proto;

public class RefreshQueuesResponse extends Response
{

}
