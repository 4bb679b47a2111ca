/*
 * Describes how one metric is collected, stored and aggregated, read from or written to a
 * <monitor> element by JAXB. The element carries metricName as an attribute and the other twenty
 * values as child elements in propOrder order. All values are plain strings, and this class
 * neither parses nor checks them. Any conversion of periods, flags or formulas into real types
 * happens outside this class. toString() prints every property for logging.
 */
package com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Title: 模型信息:监控项信息
 * </p>
 *
 */
@XmlType(propOrder = {"metricName", "metricGroup", "metricAttributeType", 
    "metricType","collectPeriod", "ifAssembled", "ifEnterToDb", "savePeriod", 
    "metricSequence", "assembleMode", "assembleArithmetic", "isCltnAssemble", "assembleArithmeticForCltn", "assembleArithmeticForNc", "ifSaveTmpAssemble",
    "metricCollectMethod", "metricValueType", "roleOfMetric", "serviceOfMetric", 
    "makeCalcMetricMethod", "ifCollect"})
@XmlRootElement(name = "monitor")
public class MonitorBasicInfo
{

    /** 监控项名，元素属性**/
    private String metricName;

    // Filled from the <metricGroup> child element through its setter. Like every field here, it
    // stays null when the element is absent, because JAXB then never calls the setter.
    private String metricGroup;

    // Read from <metricAttributeType>; this class enforces no set of allowed values.
    private String metricAttributeType;
    
    // Read from <metricType>. toString prints it after collectPeriod, although propOrder writes it
    // before.
    private String metricType;
    
    /** 监控采集周期，单位按配置来确定 **/
    private String collectPeriod;

    /** 可以进行二次计算的标识 **/
    private String ifAssembled;

    /** 是否记入数据库：是则进行持久化保存，否则记入内存 **/
    private String ifEnterToDb;

    /** 监控持久化周期 **/
    private String savePeriod;

    /** 在该模型及其子模型中的唯一code **/
    private String metricSequence;
    
    /** assembleMode:can be "metricGroup,nodeip,process" and "metricGroup,nodeip,disk", just the metric for disk should be calculated **/
    private String assembleMode;
    
    /**assembleArithmetic: cal method:"sum" or "avg", just be used in the process, disk,partition monitor **/
    private String assembleArithmetic;
    
    // Flag kept as text from <isCltnAssemble>; any true/false test on it is done by whoever reads
    // the bean.
    private String isCltnAssemble;
    
    // Companion of assembleArithmetic, read from its own child element. The value is not compared
    // against "sum" or "avg" here.
    private String assembleArithmeticForCltn;
    // Handled the same way as assembleArithmeticForCltn, read from <assembleArithmeticForNc>.
    private String assembleArithmeticForNc;
    
    // Flag text from <ifSaveTmpAssemble>. propOrder lists it after the arithmetic fields, so it
    // follows them on output.
    private String ifSaveTmpAssemble;
    
    /**方法：1  公式计算  2  任务计算   3（或不配置）  数据汇聚 **/
    private String metricCollectMethod;
    
    // Kept as text from <metricValueType>; no conversion happens in this class.
    private String metricValueType;
    
    /**master，slave，both**/
    private String roleOfMetric;
    
    // Read from <serviceOfMetric> and stored unchanged, null if the element is missing.
    private String serviceOfMetric;
    
    /*计算方法：A*0.１ + B*0.9
    A：列名（即monitor name）*分配比例
    B：列名（即monitor name）*分配比例
    ....
    其中分配比例：默认为1.
    */
    private String makeCalcMetricMethod;
    
    /** is it collect or calculated**/
    private String ifCollect;

    public String getMetricName()
    {
        return metricName;
    }
    // The annotation on the setter makes metricName an attribute of <monitor>, as in <monitor
    // metricName="x">, instead of a child element.
    @XmlAttribute
    public void setMetricName(String metricName)
    {
        this.metricName = metricName;
    }

    public String getMetricGroup()
    {
        return metricGroup;
    }

    public void setMetricGroup(String metricGroup)
    {
        this.metricGroup = metricGroup;
    }

    public String getMetricAttributeType()
    {
        return metricAttributeType;
    }

    public void setMetricAttributeType(String metricAttributeType)
    {
        this.metricAttributeType = metricAttributeType;
    }
    
    public String getMetricType()
    {
        return metricType;
    }

    public void setMetricType(String metricType)
    {
        this.metricType = metricType;
    }
    
    public String getCollectPeriod()
    {
        return collectPeriod;
    }

    public void setCollectPeriod(String collectPeriod)
    {
        this.collectPeriod = collectPeriod;
    }

    public String getIfAssembled()
    {
        return ifAssembled;
    }

    public void setIfAssembled(String ifAssembled)
    {
        this.ifAssembled = ifAssembled;
    }

    public String getIfEnterToDb()
    {
        return ifEnterToDb;
    }

    public void setIfEnterToDb(String ifEnterToDb)
    {
        this.ifEnterToDb = ifEnterToDb;
    }

