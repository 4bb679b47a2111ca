package com.huawei.bigdata.om.agent.download;

import com.huawei.bigdata.om.agent.common.FileExtends;
import com.huawei.bigdata.om.controller.api.common.Value;

import java.util.Map;

/**
 * Contract for protocol-specific downloaders: place fileName into downloadLocation using
 * connection details taken from actionArgs and return the resulting local file.
 */
public interface PackageDownloadHandler {
  FileExtends download(String fileName, String downloadLocation, Map<String, Value> actionArgs) throws Exception;
}
