package com.zennorex.cep.instream.init;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * One field of a rule (element field): in filterFields the condition name, compare operator
 * (a LogicOpEnum name) and value; in outputFields the source field (fieldValue) and the name it
 * is output as (fieldName).
 */
public class ObjectFieldBean
{
    private String fieldName = "";

    private String fieldValue = "";

    private String fieldCompare = "";

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public String getFieldValue()
    {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue)
    {
        this.fieldValue = fieldValue;
    }

    public String getFieldCompare()
    {
        return fieldCompare;
    }

    public void setFieldCompare(String fieldCompare)
    {
        this.fieldCompare = fieldCompare;
    }

    /**
     * Valid when both the name and the value are given.
     */
    public boolean isFieldBeanValid()
    {
        return StringUtils.isNotEmpty(fieldName) && StringUtils.isNotEmpty(fieldValue);
    }

    public String toString()
    {
        return "fieldName=" + fieldName + ",fieldValue=" + fieldValue + ",fieldCompare=" + fieldCompare;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(fieldName, fieldValue, fieldCompare);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (null == obj || getClass() != obj.getClass())
        {
            return false;
        }
        ObjectFieldBean other = (ObjectFieldBean) obj;
        return Objects.equals(fieldName, other.fieldName) && Objects.equals(fieldValue, other.fieldValue)
            && Objects.equals(fieldCompare, other.fieldCompare);
    }
}
