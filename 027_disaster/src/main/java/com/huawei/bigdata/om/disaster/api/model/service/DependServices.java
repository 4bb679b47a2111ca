/*
 * Wraps a list of DependService entries that starts empty rather than null.
 */
package com.huawei.bigdata.om.disaster.api.model.service;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * The class of depend service.
 *
 */
@Data
public class DependServices {
    private List<DependService> dependServiceList = new ArrayList<>();
}
