/*
 * Marks pie slice data, adding no members beyond DataBean's own.
 */
package com.huawei.bigdata.executor.report.beans.chart.pie;

import com.huawei.bigdata.executor.report.beans.chart.base.DataBean;

public class PieBean extends DataBean {

}
