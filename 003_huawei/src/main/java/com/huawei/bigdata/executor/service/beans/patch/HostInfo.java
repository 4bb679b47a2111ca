package com.huawei.bigdata.executor.service.beans.patch;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A host of a patch task: its name and IP.
 */
@AllArgsConstructor
@Data
@NoArgsConstructor
public class HostInfo {
    private String hostname;

    private String ip;
}
