/*
 * A plain mutable holder with no logic: each field starts at the Java default, null or 0, and each
 * setter just replaces the field. Whoever reads a bean must therefore have filled the fields it
 * needs first.
 */
package com.zennorex.cep.computer.runnable;

import java.util.List;

import com.zennorex.cep.common.datatype.ArithmeticOpEnum;
import com.zennorex.cep.common.datatype.OutputItemType;

/**
 * One merge step of BasePrevMatchResultMergerRunnable: the dimension and its value, the
 * positions key1/key2/key3 in the output tree, the arithmetic result to merge and its output
 * items and time stamp.
 */
public class CaluateDataBean
{
    private String metrix;

    private ArithmeticOpEnum arithmeticOp;

    private Object metrixValue;

    /**
     * key1, key2 and key3 default to 0, so a key that was never set reads the same as position 0.
     */
    private int key1;

    private int key2;

    private int key3;

    /**
     * arithOp is a separate untyped field; setting arithmeticOp leaves it unchanged, and the
     * reverse also holds.
     */
    private Object arithOp;

    private List<OutputItemType> outputItemTypeList;

    private String timeStamp;

    public String getMetrix()
    {
        return metrix;
    }

    public void setMetrix(String metrix)
    {
        this.metrix = metrix;
    }

    public ArithmeticOpEnum getArithmeticOp()
    {
        return arithmeticOp;
    }

    public void setArithmeticOp(ArithmeticOpEnum arithmeticOp)
    {
        this.arithmeticOp = arithmeticOp;
    }

    public Object getMetrixValue()
    {
        return metrixValue;
    }

    public void setMetrixValue(Object metrixValue)
    {
        this.metrixValue = metrixValue;
    }

    public int getKey1()
    {
        return key1;
    }

    public void setKey1(int key1)
    {
        this.key1 = key1;
    }

    public int getKey2()
    {
        return key2;
    }

    public void setKey2(int key2)
    {
        this.key2 = key2;
    }

    public int getKey3()
    {
        return key3;
    }

    public void setKey3(int key3)
    {
        this.key3 = key3;
    }

    public Object getArithOp()
    {
        return arithOp;
    }

    public void setArithOp(Object arithOp)
    {
        this.arithOp = arithOp;
    }

    public List<OutputItemType> getOutputItemTypeList()
    {
        return outputItemTypeList;
    }

    public void setOutputItemTypeList(List<OutputItemType> outputItemTypeList)
    {
        // The list reference is stored as given, so later changes made through the caller's list
        // are visible through this bean.
        this.outputItemTypeList = outputItemTypeList;
    }

    public String getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }
}