    public String getSavePeriod()
    {
        return savePeriod;
    }

    public void setSavePeriod(String savePeriod)
    {
        this.savePeriod = savePeriod;
    }

    public String getMetricSequence()
    {
        return metricSequence;
    }

    public void setMetricSequence(String metricSequence)
    {
        this.metricSequence = metricSequence;
    }
    public String getIfSaveTmpAssemble()
    {
        return ifSaveTmpAssemble;
    }

    public void setIfSaveTmpAssemble(String ifSaveTmpAssemble)
    {
        this.ifSaveTmpAssemble = ifSaveTmpAssemble;
    }
    
    public String getMetricCollectMethod()
    {
        return metricCollectMethod;
    }

    // Stores the method code as text, such as "1", "2" or "3". A missing element leaves it null,
    // which the field comment groups with 3.
    public void setMetricCollectMethod(String metricCollectMethod)
    {
        this.metricCollectMethod = metricCollectMethod;
    }

    public String getMetricValueType()
    {
        return metricValueType;
    }

    public void setMetricValueType(String metricValueType)
    {
        this.metricValueType = metricValueType;
    }

    public String getRoleOfMetric()
    {
        return roleOfMetric;
    }
    public void setRoleOfMetric(String roleOfMetric)
    {
        this.roleOfMetric = roleOfMetric;
    }

    public String getServiceOfMetric()
    {
        return serviceOfMetric;
    }
    public void setServiceOfMetric(String serviceOfMetric)
    {
        this.serviceOfMetric = serviceOfMetric;
    }
    
    public String getMakeCalcMetricMethod()
    {
        return makeCalcMetricMethod;
    }
    // Stores the formula text unchanged; the weighted expression described on the field is neither
    // evaluated nor validated here.
    public void setMakeCalcMetricMethod(String makeCalcMetricMethod)
    {
        this.makeCalcMetricMethod = makeCalcMetricMethod;
    }

    public String getIfCollect()
    {
        return ifCollect;
    }

    public void setIfCollect(String ifCollect)
    {
        this.ifCollect = ifCollect;
    }

    public String getAssembleMode()
    {
        return assembleMode;
    }

    public void setAssembleMode(String assembleMode)
    {
        this.assembleMode = assembleMode;
    }

    public String getAssembleArithmetic()
    {
        return assembleArithmetic;
    }
    
    public void setAssembleArithmetic(String assembleArithmetic)
    {
        this.assembleArithmetic = assembleArithmetic;
    }
    public String getIsCltnAssemble()
    {
        return isCltnAssemble;
    }

    public void setIsCltnAssemble(String isCltnAssemble)
    {
        this.isCltnAssemble = isCltnAssemble;
    }
    public String getAssembleArithmeticForCltn()
    {
        return assembleArithmeticForCltn;
    }

    public void setAssembleArithmeticForCltn(String assembleArithmeticForCltn)
    {
        this.assembleArithmeticForCltn = assembleArithmeticForCltn;
    }

    public String getAssembleArithmeticForNc()
    {
        return assembleArithmeticForNc;
    }

    public void setAssembleArithmeticForNc(String assembleArithmeticForNc)
    {
        this.assembleArithmeticForNc = assembleArithmeticForNc;
    }

    @Override
    public String toString()
    {
        // The placeholders follow a different order from propOrder: collectPeriod comes before
        // metricType. There are 21 %s slots for 21 fields, and null fields print as "null".
        String formatStr = "[metricName=%s, metricGroup=%s, metricAttributeType=%s, collectPeriod=%s, metricType=%s, ifAssembled=%s, ifEnterToDb=%s, savePeriod=%s, metricSequence=%s, "
                        + "assembleMode=%s, assembleArithmetic=%s, isCltnAssemble=%s, assembleArithmeticForCltn=%s, assembleArithmeticForNc=%s, ifSaveTmpAssemble=%s, "
                        + "metricCollectMethod=%s, metricValueType=%s, roleOfMetric=%s, serviceOfMetric=%s, makeCalcMetricMethod=%s, ifCollect=%s]";
        // String.format fills placeholders by position. Adding a field means inserting both a %s
        // in formatStr and an argument at the same position. A missing argument throws
        // MissingFormatArgumentException, while an extra one is silently ignored.
        return String.format(formatStr, 
                        metricName, 
                        metricGroup, 
                        metricAttributeType, 
                        collectPeriod, 
                        metricType, 
                        ifAssembled,
                        ifEnterToDb, 
                        savePeriod, 
                        metricSequence,
                        assembleMode,
                        assembleArithmetic,
                        isCltnAssemble, 
                        assembleArithmeticForCltn,
                        assembleArithmeticForNc,
                        ifSaveTmpAssemble, 
                        metricCollectMethod,
                        metricValueType,
                        roleOfMetric, 
                        serviceOfMetric, 
                        makeCalcMetricMethod, 
                        ifCollect);
        
    }

}
