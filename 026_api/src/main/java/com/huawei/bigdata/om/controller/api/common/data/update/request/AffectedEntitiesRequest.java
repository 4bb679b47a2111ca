/*
 * Lists service names for an affected-entities request; the list has no default and stays null
 * until set.
 */
package com.huawei.bigdata.om.controller.api.common.data.update.request;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class AffectedEntitiesRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> services;
}
