/*
 * Wraps a list of InvalidConfigDef entries; the list has no default and stays null until set.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class InvalidConfigDefs implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<InvalidConfigDef> defList;
}
