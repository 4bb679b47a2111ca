package com.huawei.bigdata.executor.report.beans.agent;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A chart of the monitoring agent: the series it draws.
 */
@Data
public class Chart {
    private List<Series> seriesArray = new ArrayList<>();
}
