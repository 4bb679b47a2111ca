/*
 * Lists the available PDU processor names, which is only Default, and joins them into one
 * comma-separated string.
 */
package com.huawei.bigdata.om.northbound.snmp.constdefinition;

/**
 * PDU处理器
 */
public enum PduProcessorNameEnum {
    Default;

    public static String getProcessorNames(){
        StringBuilder processors = new StringBuilder("");
        for(PduProcessorNameEnum value : PduProcessorNameEnum.values()){
            processors.append(",").append(value.name());
        }
        return processors.toString().substring(1);
    }
}
