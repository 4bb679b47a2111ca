/*
 * Serializable pair of Depend lists, relyList and beReliedList, both null until set.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class Deployment implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Depend> relyList;

    private List<Depend> beReliedList;
}
