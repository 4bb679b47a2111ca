package com.huawei.bigdata.executor.service.confrequest;

import lombok.Data;

/**
 * One configuration item to update: its file, name, value and value type.
 */
@Data
public class ConfigurationAtom {
    private String fileName;

    private String name;

    private String value;

    private String valueType;
}
