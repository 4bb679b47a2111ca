/*
 * Keeps a baseline template value as text, along with the dataType and unit that tell a reader how
 * to interpret that text; no conversion happens here.
 */
package com.huawei.bigdata.om.web.model.proto.baseline;

/**
 * A value of a baseline template with its data type and unit.
 */
public class BaselineTemplateValue
{
    /**
     * Stays a String whatever dataType says.
     */
    private String value;

    private String dataType;

    private String unit;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getDataType()
    {
        return dataType;
    }

    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }
}
