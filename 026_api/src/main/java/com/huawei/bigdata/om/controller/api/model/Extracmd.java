/*
 * Serializable record of an Extracmd entry: name, title, model and a confirmation message, all
 * strings.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class Extracmd implements Serializable {
    private static final long serialVersionUID = 1L;

    private String confirmMsg;

    private String model;

    private String name;

    private String title;
}
