/*
 * Holds shared constants: the names of two properties files, plus the filesystem names and type
 * that disk reporting treats as not in use.
 */
package com.huawei.bigdata.om.pm;

import java.util.Arrays;
import java.util.List;

public class Resource
{
    public static final String CMD_FILE = "DeviceCommands.properties";
    
    public static final String METRIC_NAME_FILE = "MetricDevice.properties";
    
    public static final List<String> DF_NON_USE_DISK_INFO = Arrays.asList("devtmpfs", "tmpfs");

    public static final List<String> DF_NON_USE_DISK_TYPE = Arrays.asList("iso9660");
}
