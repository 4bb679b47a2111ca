/*
 * Wraps one chart as an untyped object next to a type string; in this bean, the string is the only
 * hint of the object's class.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.base;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class GraphBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object object;

    private String type;

    public GraphBean(String type, Object object) {
        this.type = type;
        this.object = object;
    }
}
