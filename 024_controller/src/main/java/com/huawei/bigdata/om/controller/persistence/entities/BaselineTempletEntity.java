/*
 * Stores one baseline alarm template row for each combination of metric, template, service and
 * source, with those four @Id columns mirrored in BaselineTempletPrimaryKey. Two constructors
 * build a "default" every-day template, one from a monitoring report alarm and one from a Metric;
 * each fills defaults for missing inputs and stores the threshold as a time-band string. A third
 * constructor creates an instance that holds only the key. The convert methods copy the stored
 * columns into API beans, and getPrimaryKey, equals and hashCode all use the same four key fields.
 * Those fields must be set before comparing, because equals dereferences them directly.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineCreateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.BaselineTemplateBean;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;
import com.zennorex.extern.pms.been.parse.MonitorReportAlarm;

import java.util.Map;
import java.util.Objects;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

@Entity
@Access(AccessType.FIELD)
@Table(name = "tbl_baseline_templet")
@IdClass(BaselineTempletPrimaryKey.class)
public class BaselineTempletEntity extends BaseEntity<BaselineTempletEntity> {

	@Id
	@Column(name = "metricname")
	private String metricName = null;

	@Id
	@Column(name = "templetname")
	private String templetName = null;

	@Id
	@Column(name = "servicename")
	private String serviceName = null;

	@Id
	@Column(name = "source")
	private String source = null;

	@Column(name = "referencedata")
	private String referenceData = null;

	@Column(name = "applydate")
	private String applyDate = null;

	@Column(name = "applydatetype")
	private String applyDateType;

	@Column(name = "isapplied")
	private String applied = null;

	@Column(name = "value")
	private String value = null;

	@Column(name = "alarmlevel")
	private String alarmLevel;

	@Column(name = "comparetype")
	private String compareType;

	@Column(name = "prevalue")
	private String preValue;

	@Column(name = "aftvalue")
	private String aftValue;

	public BaselineTempletEntity() {
		// do nothing
	}

	/**
	 * Requires non-null monitorReportAlarm and alarmDefinitionLevelMap, since both are
	 * dereferenced without checks.
	 */
	public BaselineTempletEntity(final String metricName,
			final MonitorReportAlarm monitorReportAlarm, final String service,
			Map<String, Integer> alarmDefinitionLevelMap, final String source) {
		this.setMetricName(metricName);
		this.setTempletName("default");
		// Whether the template is applied follows the report alarm's enable flag, while the Metric
		// constructor always sets "true".
		this.setApplied(monitorReportAlarm.getAlarmEnable());
		this.setApplyDate("everyday");
		this.setApplyDateType("0");
		this.setServiceName(service);
		this.setSource(source);
		String bslValue = null;
		// An assembled base value takes precedence, and only a null or empty one falls back to the
		// plain base value, where null becomes "0".
		if (StringUtils.isEmpty(monitorReportAlarm.getAssembleAlarmBaseValue())) {
			bslValue = Objects.toString(monitorReportAlarm.getAlarmBaseValue(), "0");
		} else {
			bslValue = monitorReportAlarm.getAssembleAlarmBaseValue();
		}
		// Both time points get the same base value, so the threshold is flat over the whole day;
		// for example, a base value of 80 gives "00:00,80;24:00,80", and a missing value gives
		// "00:00,0;24:00,0".
		this.setValue("00:00,?;24:00,?".replace("?", bslValue));

		// an alarm id missing from the map falls back to the default level
		Integer alarmLevelValue = alarmDefinitionLevelMap
				.get(monitorReportAlarm.getAlarmId());
		String alarmLevelStr = alarmLevelValue == null ? ""
				: String.valueOf(alarmLevelValue);
		// String.valueOf of an Integer is never empty, so "4" is chosen exactly when the map has
		// no entry for the alarm id; a mapped level of 2 yields "2".
		this.setAlarmLevel((StringUtils.isEmpty(alarmLevelStr) ? "4"
				: alarmLevelStr));
		// A null or empty compare mode is stored as "0".
		final String compareTypeStr = (StringUtils.isEmpty(monitorReportAlarm
				.getCompareMode()) ? "0" : monitorReportAlarm.getCompareMode());
		this.setCompareType(compareTypeStr);
		// Pre and after values are fixed at "1" here, which passes through the clamping setters
		// unchanged.
		this.setPreValue("1");
		this.setAftValue("1");
	}

	/**
	 * Stores the metric under its name with "_rt" appended, so a metric "cpu" becomes the key
	 * metric name "cpu_rt".
	 */
	public BaselineTempletEntity(final Metric metric, final String service,
			final String source) {
		this.setMetricName(metric.getName() + "_rt");
		this.setTempletName("default");
		this.setApplied("true");
		this.setApplyDate("everyday");
		this.setApplyDateType("0");
		this.setServiceName(service);
		this.setSource(source);

		// A null or empty baseline becomes "0", giving the flat band "00:00,0;24:00,0".
		String bslValue = (StringUtils.isEmpty(metric.getBaseline()) ? "0"
				: metric.getBaseline());
		this.setValue("00:00,?;24:00,?".replace("?", bslValue));

		this.setAlarmLevel(String.valueOf(metric.getAlarmLevel()));
		final String compareTypeStr = (StringUtils.isEmpty(metric
				.getCompareType()) ? "0" : metric.getCompareType());
		this.setCompareType(compareTypeStr);
		// Both pre and after values come from the metric's upper limit, so it must be an integer
		// string; a negative limit is stored as "0".
		this.setPreValue(metric.getUplimit());
		this.setAftValue(metric.getUplimit());
	}

	/**
	 * Copies only the four key columns and leaves every other column null, which is enough for
	 * equals and hashCode, since they read only the key.
	 */
	public BaselineTempletEntity(BaselineTempletPrimaryKey monKey) {
		metricName = monKey.getMetricName();
		templetName = monKey.getTempletName();
		serviceName = monKey.getServiceName();
		source = monKey.getSource();
	}

	/**
	 * The template bean gets no metric name, reference data, pre value or after value;
	 * convertToBaselineCreateBean carries those.
	 */
	public BaselineTemplateBean convertToBaselineTemplateBean() {
		BaselineTemplateBean bean = new BaselineTemplateBean();
		bean.setTemplateName(this.templetName);
		bean.setServiceName(this.serviceName);
		bean.setSource(this.source);
		bean.setApplyDate(this.applyDate);
		bean.setApply(this.applied);
		bean.setApplyDateType(this.applyDateType);
		bean.setValue(this.value);
		bean.setCompareType(this.compareType);
		bean.setAlarmLevel(this.alarmLevel);

		return bean;

	}

	/**
	 * The entity's metric name is exposed as the bean's metric id.
	 */
	public BaselineCreateBean convertToBaselineCreateBean() {
		BaselineCreateBean response = new BaselineCreateBean();
		response.setTemplateName(this.templetName);
		response.setServiceName(this.serviceName);
		response.setSource(this.source);
		response.setReferenceData(this.referenceData);
		response.setMetricId(this.metricName);
		response.setValue(this.value);
		response.setApplyDate(this.applyDate);
		response.setApplyDateType(this.applyDateType);
		response.setAlarmLevel(this.alarmLevel);
		response.setCompareType(this.compareType);
		response.setPreValue(this.preValue);
		response.setAftValue(this.aftValue);
		return response;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getReferenceData() {
		return referenceData;
	}

	public void setReferenceData(String referenceData) {
		this.referenceData = referenceData;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public String getApplyDateType() {
		return applyDateType;
	}

	public void setApplyDate(final String applyDate) {
		this.applyDate = applyDate;
	}

	public void setApplyDateType(String applyDateType) {
		this.applyDateType = applyDateType;
	}

	public String getApplied() {
		return this.applied;
	}

	public void setApplied(final String applied) {
		this.applied = applied;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public String getAlarmLevel() {
		return this.alarmLevel;
	}

	public void setAlarmLevel(final String alarmLevel) {
		this.alarmLevel = alarmLevel;
	}

	public String getCompareType() {
		return this.compareType;
	}

	public void setCompareType(final String compareType) {
		this.compareType = compareType;
	}

	public String getPreValue() {
		return this.preValue;
	}

	/**
	 * Integer.parseInt makes null or non-numeric input throw NumberFormatException. Negative
	 * numbers are clamped to "0" (for example, "-3" becomes "0"), while other values keep their
	 * original text, so "05" stays "05".
	 */
	public void setPreValue(String pValue) {
		if (Integer.parseInt(pValue) < 0) {
			pValue = "0";
		}
		this.preValue = pValue;
	}

	public String getAftValue() {
		return this.aftValue;
	}

	/**
	 * Follows the same rule as setPreValue: parse failures throw, and negative numbers become "0".
	 */
	public void setAftValue(String aValue) {
		if (Integer.parseInt(aValue) < 0) {
			aValue = "0";
		}
		this.aftValue = aValue;
	}

	@Override
	public Class<BaselineTempletEntity> getType() {
		return BaselineTempletEntity.class;
	}

	/**
	 * Builds a new key object on each call, so changing the returned key does not alter this
	 * entity.
	 */
	@Override
	@AttributeOverrides({
			@AttributeOverride(name = "metricName", column = @Column(name = "metricName")),
			@AttributeOverride(name = "templeName", column = @Column(name = "templeName")),
			@AttributeOverride(name = "serviceName", column = @Column(name = "serviceName")),
			@AttributeOverride(name = "source", column = @Column(name = "source")) })
	public Object getPrimaryKey() {
		BaselineTempletPrimaryKey primarykey = new BaselineTempletPrimaryKey();
		primarykey.setMetricName(this.metricName);
		primarykey.setTempletName(this.templetName);
		primarykey.setServiceName(this.serviceName);
		primarykey.setSource(this.source);
		return primarykey;
	}

	@Override
	public String toString() {
		return new StringBuilder(256)
				.append("BaselineTempletEntity [metricName=")
				.append(this.metricName).append(", templetName=")
				.append(this.templetName).append(", serviceName=")
				.append(this.serviceName).append(", source=")
				.append(this.source).append(", referenceData=")
				.append(this.referenceData).append(", applyDate=")
				.append(this.applyDate).append(", applyDateType=")
				.append(this.applyDateType).append(", applied=")
				.append(this.applied).append(", value=").append(this.value)
				.append(", alarmLevel=").append(this.alarmLevel)
				.append(", compareType=").append(this.compareType)
				.append(", preValue=").append(this.preValue)
				.append(", aftValue=").append(this.aftValue).append("]")
				.toString();
	}

	/**
	 * Equality uses only the four key columns, matching hashCode, so two rows that differ only in
	 * threshold, level or dates are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && getClass() == obj.getClass()) {
			final BaselineTempletEntity that = (BaselineTempletEntity) obj;
			return this.metricName.equals(that.metricName)
					&& this.templetName.equals(that.templetName)
					&& this.serviceName.equals(that.serviceName)
					&& this.source.equals(that.source);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(metricName, templetName, serviceName, source);
	}

	public String getMetricName() {
		return metricName;
	}

	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public String getTempletName() {
		return templetName;
	}

	public void setTempletName(String templetName) {
		this.templetName = templetName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

}
