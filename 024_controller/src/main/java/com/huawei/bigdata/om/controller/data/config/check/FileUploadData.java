package com.huawei.bigdata.om.controller.data.config.check;

/**
 * The check rule (vConf, JSON) of a configuration value that names an uploaded file; it has no parameters.
 */
public class FileUploadData extends CheckData {

}
