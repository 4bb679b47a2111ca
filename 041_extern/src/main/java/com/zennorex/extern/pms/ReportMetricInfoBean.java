/*
 * Holds an aggregated report for one metric on one node: the maximum, minimum and final values as
 * strings, each with a BigDecimal time, plus a numeric calculated value, a count and a cluster id.
 * Strings default to empty and times and numbers to zero, so unset fields print without nulls.
 * setAllValue seeds every value and time from a single sample.
 */
package com.zennorex.extern.pms;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReportMetricInfoBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String node="";
    private String metric="";
	private String maxValue="";
    private BigDecimal maxValueTime=BigDecimal.ZERO;

	private	String minValue="";
	private BigDecimal minValueTime=BigDecimal.ZERO;

	private String finalValue="";
	private int clusterId=0;

	/**
	 * There are two setCount overloads. An int argument picks this one, while a null Integer
	 * passed to the other overload fails on unboxing.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getFinalValue() {
		return finalValue;
	}

	public void setFinalValue(String finalValue) {
		this.finalValue = finalValue;
	}

	public BigDecimal getFinalTime() {
		return finalTime;
	}

	public void setFinalTime(BigDecimal finalTime) {
		this.finalTime = finalTime;
	}

	private BigDecimal finalTime=BigDecimal.ZERO;
    private double calValue=0.0;
	private  int count=0;


	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public BigDecimal getMaxValueTime() {
        return maxValueTime;
    }

    public void setMaxValueTime(BigDecimal maxValueTime) {
        this.maxValueTime = maxValueTime;
    }

    public BigDecimal getMinValueTime() {
        return minValueTime;
    }
    
    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public void setMinValueTime(BigDecimal minValueTime) {
        this.minValueTime = minValueTime;
    }

    public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public double getCalValue() {
		return calValue;
	}

	public void setCalValue(double calValue) {
		this.calValue = calValue;
	}

	public String getMetric() {
		return metric;
	}

	public void setMetric(String metric) {
		this.metric = metric;
	}

	/**
	 * Parses value with Double.valueOf, so null or non-numeric text throws after metric is set but
	 * before any other field changes. For example, setAllValue("cpu", "42.5", t) sets calValue to
	 * 42.5, sets min, max and final to "42.5", and sets all three times to t. Node, clusterId and
	 * count keep their previous values.
	 */
	public void setAllValue(String metric,String value,BigDecimal time){
		this.metric=metric;
		this.calValue=Double.valueOf(value);
		this.minValue=value;
		this.maxValue=value;
		this.finalValue=value;
		this.maxValueTime=time;
		this.minValueTime=time;
		this.finalTime=time;
	}

	@Override
	public String toString() {
		return "HostMetricInfoBean{" +
				"node='" + node + '\'' +
				", metric='" + metric + '\'' +
				", maxValue='" + maxValue + '\'' +
				", maxValueTime=" + maxValueTime +
				", minValue='" + minValue + '\'' +
				", minValueTime=" + minValueTime +
				", finalValue='" + finalValue + '\'' +
				", finalTime=" + finalTime +
				", calValue=" + calValue +
				", clusterId=" + clusterId +
				", count=" + count +
				'}';
	}

	public int getClusterId() {
		return clusterId;
	}

	public void setClusterId(int clusterId) {
		this.clusterId = clusterId;
	}
}
