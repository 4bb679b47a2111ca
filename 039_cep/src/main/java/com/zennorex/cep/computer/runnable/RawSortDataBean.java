package com.zennorex.cep.computer.runnable;

import com.zennorex.cep.common.datatype.ArithmeticOpEnum;
import com.zennorex.cep.common.datatype.Condition;
import com.zennorex.cep.common.datatype.InputTypeEnum;
import com.zennorex.cep.common.datatype.OutputItemType;
import com.zennorex.cep.common.datatype.RuleMatchContextDimension;

import java.util.List;

/**
 *
 * @description: bean holding the raw data used for sorting
 */
public class RawSortDataBean {
    
    /**
     * String fields start empty and reference fields start null. No setter checks its input, so
     * null can be stored and any getter may return null.
     */
    private String dim = "";
    
    /**
     * Lists are kept by reference. Changes the caller makes to the passed list after setting it
     * are seen through the getter.
     */
    private List<Condition> condition = null;
    
    private String indicatorOp = "";
    
    private InputTypeEnum inputTypeEnum = null;
    
    private ArithmeticOpEnum sortType = null;
    
    private String sortObject = "";
    
    private List<OutputItemType> otherOutputItemTypeList = null;
    
    private String outputMetricName = "";

    /**
     * The context is held by reference like the lists. This bean only carries it and never reads
     * from it.
     */
    private RuleMatchContextDimension ruleMatchContextIn = null;

    /**
     * @return the dim
     */
    public String getDim() {
        return dim;
    }

    /**
     * @param dim
     *            the dim to set
     */
    public void setDim(String dim) {
        this.dim = dim;
    }

    /**
     * @return the condition
     */
    public List<Condition> getCondition() {
        return condition;
    }

    /**
     * @param condition
     *            the condition to set
     */
    public void setCondition(List<Condition> condition) {
        this.condition = condition;
    }

    /**
     * @return the indicatorOp
     */
    public String getIndicatorOp() {
        return indicatorOp;
    }

    /**
     * @param indicatorOp
     *            the indicatorOp to set
     */
    public void setIndicatorOp(String indicatorOp) {
        this.indicatorOp = indicatorOp;
    }

    /**
     * @return the inputTypeEnum
     */
    public InputTypeEnum getInputTypeEnum() {
        return inputTypeEnum;
    }

    /**
     * @param inputTypeEnum
     *            the inputTypeEnum to set
     */
    public void setInputTypeEnum(InputTypeEnum inputTypeEnum) {
        this.inputTypeEnum = inputTypeEnum;
    }

    /**
     * @return the sortType
     */
    public ArithmeticOpEnum getSortType() {
        return sortType;
    }

    /**
     * @param sortType
     *            the sortType to set
     */
    public void setSortType(ArithmeticOpEnum sortType) {
        this.sortType = sortType;
    }

    /**
     * @return the sortObject
     */
    public String getSortObject() {
        return sortObject;
    }

    /**
     * @param sortObject
     *            the sortObject to set
     */
    public void setSortObject(String sortObject) {
        this.sortObject = sortObject;
    }

    /**
     * @return the otherOutputItemTypeList
     */
    public List<OutputItemType> getOtherOutputItemTypeList() {
        return otherOutputItemTypeList;
    }

    /**
     * @param otherOutputItemTypeList
     *            the otherOutputItemTypeList to set
     */
    public void setOtherOutputItemTypeList(List<OutputItemType> otherOutputItemTypeList) {
        this.otherOutputItemTypeList = otherOutputItemTypeList;
    }

    /**
     * @return the outputMetricName
     */
    public String getOutputMetricName() {
        return outputMetricName;
    }

    /**
     * @param outputMetricName
     *            the outputMetricName to set
     */
    public void setOutputMetricName(String outputMetricName) {
        this.outputMetricName = outputMetricName;
    }

    /**
     * @return the ruleMatchContextIn
     */
    public RuleMatchContextDimension getRuleMatchContextIn() {
        return ruleMatchContextIn;
    }

    /**
     * @param ruleMatchContextIn
     *            the ruleMatchContextIn to set
     */
    public void setRuleMatchContextIn(RuleMatchContextDimension ruleMatchContextIn) {
        this.ruleMatchContextIn = ruleMatchContextIn;
    }

}
