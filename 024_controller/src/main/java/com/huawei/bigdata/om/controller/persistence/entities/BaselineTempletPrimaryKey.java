/*
 * Holds the four-column composite identity of a baseline template row, which is the @IdClass of
 * BaselineTempletEntity and the object its getPrimaryKey returns. Equality and hashing cover all
 * four fields with null-safe comparison, so a partly filled key can still be compared and used in
 * hash-based collections.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Embeddable;

/**
 * 复合主键必须实现Serializable
 *
 */
@Embeddable
public class BaselineTempletPrimaryKey implements Serializable {
	private static final long serialVersionUID = 1L;

	private String metricName;
	private String templetName;
	private String serviceName;
	private String source;

	public String getMetricName() {
		return metricName;
	}

	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public String getTempletName() {
		return templetName;
	}

	public void setTempletName(String templeName) {
		this.templetName = templeName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		BaselineTempletPrimaryKey other = (BaselineTempletPrimaryKey) obj;
		// Objects.equals treats two null fields as equal instead of throwing.
		return Objects.equals(metricName, other.metricName) && Objects.equals(templetName, other.templetName)
				&& Objects.equals(serviceName, other.serviceName) && Objects.equals(source, other.source);
	}

	@Override
	public int hashCode() {
		return Objects.hash(metricName, templetName, serviceName, source);
	}

	/**
	 * Prints only the metric and template names, so two keys that differ only in service or source
	 * give the same text.
	 */
	@Override
	public String toString() {
		return new StringBuilder().append("BaselineTempletPrimaryKey [metricName=").append(this.metricName)
				.append(", templetName=").append(this.templetName).append("]").toString();
	}
}
