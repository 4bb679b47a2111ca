package com.huawei.bigdata.om.controller.api.common.data.logsearch;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Data;

/**
 * One kind of log of a role that log search can look in: its name, the log file name pattern and
 * the folder the files lie in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String logFileName;

    private String path;
}
