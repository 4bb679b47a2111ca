/*
 * Describes one stream-processing task and writes lists of tasks out as an XML rule document. An
 * instance is filled from parsed input or reset to fixed values by updateCepData, and is checked
 * with isInvalidCepData. The static clone helpers then derive variants from it: a real-time copy
 * with _rt names and a 60 second interval, and an original copy with a 300 second interval.
 * cloneToPeriodData merges selected non-empty values into an existing copy. generateTaskXml writes
 * one Task element per instance, in list order, under a single rtaRuleConfigBean list element.
 */
package com.huawei.bigdata.om.controller.pm.parsexlsx.bean;

import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.util.List;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CepConfigData implements Cloneable {
    private static final Logger LOG = LoggerFactory.getLogger(CepConfigData.class);
    /**
     * Interval in seconds that cloneToRealTimeData gives to every copy it makes.
     */
    private static final int SPACE_SCOPE_MIN_PERIOD = 60;

    private static final String STREAMNAME = "streamName";

    private static final String PRIMAKEY = "primaKey";
    private static final String KEY1 = "key1";
    private static final String KEY2 = "key2";

    private static final String INTERVAL = "interval";
    private static final String FILTERFIELDS = "filterFields";
    private static final String FIELDSBEANS = "fieldsBeans";
    private static final String FIELD = "field";

    private static final String GROUPFIELDS = "groupFields";
    private static final String STATOBJECT = "statObject";

    private static final String INPUTMETRICNAME = "inputMetricName";
    private static final String INPUTMETRICTYPE = "inputMetricType";
    private static final String OUTPUTMETRICNAME = "outputMetricName";

    private static final String ARITHMETIC = "arithmetic";
    private static final String NAME = "name";
    private static final String VALUE = "value";

    private static final String COMPARE = "compare";
    private static final String OUTPUTFIELDS = "outputFields";
    private static final String ISOUTPUT = "isOutput";
    private static final String TASK = "Task";
    private static final String CLASSNAME = "class";
    private static final String LISTNAME = "list";
    private static final String RTARULE = "RtaRule";
    private static final String RTARULEBEAN = "rtaRuleConfigBean";

    /**
     * Fixed task values that updateCepData writes back into an instance; some of them also serve
     * as field initialisers, so a new object already holds them.
     */
    private static final String TASK_PRIMAKEY_KEY1 = "nc";
    private static final String TASK_PRIMAKEY_KEY2 = "keyName";
    private static final String TASK_GROUPFIELDS_FIELD = "nc";
    private static final String TASK_INPUTMETRICNAME = "cep_inside_data";
    private static final String TASK_INPUTMETRICTYPE = "int";
    private static final String TASK_OUTPUTMETRICNAME = "cep_inside_data";
    private static final String TASK_ARITHMETIC_NAME = "SUM";
    private static final String TASK_ARITHMETIC_VALUE = "10";
    private static final String TASK_OUTPUTFIELDS_FIELD_NAME = "node";
    private static final String TASK_OUTPUTFIELDS_FIELD_VALUE = "nc";
    private static final String TASK_OUTPUTFIELDS_FIELD_COMPARE = "eq";
    private static final String TASK_ISOUTPUT = "false";
    private static final int SECONDS_PERMINUTE = 60;
    /**
     * 数据处理流名称
     */
    private String streamName ="nodeConvergent" ;

    /**
     * PrimaKey的key1
     */
    private String primaKeyKey1 = TASK_PRIMAKEY_KEY1;

    /**
     * PrimaKey的key2
     */
    private String primaKeyKey2 = TASK_PRIMAKEY_KEY2;

    /**
     * 数据统计的间隔时间
     */
    private String interval;

    /**
     * 指标的分组名称
     */
    private String groupFields;

    /**
     * 处理的对象名称
     */
    private String statObject="";

    /**
     * 输入的指标名称
     */
    private String inputMetricName;

    /**
     * 输入的指标类型
     */
    private String inputMetricType;

    /**
     * 个案处理后的指标名称
     */
    private String outputMetricName;

    /**
     * 个案处理的算法
     */
    private String arithmeticName;

    /**
     * 个案处理的算法参数值
     */
    private String arithmeticValue = TASK_ARITHMETIC_VALUE;

    /**
     * 指标是否输出
     */
    private String isOutput;

    /**
     * 数据处理中的XML文件中的filterFields中的Field字段
     */
    private String field = "";

    /**
     * 数据处理中的XML文件中的outputFields中的Field字段的Name
     */
    private String outputFieldName = TASK_OUTPUTFIELDS_FIELD_NAME;

    /**
     * 数据处理中的XML文件中的outputFields中的Field字段的Value
     */
    private String outputFieldValue;

    /**
     * 数据处理中的XML文件中的outputFields中的Field字段的Compare
     */
    private String outputFieldCompare = TASK_OUTPUTFIELDS_FIELD_COMPARE;

    /**
     * isInvalidCepData requires this value, but generateTaskXml does not write it into the XML.
     */
    private String fileType;


    public String getStreamName() {
        return streamName;
    }


    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }


    public String getPrimaKeyKey1() {
        return primaKeyKey1;
    }


    public void setPrimaKeyKey1(String primaKeyKey1) {
        this.primaKeyKey1 = primaKeyKey1;
    }


    public String getPrimaKeyKey2() {
        return primaKeyKey2;
    }


    public void setPrimaKeyKey2(String primaKeyKey2) {
        this.primaKeyKey2 = primaKeyKey2;
    }


    public String getInterval() {
        return interval;
    }


    public void setInterval(String interval) {
        this.interval = interval;
    }


    public String getGroupFields() {
        return groupFields;
    }


    public void setGroupFields(String groupFields) {
        this.groupFields = groupFields;
    }


    public String getStatObject() {
        return statObject;
    }


    public void setStatObject(String statObject) {
        this.statObject = statObject;
    }


    public String getInputMetricName() {
        return inputMetricName;
    }


    public void setInputMetricName(String inputMetricName) {
        this.inputMetricName = inputMetricName;
    }


    public String getInputMetricType() {
        return inputMetricType;
    }


    public void setInputMetricType(String inputMetricType) {
        this.inputMetricType = inputMetricType;
    }


    public String getOutputMetricName() {
        return outputMetricName;
    }


    public void setOutputMetricName(String outputMetricName) {
        this.outputMetricName = outputMetricName;
    }


    public String getArithmeticName() {
        return arithmeticName;
    }


    public void setArithmeticName(String arithmeticName) {
        this.arithmeticName = arithmeticName;
    }


    public String getArithmeticValue() {
        return arithmeticValue;
    }


    public void setArithmeticValue(String arithmeticValue) {
        this.arithmeticValue = arithmeticValue;
    }


    public String getIsOutput() {
        return isOutput;
    }


    public void setIsOutput(String isOutput) {
        this.isOutput = isOutput;
    }


    public String getField() {
        return field;
    }


    public void setField(String field) {
        this.field = field;
    }


    public String getOutputFieldName() {
        return outputFieldName;
    }


    public void setOutputFieldName(String outputFieldName) {
        this.outputFieldName = outputFieldName;
    }


    public String getOutputFieldValue() {
        return outputFieldValue;
    }


    public void setOutputFieldValue(String outputFieldValue) {
        this.outputFieldValue = outputFieldValue;
    }


    public String getOutputFieldCompare() {
        return outputFieldCompare;
    }


    public void setOutputFieldCompare(String outputFieldCompare) {
        this.outputFieldCompare = outputFieldCompare;
    }


    public String getFileType() {
        return fileType;
    }


    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


    @Override
    public String toString() {
        return "CepDataBean [streamName=" + streamName + ", primaKeyKey1="
                + primaKeyKey1 + ", primaKeyKey2=" + primaKeyKey2 + ", interval=" + interval
                + ", groupFields=" + groupFields + ", statObject=" + statObject
                + ", inputMetricName=" + inputMetricName + ", inputMetricType="
                + inputMetricType + ", outputMetricName=" + outputMetricName
                + ", arithmetic_name=" + arithmeticName + ", arithmetic_value="
                + arithmeticValue + ", isOutput=" + isOutput + ", field=" + field
                + ", outputField_name=" + outputFieldName + ", outputField_value=" + outputFieldValue
                + ", outputField_compare=" + outputFieldCompare + ", fileType=" + fileType + "]";
    }

    @Override
    public Object clone() {
        // super.clone makes a shallow copy, and every field is a String, so later setter calls on
        // the copy leave the source object unchanged.
        CepConfigData cepData = null;
        try {
            cepData = (CepConfigData) super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, this only logs a warning and returns null to the caller.
            LOG.warn("Failed to clone parse cepdata, {}.", e);
        }
        return cepData;
    }

    /**
     * 检验实体类所有参数
     *
     * @return 有效上传文件，返回false，无效上传文件，返回true
     */
    public boolean isInvalidCepData()
    {

        // Seven values are required here; streamName, inputMetricType, outputMetricName and the
        // output field name and compare are not part of this check.
        if (ValidateUtil.isEmpty(new String[]{interval,groupFields,inputMetricName,
                arithmeticName,isOutput,outputFieldValue,fileType})) {
            return true;
        }

        try
        {
            // Only checks that interval parses as a Java int: 300 passes, while 5m and 3000000000
            // fail; zero or negative values such as -1 still pass.
            Integer.valueOf(interval);
        }
        catch (NumberFormatException e)
        {
            return true;
        }

        // isOutput must read true or false in any letter case, so TRUE passes and yes fails.
        if (!isOutput.equalsIgnoreCase("true") && !isOutput.equalsIgnoreCase("false")) {
            return true;
        }

        return false;
    }

    /**
     * 日志告警数据改为实时数据
     *
     *
     * @param cepData
     *            cepDataBean
     *
     */
    public static CepConfigData cloneToRealTimeData(CepConfigData cepData)
    {
        // The copy keeps every field of cepData except the two metric names and the interval. Both
        // names are built from the input name before it is replaced, so input x gives input x_rt,
        // output x_allhost_rt and interval 60.
        CepConfigData realtimeData = (CepConfigData)cepData.clone();
        String input = String.format(Locale.ENGLISH,"%s%s", realtimeData.getInputMetricName(), "_rt");
        String output = String.format(Locale.ENGLISH,"%s%s%s", realtimeData.getInputMetricName(),
                "_allhost", "_rt");
        realtimeData.setInputMetricName(input);
        realtimeData.setOutputMetricName(output);
        Integer period = SPACE_SCOPE_MIN_PERIOD;
        realtimeData.setInterval(period.toString());
        return realtimeData;
    }

    /**
     * 日志告警数据cube更新
     *
     *
     * @param cepData
     *            cepData
     *@param cloneData
     */
    public static void cloneToPeriodData(CepConfigData cepData, CepConfigData cloneData)
    {
        // Each of these four values is copied only when it is non-empty, so a blank value in
        // cepData leaves cloneData's current value in place; no other field of cloneData is
        // touched.
        if (!ValidateUtil.isEmpty(new String[]{cepData.getInterval()}))
        {
            cloneData.setInterval(cepData.getInterval());
        }
        if (!ValidateUtil.isEmpty(new String[]{cepData.getIsOutput()}))
        {
            cloneData.setIsOutput(cepData.getIsOutput());
        }
        if (!ValidateUtil.isEmpty(new String[]{cepData.getInputMetricType()}))
        {
            cloneData.setInputMetricType(cepData.getInputMetricType());
        }
        if (!ValidateUtil.isEmpty(new String[]{cepData.getOutputFieldCompare()})){
            cloneData.setOutputFieldCompare(cepData.getOutputFieldCompare());
        }
    }

    /**
     * cep数据流处理的XML文件生成
     *
     * @return Document
     *
     */
    public static Document generateTaskXml(List<CepConfigData> cepList)
    {
        // The RtaRule root holds one rtaRuleConfigBean marked class=list; an empty cepList gives
        // that element with no Task children.
        Document document = DocumentHelper.createDocument();
        Element rootElement = document.addElement(RTARULE);
        document.setRootElement(rootElement);
        Element task = rootElement.addElement(RTARULEBEAN);
        task.addAttribute(CLASSNAME, LISTNAME);

        for (CepConfigData cepData : cepList)
        {
            Element content = task.addElement(TASK);
            content.addElement(STREAMNAME).setText(cepData.getStreamName());
            Element prima = content.addElement(PRIMAKEY);
            prima.addElement(KEY1).setText(cepData.getPrimaKeyKey1());
            prima.addElement(KEY2).setText(cepData.getPrimaKeyKey2());
            content.addElement(INTERVAL).setText(cepData.getInterval());
            Element filter = content.addElement(FILTERFIELDS);
            Element filterField = filter.addElement(FIELDSBEANS);
            filterField.addAttribute(CLASSNAME, LISTNAME);
            // filterFields and statObject are always written empty, whatever the instance's field
            // and statObject properties hold.
            filterField.addElement(FIELD).setText("");
            Element group = content.addElement(GROUPFIELDS);
            group.addElement(FIELD).setText(cepData.getGroupFields());
            content.addElement(STATOBJECT).setText("");
            content.addElement(INPUTMETRICNAME).setText(cepData.getInputMetricName());
            content.addElement(INPUTMETRICTYPE).setText(cepData.getInputMetricType());
            content.addElement(OUTPUTMETRICNAME).setText(cepData.getOutputMetricName());

            Element arith = content.addElement(ARITHMETIC);
            arith.addElement(NAME).setText(cepData.getArithmeticName());
            arith.addElement(VALUE).setText(cepData.getArithmeticValue());
            Element output = content.addElement(OUTPUTFIELDS);
            // The output filter is a one-entry list whose field carries a name, value and compare;
            // name and compare default to node and eq unless they were changed.
            Element outputField = output.addElement(FIELDSBEANS);
            outputField.addAttribute(CLASSNAME, LISTNAME);
            Element field = outputField.addElement(FIELD);
            field.addElement(NAME).setText(cepData.getOutputFieldName());
            field.addElement(VALUE).setText(cepData.getOutputFieldValue());
            field.addElement(COMPARE).setText(cepData.getOutputFieldCompare());
            // isOutput is added last, because each Task's child elements appear in the order these
            // calls are made.
            content.addElement(ISOUTPUT).setText(cepData.getIsOutput());
        }

        return document;
    }

    /**
     * 根据输入的参数更新CepDataBean的属性值到XML配置文件中
     *
     * @param roleName
     * @param interval
     * @param period
     */
    public void updateCepData(String roleName, String interval, int period) {
        // Resets nearly every task field to its fixed default; only streamName and interval come
        // from the arguments, and field, statObject and fileType keep their current values.
        setStreamName(roleName);
        setPrimaKeyKey1(TASK_PRIMAKEY_KEY1);
        setPrimaKeyKey2(TASK_PRIMAKEY_KEY2);
        setInterval(interval);
        setGroupFields(TASK_GROUPFIELDS_FIELD);
        setInputMetricName(TASK_INPUTMETRICNAME);
        setInputMetricType(TASK_INPUTMETRICTYPE);

        // period is used only to name the output metric: period 5 gives cep_inside_data_5.
        String outputMetricName2 =
                String.format(Locale.ENGLISH, "%s_%s", TASK_OUTPUTMETRICNAME, period);

        setOutputMetricName(outputMetricName2);
        setArithmeticName(TASK_ARITHMETIC_NAME);
        setArithmeticValue(TASK_ARITHMETIC_VALUE);
        setOutputFieldName(TASK_OUTPUTFIELDS_FIELD_NAME);
        setOutputFieldValue(TASK_OUTPUTFIELDS_FIELD_VALUE);
        setOutputFieldCompare(TASK_OUTPUTFIELDS_FIELD_COMPARE);
        setIsOutput(TASK_ISOUTPUT);

    }

    /**
     * 日志告警数据改为原始数据（时间间隔：5mins）
     *
     *
     * @param cepData
     *            cepDataBean
     *
     */
    public static CepConfigData cloneToOrignalData(CepConfigData cepData)
    {
        // Unlike cloneToRealTimeData, this leaves the input metric name unchanged; input x gives
        // output x_allhost and an interval of 300 seconds.
        CepConfigData orignalData = (CepConfigData)cepData.clone();
        String output = String.format(Locale.ENGLISH,"%s%s", orignalData.getInputMetricName(),
                "_allhost");
        orignalData.setOutputMetricName(output);
        orignalData.setInterval(String.valueOf(300));

        return orignalData;
    }

}
