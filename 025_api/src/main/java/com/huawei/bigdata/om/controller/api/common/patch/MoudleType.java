/*
 * Maps the package area keys oms, agent, components and clients to enum constants, with a reverse
 * lookup by key.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import org.apache.commons.lang.StringUtils;

/**
 * 包检视使用关键字
 * 
 */
public enum MoudleType {
    /** OMS NAME */
    MOUDLE_OMS("oms"),
    /** AGENT NAME */
    MOUDLE_AGENT("agent"),
    /** CLUSTER NAME */
    MOUDLE_CLUSTER("components"),
    /** CLIENT NAME */
    MOUDLE_CLIENT("clients");

    private String fileName;

    private MoudleType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 根据文件类型名称获取相应类型
     * 
     * 
     * @param fileName
     *            fileName
     * @return MoudleType
     */
    public static MoudleType valueOfFileName(String fileName) {
        // Returns null for a null or empty key and for any key without an exact, case-sensitive
        // match, so Agent finds nothing.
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
