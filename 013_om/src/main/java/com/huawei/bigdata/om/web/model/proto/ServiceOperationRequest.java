/*
 * Request fields sent along with starting or stopping a service: the operator's password, an
 * onlySelf flag and a list of service names. Each field is null or false until its setter is
 * called.
 */
package com.huawei.bigdata.om.web.model.proto;

import java.util.ArrayList;

/**
 * 功能描述
 * 每个服务在启动或停止时需要包含的对应的操作人的用户名密码请求内容
 * <p>
 */
public class ServiceOperationRequest
{
    /**
     * The explicit null matches the default for a field, so it changes nothing.
     */
    private String userPassword= null;

    private boolean onlySelf;

    /**
     * Typed as ArrayList rather than List, so the setter accepts only ArrayList instances.
     */
    private ArrayList<String> dependsByServiceList;

    public ArrayList<String> getDependsByServiceList()
    {
        return dependsByServiceList;
    }

    public void setDependsByServiceList(ArrayList<String> dependsByServiceList)
    {
        this.dependsByServiceList = dependsByServiceList;
    }


    public boolean getOnlySelf()
    {
        return onlySelf;
    }

    public String getUserPassword()
    {
        return userPassword;
    }

    public void setUserPassword(String userPassword)
    {
        this.userPassword = userPassword;
    }

    public void setOnlySelf(boolean onlySelf)
    {
        this.onlySelf = onlySelf;
    }

}
