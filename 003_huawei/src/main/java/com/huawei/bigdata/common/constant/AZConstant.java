/*
 * Collects the names, keys and default values used for availability-zone settings: property keys,
 * the enable flag and its value, a list separator, a default priority, and two on/off enums with
 * matching string constants.
 */
package com.huawei.bigdata.common.constant;

public class AZConstant {
    public final static int AZ_MIN_SIZE = 3;

    public final static String AZ_ENABLE_NAME = "MULTI_AZ";

    //key of az infos in properties
    public final static String AZ_CONFIG_NAME = "az_list";
    public final static String AZ_CONFIG_INFOS = "azInfos";
    public final static String AZ_ENABLE_FLAG = "enable";
    public final static String AZ_ENABLE = "true";

    public final static String AZ_SEPARATOR = ",";

    public final static String DEFAULT_AZ_PRIORITY = "1";

    public enum AzMode {
        ON,
        OFF
    }

    public enum AzSwitch {
        ON,
        OFF
    }

    /**
     * These strings equal the enum constant names above, so AzMode.valueOf(AZMODE_ON) yields
     * AzMode.ON and AzSwitch.valueOf(AZSWITCH_OFF) yields AzSwitch.OFF.
     */
    public final static String AZMODE_ON = "ON";

    public final static String AZMODE_OFF = "OFF";

    public final static String AZSWITCH_ON = "ON";

    public final static String AZSWITCH_OFF = "OFF";
}
