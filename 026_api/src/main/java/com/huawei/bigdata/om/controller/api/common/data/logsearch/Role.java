package com.huawei.bigdata.om.controller.api.common.data.logsearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Data;

/**
 * A role whose logs log search can look in, with its log categories.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Role implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private List<Category> categorys = new ArrayList<>();

    private boolean supportDecom;
}
