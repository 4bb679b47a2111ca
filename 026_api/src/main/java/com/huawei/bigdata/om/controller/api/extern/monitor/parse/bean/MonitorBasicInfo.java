/*
 * Carries one metric's basic monitoring configuration as JAXB reads it from a monitor element.
 * This covers its group and instance type, collection and storage periods, the assembly settings,
 * how it is collected, and which service and role it belongs to. metricName binds as an XML
 * attribute and the other twenty properties bind as child elements in propOrder sequence. All
 * values stay plain strings with no check or conversion, and a property whose element is absent
 * stays null. toString renders every field on one line.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import java.util.Locale;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 *  基础配置 实体bean
 *
 */
@XmlType(propOrder = {"metricName", "metricGroup", "metricAttributeType", "metricType", "collectPeriod", 
    "ifAssembled", "ifEnterToDb", "savePeriod", "metricSequence", "assembleMode", "assembleArithmetic",
    "isCltnAssemble", "assembleArithmeticForCltn", "assembleArithmeticForNc", "ifSaveTmpAssemble",
    "metricCollectMethod", "metricValueType", "roleOfMetric", "serviceOfMetric", "makeCalcMetricMethod",
    "ifCollect"})
@XmlRootElement(name = "monitor")
public class MonitorBasicInfo {
    /**
     * 指标名
     */
    private String metricName;
    
    /**
     * 指标实例组
     */
    private String metricGroup;
    
    /**
     * 指标实例类型
     */
    private String metricAttributeType;
    
    /**
     * 指标类型
     */
    private String metricType;
    /**
     * 
     * 采集周期
     */
    private String collectPeriod;
    /**
     * 组装标志
     */
    private String ifAssembled;
    /**
     * 是否存入数据库标志
     */
    private String ifEnterToDb;
    /**
     * 
     * 存储周期
     */
    private String savePeriod;
    /**
     * 
     * 指标数据排列顺序
     */
    private String metricSequence;
    /**
     * 
     * 内置组装算法类型
     */
    private String assembleMode;
    /**
     * 
     * 组装算法名称
     */
    private String assembleArithmetic;
    /**
     * 
     * 集群级别的组装是否走小算子
     */
    private String isCltnAssemble;
    /**
     * 指标在集群的内置存储组装算法
     */
    private String assembleArithmeticForCltn;
    /**
     * 指标在实例组的内置存储组装算法
     */
    private String assembleArithmeticForNc;
    /**
     * 是否保存前台组装
     */
    private String ifSaveTmpAssemble;
    /**
     * 指标采集方式
     */
    private String metricCollectMethod;
    /**
     * 指标值类型
     */
    private String metricValueType;
    /**
     * 指标所属角色
     */
    private String roleOfMetric;
    /**
     * 指标所属服务
     */
    private String serviceOfMetric;
    /**
     * 指标是否支持多种计算方式
     */
    private String makeCalcMetricMethod;
    /**
     * 是否需要采集
     */
    private String ifCollect;
    
