package com.huawei.bigdata.om.controller.api.extern.monitor.model.line;

import lombok.Data;

import java.io.Serializable;

@Data
public class LineGraph implements Serializable {
    private static final long serialVersionUID = 1L;

    private String chartId;

    private String metricSenceType;

    private String seriesArray;

    private String title;

    private boolean topInfo;

    private String dataType;

    private String description;

    private String metricWebHelpFile;

    private String unit;
}
