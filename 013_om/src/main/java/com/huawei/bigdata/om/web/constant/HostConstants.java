/*
 * Host export settings: line field count, row cap, unit divisor, boolean result flags, file
 * formats and the host download folder.
 */
package com.huawei.bigdata.om.web.constant;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;

public class HostConstants {
    public static final int HOSTS_LINE_LENGTH = 25;

    public static final int HOSTS_EXPORT_LIMIT = 60000;

    /**
     * Dividing a megabyte count by this gives gigabytes, e.g. 2048 / 1024 = 2.
     */
    public static final int MB_TO_GB = 1024;

    /**
     * define error code
     */
    public static final boolean RES_CODE_ERROR = false;

    public static final boolean RES_CODE_SUCCESS = true;

    /**
     * export file formats
     */
    public static final String DEFAULT_FORMAT = "csv";

    public static final String EXPORT_FORMAT = "txt";

    /**
     * Read straight from the environment at class load, so it is null when the variable is unset;
     * HOSTS_DOWNLOAD_FOLDER goes through EnvUtil instead.
     */
    public static final String BIGDATA_DATA_HOME = System.getenv("BIGDATA_DATA_HOME");

    public static final String HOSTS_DOWNLOAD_FOLDER =
            EnvUtil.getBigdataDataHome() + File.separator + "Manager" + File.separator +
                    "temp" + File.separator + "hosts" + File.separator;
}
