/*
 * Three deployment layout versions, carrying numbers 1 to 3 through getVersion; DeployViewUtil
 * selects path layouts by these constants.
 */
package com.huawei.bigdata.om.controller.api.common.cluster;

public enum DeployViewVersion
{
    V1(1), 
    V2(2),
    V3(3);

    private int version;  
    
    private DeployViewVersion(int version) 
    { 
        this.version = version;  
    }  

    public int getVersion()
    {
        return version;
    }
    
}
