/*
 * Marks a pie-chart data point; it adds nothing to DataBean.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.model.pie;

import com.huawei.bigdata.om.controller.api.extern.monitor.model.base.DataBean;

public class PieBean extends DataBean {

}
