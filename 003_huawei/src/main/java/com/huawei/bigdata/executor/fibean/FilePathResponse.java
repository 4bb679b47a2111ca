package com.huawei.bigdata.executor.fibean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The path of a file that the manager exported.
 */
@AllArgsConstructor
@Data
@NoArgsConstructor
public class FilePathResponse {
    private String filePath;
}
