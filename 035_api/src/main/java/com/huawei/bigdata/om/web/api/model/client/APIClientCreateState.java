/*
 * States an asynchronous client creation passes through, as reported in APIClientCreateProgress.
 */
package com.huawei.bigdata.om.web.api.model.client;

public enum APIClientCreateState
{
    INPROGRESS,
    SUCCESS,
    FAILED
}
