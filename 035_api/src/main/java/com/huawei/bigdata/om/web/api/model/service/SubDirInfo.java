/*
 * Plain holder for one subdirectory name, with a hand-written getter, setter and toString and no
 * equals or hashCode override.
 */
package com.huawei.bigdata.om.web.api.model.service;

public class SubDirInfo
{
    // 子目录名称
    private String subDirName;

    public String getSubDirName()
    {
        return subDirName;
    }

    public void setSubDirName(String subDirName)
    {
        this.subDirName = subDirName;
    }

    @Override
    public String toString()
    {
        // For the name logs this yields SubDirInfo{subDirName='logs'}, and a null name prints as
        // 'null'.
        return "SubDirInfo{" +
                "subDirName='" + subDirName + '\'' +
                '}';
    }
}
