package com.huawei.bigdata.executor.fibean;

import lombok.Data;

/**
 * The file the manager exported.
 */
@Data
public class APIExportResponse {
    private String fileName;
}
