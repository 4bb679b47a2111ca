/*
 * Two upgrade modes whose toString gives the lowercase text "normal" or "advanced" instead of the
 * constant name.
 */
package com.huawei.bigdata.om.controller.api.model;

public enum UpgradeMode
{
    NORMAL("normal"), ADVANCED("advanced");
    
    private String mode;
    
    UpgradeMode(String mode)
    {
        this.mode = mode;
    }
    
    
    public String toString()
    {
        return mode;
    }
}
