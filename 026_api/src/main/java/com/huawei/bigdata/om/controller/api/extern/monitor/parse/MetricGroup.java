package com.huawei.bigdata.om.controller.api.extern.monitor.parse;

import java.util.List;

/**
 * Plain holder pairing a chart ID with its series IDs. The list is stored as given, not copied.
 */
public class MetricGroup {

	String chartID;

	List<String> seriesID;

	/**
	 * @return chartID
	 */
	public String getChartID() {
		return chartID;
	}

	/**
	 * @param chartID
	 *            the chartID to set
	 */
	public void setChartID(String chartID) {
		this.chartID = chartID;
	}

	/**
	 * @return seriesID
	 */
	public List<String> getSeriesID() {
		return seriesID;
	}

	/**
	 * @param seriesID
	 *            the seriesID to set
	 */
	public void setSeriesID(List<String> seriesID) {
		this.seriesID = seriesID;
	}

}
