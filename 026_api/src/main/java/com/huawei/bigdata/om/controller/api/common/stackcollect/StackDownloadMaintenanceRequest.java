/*
 * Plain Lombok bean with no XML binding; its map and lists are not initialized, so each stays null
 * until set.
 */
package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class StackDownloadMaintenanceRequest {
    private String serviceName;
    private Map<String, List<String>> roleInstancesMap;
    private List<StackTypeEnum> stackTypes;
    private String stackFileSavePath;
    private String stackFileUploadPath;
}
