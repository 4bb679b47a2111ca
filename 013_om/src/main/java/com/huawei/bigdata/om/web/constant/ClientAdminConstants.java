/*
 * Shared values for building and checking comma-separated client export lines, naming the exported
 * file and the client-info.cfg file, and placing client downloads in a temporary folder under the
 * data home.
 */
package com.huawei.bigdata.om.web.constant;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;

public class ClientAdminConstants {
    /**
     * Expected field counts per line: 8 for a client record and 4 for an IP-list record.
     */
    public static final int CLIENTS_LINE_LENGTH = 8;
    public static final int CLIENT_IPLIST_LINE_LENGTH = 4;

    public static final String INSTALL_PATH_SEPARATOR = " ";
    public static final String PACK_VERSION_SEPARATOR = " ";
    public static final String FIELD_SEPARATOR = ",";

    public static final String EXPORT_FORMAT = ".csv";
    public static final String CLIENTS_PREFIX = "Clients";
    public static final String CLIENT_INFO_CFG_FILENAME = "client-info.cfg";

    public static final String CLIENT_ADDRESS_TITLE = "clientIp";
    public static final String INSTALL_PATH_TITLE = "clientPath";
    public static final String INSTALL_USER_TITLE = "user";
    /**
     * The concatenation yields the header text "password<Need to be filled>", so the column title
     * itself marks the field as one to fill in.
     */
    public static final String PASSWORD_TITLE = "password" + "<Need to be filled>";

    /**
     * Built once at class load from the data home, e.g. "/data" gives
     * "/data/Manager/temp/clientsadmin/" on Unix; the trailing separator lets a file name be
     * appended directly.
     */
    public static final String CLIENTS_DOWNLOAD_FOLDER =
            EnvUtil.getBigdataDataHome() + File.separator + "Manager" + File.separator +
            "temp" + File.separator + "clientsadmin" + File.separator;
}
