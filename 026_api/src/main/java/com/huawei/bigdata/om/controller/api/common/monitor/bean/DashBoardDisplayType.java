/*
 * Maps integer display-type codes to constants, each with a description equal to its own name.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

public enum DashBoardDisplayType {
    NONE(-1, "NONE"),
    /**
     * 系统：云监控读，按服务或者角色；OM拼接展示（Host、硬盘）
     *
     */
    SYSTEM(0, "SYSTEM"),

    /**
     * 大数据服务： 从Managerment读，按服务或者角色
     *
     */
    BIGDATA(1, "BIGDATA"),

    /**
     * GaussMPPDB
     *
     */
    GAUSS(2, "GAUSS");

    private int value = -1;
    private String desc = "";

    DashBoardDisplayType(final int value, final String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all constants in turn and returns the one whose code matches; any unmatched value, for
     * example 7, falls back to NONE, as does -1 itself.
     */
    public static DashBoardDisplayType parseToType(int value) {

        for (DashBoardDisplayType apiChartDisplayType : DashBoardDisplayType.values()) {
            if (apiChartDisplayType.value == value) {
                return apiChartDisplayType;
            }
        }
        return DashBoardDisplayType.NONE;
    }
}
