package com.huawei.bigdata.om.controller.api.common.stackcollect;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One role instance of a stack collection task: its name, host address and, when collecting from
 * it failed, the error.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StackInstance implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String hostIp;

    private String errorDescription;
}
