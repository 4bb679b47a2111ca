/*
 * Identifies one monitoring metric by cluster id, service name and metric name, with an optional
 * role name carried alongside. The constructors chain from the narrowest form, each adding one
 * field, and trim the service and metric names. getKey joins the identifying parts into one
 * string. equals and hashCode compare the same three parts and leave the role name out, so two
 * instances that differ only in role count as equal map keys.
 */
package com.zennorex.extern.pms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MetricInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 集群id
	 */
	private int clusterId;
	/**
	 * 服务名
	 */
	private String serviceName;
	/**
	 * 指标名
	 */
	private String metricName;
	/**
	 * 角色名（可能为空）
	 */
	private String roleName;

	public MetricInfo() {
	}
	 
	/**
	 * metricName must not be null because it is trimmed here. The same holds for serviceName in
	 * the chained constructors.
	 */
	public MetricInfo(String metricName) {
		this.metricName = metricName.trim();
	}
	
	public MetricInfo(String serviceName, String metricName) {
		this(metricName);
		this.serviceName = serviceName.trim();
	}
	
	public MetricInfo(int clusterId, String serviceName, String metricName) {
		this(serviceName, metricName);
		this.clusterId = clusterId;
	}
	public MetricInfo(int clusterId, String serviceName, String metricName,
			String roleName) {
		this(clusterId, serviceName, metricName);
		this.roleName = roleName;
	}
	 

	/**
	 * Builds a '#'-joined key. It skips the cluster id when it is zero or negative, and the
	 * service name when it is null or empty. For example, cluster 3, service "hdfs" and metric
	 * "cpu" give "3#hdfs#cpu", while cluster 0 with no service gives just "cpu".
	 */
	public String getKey() {
		List<String> keys = new ArrayList<>();
		if (clusterId > 0) {
			keys.add(String.valueOf(clusterId));
		}
		if (StringUtils.isNotEmpty(serviceName)) {
			keys.add(serviceName);
		}
		keys.add(metricName);
		return StringUtils.join(keys, "#");
	}
 	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		
		if (object == null) {
			return false;
		}
		if (!(object instanceof MetricInfo)) {
			return false;
		}
		MetricInfo other = (MetricInfo) object;
		return clusterId == other.getClusterId()
				&& StringUtils.equals(serviceName, other.getServiceName())
				&& StringUtils.equals(metricName, other.getMetricName());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((serviceName == null) ? 0 : serviceName.hashCode());
		result = prime * result
				+ ((metricName == null) ? 0 : metricName.hashCode());
		result = prime * result + clusterId;
		return result;
	}

	public int getClusterId() {
		return clusterId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getMetricName() {
		return metricName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setClusterId(int clusterId) {
		this.clusterId = clusterId;
	}

	/**
	 * Unlike the constructors, the setters store names without trimming.
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	@Override
	public String toString() {
		return "MetricInfo(clusterId=" + this.getClusterId() + ", serviceName=" + this.getServiceName() + ", metricName=" + this.getMetricName() + ", roleName=" + this.getRoleName() + ")";
	}
	
}