    // Each getter/setter pair in this class is a JAXB property. An element property must also
    // appear by name in the propOrder list above. Adding a pair without listing it, or listing a
    // name that has no pair, makes JAXB reject the class when its context is built.
    public String getMetricName() {
        return metricName;
    }
    // Putting the annotation on the setter makes metricName an attribute of the monitor element,
    // as in the alarm and display beans in this package. Its value is matched against that
    // attribute, not a child element.
    @XmlAttribute
    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }
    public String getMetricGroup() {
        return metricGroup;
    }
    public void setMetricGroup(String metricGroup) {
        this.metricGroup = metricGroup;
    }
    public String getMetricAttributeType() {
        return metricAttributeType;
    }
    public void setMetricAttributeType(String metricAttributeType) {
        this.metricAttributeType = metricAttributeType;
    }
    public String getMetricType() {
        return metricType;
    }
    public void setMetricType(String metricType) {
        this.metricType = metricType;
    }
    public String getIfAssembled() {
        return ifAssembled;
    }
    public void setIfAssembled(String ifAssembled) {
        this.ifAssembled = ifAssembled;
    }
    public String getSavePeriod() {
        return savePeriod;
    }
    public void setSavePeriod(String savePeriod) {
        this.savePeriod = savePeriod;
    }
    public String getIfSaveTmpAssemble() {
        return ifSaveTmpAssemble;
    }
    public void setIfSaveTmpAssemble(String ifSaveTmpAssemble) {
        this.ifSaveTmpAssemble = ifSaveTmpAssemble;
    }
    public String getMetricValueType() {
        return metricValueType;
    }
    public void setMetricValueType(String metricValueType) {
        this.metricValueType = metricValueType;
    }
    public String getRoleOfMetric() {
        return roleOfMetric;
    }
    public void setRoleOfMetric(String roleOfMetric) {
        this.roleOfMetric = roleOfMetric;
    }
    public String getServiceOfMetric() {
        return serviceOfMetric;
    }
    public void setServiceOfMetric(String serviceOfMetric) {
        this.serviceOfMetric = serviceOfMetric;
    }
    public String getMakeCalcMetricMethod() {
        return makeCalcMetricMethod;
    }
    public void setMakeCalcMetricMethod(String makeCalcMetricMethod) {
        this.makeCalcMetricMethod = makeCalcMetricMethod;
    }
    public String getAssembleMode() {
        return assembleMode;
    }
    public void setAssembleMode(String assembleMode) {
        this.assembleMode = assembleMode;
    }
    public String getAssembleArithmetic() {
        return assembleArithmetic;
    }
    public void setAssembleArithmetic(String assembleArithmetic) {
        this.assembleArithmetic = assembleArithmetic;
    }
	// The getter is named getIsCltnAssemble, so the bean property, and the element JAXB reads, is
	// isCltnAssemble, which matches the propOrder entry. The value stays a string, not a boolean.
	public String getIsCltnAssemble() {
		return isCltnAssemble;
	}
	public void setIsCltnAssemble(String isCltnAssemble) {
		this.isCltnAssemble = isCltnAssemble;
	} 
	
	public String getAssembleArithmeticForNc() {
		return assembleArithmeticForNc;
	}
	
	public void setAssembleArithmeticForNc(String assembleArithmeticForNc) {
		this.assembleArithmeticForNc = assembleArithmeticForNc;
	}
	
	// Builds one bracketed line with all twenty-one fields, and a null field prints as null. Field
	// order follows the format string, which places collectPeriod before metricType, unlike
	// propOrder.
	@Override
	public String toString() {
		// The string has exactly twenty-one %s slots, matched by position to the arguments below.
		// A new field needs a slot and an argument at the same place, or the labels shift onto the
		// wrong values. Too few arguments throws MissingFormatArgumentException.
		String formatStr = "[metricName=%s, metricGroup=%s, metricAttributeType=%s, "
				+ "collectPeriod=%s, metricType=%s, ifAssembled=%s, ifEnterToDb=%s, savePeriod=%s, "
				+ "metricSequence=%s, assembleMode=%s, assembleArithmetic=%s, isCltnAssemble=%s, "
				+ "assembleArithmeticForCltn=%s, assembleArithmeticForNc=%s, ifSaveTmpAssemble=%s, "
				+ "metricCollectMethod=%s, metricValueType=%s, roleOfMetric=%s, serviceOfMetric=%s, "
				+ "makeCalcMetricMethod=%s, ifCollect=%s]";
		
		// Passing Locale.ENGLISH makes the formatting independent of the JVM default locale.
		return String.format(Locale.ENGLISH,
			formatStr,
			this.metricName,
			this.metricGroup,
			this.metricAttributeType,
			this.collectPeriod,
			this.metricType,
			this.ifAssembled,
			this.ifEnterToDb,
			this.savePeriod,
			this.metricSequence,
			this.assembleMode,
			this.assembleArithmetic,
			this.isCltnAssemble,
			this.assembleArithmeticForCltn,
			this.assembleArithmeticForNc,
			this.ifSaveTmpAssemble,
			this.metricCollectMethod,
			this.metricValueType,
			this.roleOfMetric,
			this.serviceOfMetric,
			this.makeCalcMetricMethod,
			this.ifCollect);
	}
	// collectPeriod and savePeriod hold the raw element text with no unit or numeric range applied
	// here. Any parsing, and handling of blank or invalid values, sits with the callers.
	public String getCollectPeriod() {
		return collectPeriod;
	}
	public void setCollectPeriod(String collectPeriod) {
		this.collectPeriod = collectPeriod;
	}
	// Like the other if-prefixed fields, this is free text rather than a boolean, so true, false,
	// blank or any other value binds without error.
	public String getIfEnterToDb() {
		return ifEnterToDb;
	}
	public void setIfEnterToDb(String ifEnterToDb) {
		this.ifEnterToDb = ifEnterToDb;
	}
	public String getMetricSequence() {
		return metricSequence;
	}
	public void setMetricSequence(String metricSequence) {
		this.metricSequence = metricSequence;
	}
	public String getAssembleArithmeticForCltn() {
		return assembleArithmeticForCltn;
	}
	public void setAssembleArithmeticForCltn(String assembleArithmeticForCltn) {
		this.assembleArithmeticForCltn = assembleArithmeticForCltn;
	}
	public String getMetricCollectMethod() {
		return metricCollectMethod;
	}
	public void setMetricCollectMethod(String metricCollectMethod) {
		this.metricCollectMethod = metricCollectMethod;
	}
	// ifCollect is the last entry in both propOrder and the toString output. When marshalled, it
	// is written as the final child element.
	public String getIfCollect() {
		return ifCollect;
	}
	public void setIfCollect(String ifCollect) {
		this.ifCollect = ifCollect;
	}
}
