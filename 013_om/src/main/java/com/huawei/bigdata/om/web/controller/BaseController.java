/*
 * Common base for the web controllers: it holds an injected Client that subclasses use through the
 * protected field, for license checks and route setup, plus shared string constants.
 */
package com.huawei.bigdata.om.web.controller;

import com.huawei.bigdata.om.client.Client;

import org.springframework.beans.factory.annotation.Autowired;

public class BaseController
{
    public static final String UNDERLINE = "_";

    /**
     * 字符串 'monitor' 匹配
     */
    public static final String MONITOR_MARK = "monitor";

    /**
     * 字符串 'healthcheck' 匹配
     */
    public static final String HEALTH_CHECK_MARK = "healthcheck";

    public static final String TIME_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    
    /**
     * Controller Client
     */
    @Autowired
    protected Client controllerClient;

    public Client getControllerClient()
    {
        return controllerClient;
    }

    public void setControllerClient(Client controllerClient)
    {
        this.controllerClient = controllerClient;
    }
}
