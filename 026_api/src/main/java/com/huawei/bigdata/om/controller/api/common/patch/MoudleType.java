/*
 * Fixed set of package channels, each tied to the file name string used to refer to it, with a
 * reverse lookup from that string back to the constant.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import org.apache.commons.lang3.StringUtils;

/**
 * A description of the package channel.
 * 
 */
public enum MoudleType {

    MOUDLE_OMS("oms"),

    MOUDLE_AGENT("agent"),

    MOUDLE_CLUSTER("components"),
    
    MOUDLE_CLIENT("clients");

    private String fileName;

    private MoudleType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
    
    /**
     * Exact, case-sensitive match on the file name; empty, null or unknown input returns null.
     */
    public static MoudleType valueOfFileName(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return null;
        }
        
        for (MoudleType type : MoudleType.values()) {
            if (type.getFileName().equals(fileName)) {
                return type;
            }
        }
        
        return null;
    }
}
