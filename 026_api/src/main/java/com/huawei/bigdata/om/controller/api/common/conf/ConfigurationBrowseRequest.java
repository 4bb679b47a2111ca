package com.huawei.bigdata.om.controller.api.common.conf;

import lombok.Data;

/**
 * Asks a node agent for the text of one configuration file: the folder and the file name.
 */
@Data
public class ConfigurationBrowseRequest {
    private String fileDir;

    private String fileName;
}
