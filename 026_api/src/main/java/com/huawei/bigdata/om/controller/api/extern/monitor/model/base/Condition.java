package com.huawei.bigdata.om.controller.api.extern.monitor.model.base;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One condition that selects the hosts behind a chart point: a host field key and its value.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Condition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;

    private String value;
}
