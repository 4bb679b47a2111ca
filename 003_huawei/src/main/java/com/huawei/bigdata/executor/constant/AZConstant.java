/*
 * Constants for multi-availability-zone settings: the config key names, the enable flag, the
 * minimum of three zones, the comma separator for zone info and a default priority of "1". ON/OFF
 * values exist both as plain strings and as the AzMode and AzSwitch enums.
 */
package com.huawei.bigdata.executor.constant;

public class AZConstant {
    /** 最少AZ数量 */
    public static final int AZ_MIN_SIZE = 3;

    public static final String AZ_ENABLE_NAME = "MULTI_AZ";

    public static final String AZ_CONFIG_NAME = "az_list";

    public static final String AZ_CONFIG_INFOS = "azInfos";

    public static final String AZ_ENABLE_FLAG = "enable";

    public static final String AZ_ENABLE = "true";

    /** AZinfo分隔符 */
    public static final String AZ_SEPARATOR = ",";

    /** 默认AZ优先级 */
    public static final String DEFAULT_AZ_PRIORITY = "1";

    /**
     * AZMODE_ON and AZSWITCH_ON hold the same text "ON", and both OFF constants hold "OFF", so a
     * string compare cannot tell mode from switch.
     */
    public static final String AZMODE_ON = "ON";

    public static final String AZMODE_OFF = "OFF";

    public static final String AZSWITCH_ON = "ON";

    public static final String AZSWITCH_OFF = "OFF";

    public enum AzMode {
        ON, OFF
    }

    public enum AzSwitch {
        ON, OFF
    }
}
