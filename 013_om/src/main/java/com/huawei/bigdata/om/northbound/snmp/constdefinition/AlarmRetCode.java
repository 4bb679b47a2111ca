/*
 * Integer return codes 0 to 4 for alarm operations, from SUCCESS and FAILED through ALREADY_CLEAR
 * and NOT_EXSIT.
 */
package com.huawei.bigdata.om.northbound.snmp.constdefinition;

/**
 * 返回码
 */
public class AlarmRetCode
{
    public static final int SUCCESS = 0;

    public static final int FAILED = 1;

    public static final int NOT_SUPPORT_HAND_CLEAR = 2;

    public static final int ALREADY_CLEAR = 3;

    public static final int NOT_EXSIT = 4;
}
