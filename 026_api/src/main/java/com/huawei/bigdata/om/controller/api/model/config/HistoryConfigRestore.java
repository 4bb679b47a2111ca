/*
 * Serializable request listing configuration ids to restore; the list starts empty rather than
 * null.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class HistoryConfigRestore implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Integer> configIds = new ArrayList<>();
}
