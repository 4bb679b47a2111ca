/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.bigdata.executor.report.beans.chart;

public class APIChartBar {

}
